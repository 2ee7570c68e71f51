/*
 * Shows a map fragment at the point given by the lat/lon extras, and the title-bar button hands
 * that same point to CommonUtils.navi for navigation.
 */
package brarivio.future.cn.brarivio.home.cheyuan;

import android.view.View;

import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.utils.CommonUtils;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.R;

/**
 * 显示位置，可导航
 */
public class LocationActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location);
        initTitleBar("位置", Constant.DEFAULT_LEFT_BACK, "导航");

        LocationFragment mapFragment = new LocationFragment();
        // The fragment and the navigate action both fall back to 30.26 and 120.19 when an extra is
        // missing, so these defaults should stay in step.
        mapFragment.setDatas(getIntent().getDoubleExtra("lat",30.26), getIntent().getDoubleExtra("lon",120.19));
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mapFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right:
                // The coordinates are read from the intent again and turned into strings. The last
                // argument is passed empty.
                CommonUtils.navi(context, "" + getIntent().getDoubleExtra("lat",30.26), "" + getIntent().getDoubleExtra("lon",120.19), "");
                break;
        }
    }

}
