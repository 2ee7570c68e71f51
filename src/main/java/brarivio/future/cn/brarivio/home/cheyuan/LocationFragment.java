/*
 * Shows one marked point on a 2D map. setDatas stores the coordinates. onCreateView builds the
 * MapView in code, centres the camera on the point at zoom 15 and adds a marker there. The
 * fragment's lifecycle calls are passed on to the MapView so that it creates, resumes, pauses,
 * saves and frees its own state with the fragment.
 */
package brarivio.future.cn.brarivio.home.cheyuan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 地图上显示一个位置（setDatas 在添加前调用）
 */
public class LocationFragment extends Fragment {
    private MapView mapView;
    private double lat;
    private double lon;

    /**
     * Must run before the view is created, because the coordinates are read only in onCreateView;
     * without a call both stay 0.0 and the marker sits at 0,0.
     */
    public void setDatas(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The saved state is passed on first, before the map is read below.
        mapView.onCreate(savedInstanceState);

        LatLng latLng = new LatLng(lat, lon);
        AMap aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        aMap.addMarker(new MarkerOptions().position(latLng));
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView is null between onDestroyView and the next onCreateView, so state is saved only
        // while a view exists.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        // Cleared after destroy so that onSaveInstanceState skips a map that is already gone.
        mapView = null;
    }
}
