/*
 * Lets the user search for a place within one city and returns the chosen place to the caller. The
 * city starts from a fixed default, then comes from the location MainActivity already holds, from
 * a fresh location fix, or from the province/city picker. cityName and provinceName are the state
 * all of these write. Each edit of the search box sends an input-tips query limited to cityName,
 * and the tips replace the list. Tapping a tip that has coordinates ends the activity with
 * address, city and coordinates as result extras.
 */
package brarivio.future.cn.brarivio.release;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import brarivio.future.cn.baselibgxh.adapter.BaseViewHolder;
import brarivio.future.cn.baselibgxh.adapter.CommonAdapter;
import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.MainActivity;
import brarivio.future.cn.brarivio.R;

public class SelectMapSiteActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, Inputtips.InputtipsListener {

    /**
     * Default city and province, kept until a stored location, a fresh fix or the picker
     * overwrites them; cityName limits every search and both are joined into the returned "city"
     * extra.
     */
    private String cityName = "绍兴市";
    private String provinceName = "浙江省";

    /**
     * Created only when MainActivity holds no location yet; otherwise it stays null, which
     * onDestroy checks before releasing it.
     */
    private AMapLocationClient mlocationClient;
    private EditText etSearch;
    private ListView list;
    private CommonAdapter<PoiItem> adapter;
    /**
     * Backing list of the adapter; each non-empty tip result replaces its whole content.
     */
    private List<PoiItem> datas = new ArrayList<>();
    private OptionsPickerView cityOptionsPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_site);
        initTitleBar("搜索地址", Constant.DEFAULT_LEFT_BACK, null);

        // Reuses a fix stored earlier on MainActivity.instance, so no new location request is
        // started.
        if (MainActivity.instance.aMapLocation != null) {
            cityName = MainActivity.instance.aMapLocation.getCity();
            provinceName = MainActivity.instance.aMapLocation.getProvince();
            setText(R.id.tv_port, cityName);
        } else {
            //初始化定位客户端
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //启动定位
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }

        etSearch = (EditText) findViewById(R.id.search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box sends no query, so the last results stay on screen.
                if (!TextUtils.isEmpty(etSearch.getText())) {
                    InputtipsQuery inputquery = new InputtipsQuery(etSearch.getText().toString(), cityName);
                    // The city limit keeps tips inside cityName; a city picked later only applies
                    // from the next edit onward.
                    inputquery.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(SelectMapSiteActivity.this, inputquery);
                    inputTips.setInputtipsListener(SelectMapSiteActivity.this);
                    inputTips.requestInputtipsAsyn();
                }
            }
        });
        findViewById(R.id.tv_port).setOnClickListener(this);
        adapter = new CommonAdapter<PoiItem>(context, datas, R.layout.select_site_item) {
            @Override
            public void convert(BaseViewHolder holder, PoiItem itemData, int position, ViewGroup parent) {
                holder.setText(R.id.tv_site_name, itemData.getTitle());
            }
        };
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tips can come without a point, and such an entry cannot supply lat/lon, so it is
                // refused rather than returned.
                if (datas.get(position).getLatLonPoint() == null)
                    showToast("此地址不可用");
                else {
                    // The extras go onto the launching intent itself, which is sent back as the
                    // result; "city" concatenates the two names, so province P and city C give
                    // "PC".
                    setResult(RESULT_OK, getIntent()
                            .putExtra("address", datas.get(position).getTitle())
                            .putExtra("city", provinceName + cityName)
                            .putExtra("lat", datas.get(position).getLatLonPoint().getLatitude())
                            .putExtra("lon", datas.get(position).getLatLonPoint().getLongitude()));
                    finish();
                }
            }
        });
        initCityPickerViewDatas();
    }

    private void initCityPickerViewDatas() {
        List<String> provinces = new ArrayList<>();
        List<List<String>> provinceCities = new ArrayList<>();
        // The string resource holds JSON shaped like {provinces:[{provinceName,
        // citys:[{citysName}]}]}, which Gson maps onto the bean classes at the end of this class.
        ProvinceBeans provinceBeans = new Gson().fromJson(getString(R.string.provinces), ProvinceBeans.class);
        for (CityBeans cityBeans : provinceBeans.provinces) {
            provinces.add(cityBeans.provinceName);
            List<String> cityDatas = new ArrayList<>();
            for (CityData cityData : cityBeans.citys) {
                cityDatas.add(cityData.citysName);
            }
            // provinces and provinceCities stay index-aligned: entry i of provinceCities holds the
            // cities of province i.
            provinceCities.add(cityDatas);
        }
        cityOptionsPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 picks the province and options2 the city within it, e.g. options1 = 2,
                // options2 = 0 gives the first city of the third province.
                provinceName = provinces.get(options1);
                cityName = provinceCities.get(options1).get(options2);
                setText(R.id.tv_port, cityName);
            }
        }).build();
        cityOptionsPickerView.setPicker(provinces, provinceCities);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_port:
                // The picker is built by initCityPickerViewDatas at the end of onCreate, so it
                // exists before any click.
                cityOptionsPickerView.show();
                break;
        }
    }

    //获取高德位置
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null)
            if (aMapLocation != null) {
                // Only error code 0 counts as a fix; on other codes the client keeps locating
                // until onDestroy releases it.
                if (aMapLocation.getErrorCode() == 0) {
                    //成功
                    MainActivity.instance.aMapLocation = aMapLocation;
                    // The fix has just been stored on MainActivity.instance, so later openings of
                    // this screen take the first branch of onCreate.
                    provinceName = aMapLocation.getProvince();
                    cityName = aMapLocation.getCity();
                    setText(R.id.tv_port, cityName);
                    //关闭定位设置
                    mlocationClient.stopLocation();
                }
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client started in onCreate keeps locating until it is released.
        if (mlocationClient != null) mlocationClient.onDestroy();
    }

    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        // Each tip is turned into a PoiItem, and the tip's district goes into the province-name
        // field. A failed request (an error code) brings no list.
        List<PoiItem> poiItems = new ArrayList<>();
        if (list != null) for (Tip tip : list) {
            PoiItem poiItem = new PoiItem(tip.getPoiID(), tip.getPoint(), tip.getName(), tip.getAddress());
            poiItem.setProvinceName(tip.getDistrict());
            poiItems.add(poiItem);
        }
        // With no tips the toast shows and the previous list is kept rather than emptied.
        if (poiItems == null || poiItems.size() <= 0) {
            showToast("没有搜索到数据");
            return;
        }
        // datas is refilled in place rather than reassigned, because the adapter was built with
        // this list object.
        datas.clear();
        datas.addAll(poiItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Gson targets for the provinces JSON; field names must match the JSON keys exactly.
     */
    public class ProvinceBeans {
        public List<CityBeans> provinces;
    }

    public class CityBeans {
        public String provinceName;
        public List<CityData> citys;
    }

    public class CityData {
        public String citysName;
    }
}
