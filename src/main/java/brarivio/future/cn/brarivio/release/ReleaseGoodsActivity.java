/*
 * A form screen for publishing a goods listing. It collects a loading point, a list of unload
 * points, a use time from a two-column picker, goods types from a panel loaded from the server,
 * and the weight, then posts them all in one request. Clicks go through processClick, and picked
 * addresses come back through onActivityResult, which writes them into the loading fields or into
 * the unload row that opened the editor. Each address change reruns calDisAndTime so the mileage
 * text follows the coordinates. A HuoyuanDetailData passed as the "data" extra prefills the form,
 * and a successful publish ends with a dialog whose button returns RESULT_OK.
 */
package brarivio.future.cn.brarivio.release;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import brarivio.future.cn.baselibgxh.adapter.BaseViewHolder;
import brarivio.future.cn.baselibgxh.adapter.CommonAdapter;
import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialogEntity;
import brarivio.future.cn.baselibgxh.domain.TypeOptionData;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.JsonElementRequest;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.network.PureListRequest;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.DefaultMamahaoServerError;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.ArithmeticUtil;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.baselibgxh.utils.ImageUtils;
import brarivio.future.cn.baselibgxh.widget.TypeOptionsView;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.home.domain.HuoyuanDetailData;
import brarivio.future.cn.brarivio.home.domain.UnloadData;
import brarivio.future.cn.brarivio.release.domain.PackagePointData;

/**
 * 发布货源界面
 */
public class ReleaseGoodsActivity extends BaseActivity {
    /**
     * The unload row whose address editor is open. It is set by the row's address click just
     * before the launch, and onActivityResult writes the returned address into it.
     */
    private PackagePointData packagePointData;
    /**
     * bt_release refuses to publish while slot 0 is empty, and requestSet joins slots 0 and 1
     * unless slot 0 is 随时用车.
     */
    private String[] startTimes = new String[3];//startTimes[0]表示日期,startTimes[1]表示时间区间
    /**
     * Zero means no loading point has been picked yet; calDisAndTime skips all distance work while
     * lat is 0.
     */
    private double lat, lon;//装货点经纬度
    private String loading, loading_address;//装货点地址
    //卸货点数据
    private List<PackagePointData> packagePointDatas;
    private CommonAdapter<PackagePointData> adapter;

    /**
     * Entry i of hours holds the second-column choices for entry i of months. Both lists are
     * filled on a background thread before the picker is built.
     */
    private List<String> months;
    private List<List<String>> hours;
    /**
     * Stays null until the background thread hands its build to the UI thread, so a tap on
     * rl_use_time before then does nothing.
     */
    private OptionsPickerView timePickerView;

    /**
     * The two address codes must differ so onActivityResult can tell a loading pick (10) from an
     * unload pick (11).
     */
    private final int REQUEST_ACTIVITY_CODE_TAKEBOXADDRESS = 10;//装货点
    private final int REQUEST_ACTIVITY_CODE_ENDADDRESS = REQUEST_ACTIVITY_CODE_TAKEBOXADDRESS + 1;//卸货点
    private final int REQUEST_ACTIVITY_CODE_TYPES = 1001;//货物类型

    /**
     * Request ids given to addRequestQueue and matched against tag.getReqId() in
     * onResponseSuccess.
     */
    private final int REQUEST_GOODS_TYPES = 0;
    private final int REQUEST_CREATE_ORDER = 1;
    private final int REQUEST_SET = 2;
    /**
     * Comma-joined ids of the chosen goods types, such as "3,7" for ids 3 and 7. It is wrapped in
     * commas as initSelid whenever the type panel is built.
     */
    private String typeIds;

    /**
     * Clicks on these five views are handled by the processClick switch below.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_release_goods);
        initTitleBar("发布货源", Constant.DEFAULT_LEFT_BACK, null);
        findViewById(R.id.rl_loading_address).setOnClickListener(this);
        findViewById(R.id.rl_use_time).setOnClickListener(this);
        findViewById(R.id.rl_type).setOnClickListener(this);
        findViewById(R.id.rl_weight).setOnClickListener(this);
        findViewById(R.id.bt_release).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //卸货点列表
        ListView listview = (ListView) findViewById(R.id.listview);
        // The list always starts with one blank row, and the release check reads the first unload
        // city from index 0 of this list.
        packagePointDatas = new ArrayList<>();
        packagePointDatas.add(new PackagePointData("", "", "", true, true));
        // Binds one unload row: its city and address texts, the click routing, and the add or
        // delete icon.
        adapter = new CommonAdapter<PackagePointData>(context, packagePointDatas, R.layout.item_end_address) {
            @Override
            public void convert(BaseViewHolder holder, final PackagePointData itemData, int position, ViewGroup parent) {
                EditText tv_address = (EditText) holder.getView(R.id.tv_address);
                // The placeholder shows only while the row has no city.
                if (!TextUtils.isEmpty(itemData.getCity())) {
                    tv_address.setHint("");
                } else {
                    tv_address.setHint("请选择卸货点地址");
                }
                holder.setText(R.id.tv_start_address, itemData.getCity());
                holder.setText(R.id.tv_end_address, itemData.getAddress());
                // The icon and the address field both send their clicks, with this row's item, to
                // processClick below.
                addClickListener(holder.getView(R.id.iv_add), position);
                addClickListener(holder.getView(R.id.tv_address), position);
                // The row flagged lastOne shows the add icon; every other row shows the delete
                // icon.
                if (itemData.isLastOne()) {
                    holder.setImageByResource(R.id.iv_add, R.drawable.xd_icon_tj, ImageUtils.imgOptionsSmall);
                } else {
                    holder.setImageByResource(R.id.iv_add, R.drawable.xd_icon_sc, ImageUtils.imgOptionsSmall);
                }
            }

            @Override
            public void processClick(int viewId, PackagePointData itemData) {
                super.processClick(viewId, itemData);
                switch (viewId) {
                    case R.id.iv_add:
                        // The add icon on the last row moves the lastOne flag to a new blank row,
                        // but only while fewer than three rows exist. At three rows nothing is
                        // added, though the list is still refreshed.
                        if (itemData.isLastOne()) {
                            if (packagePointDatas.size() < 3) {
                                packagePointDatas.get(packagePointDatas.size() - 1).setLastOne(false);
                                packagePointDatas.add(new PackagePointData("", "", "", false, true));
                            }
                        } else {
                            // Deleting a middle row leaves the final row's lastOne flag in place.
                            // Mileage is recomputed because that row's coordinates no longer
                            // count.
                            packagePointDatas.remove(itemData);
                            calDisAndTime();
                        }
                        adapter.notifyDataSetChanged();
                        break;

                    case R.id.tv_address://选择终点地址
                        // This remembers which row opened the address editor, so onActivityResult
                        // writes the result into that row.
                        packagePointData = itemData;
                        startActivityForResult(new Intent(context, EditAddressActivity.class), REQUEST_ACTIVITY_CODE_ENDADDRESS);
                        break;
                }
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Building the picker lists runs off the UI thread, and initStartPickView posts the view
        // construction back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initStartPickView();//初始化时间选择器
            }
        }).start();
        // Only present when the screen is opened to edit an existing listing; without it the form
        // starts empty.
        HuoyuanDetailData huoyuanDetailData = (HuoyuanDetailData) getIntent().getSerializableExtra("data");
        if (huoyuanDetailData != null) {
            loading = huoyuanDetailData.getLoading();
            loading_address = huoyuanDetailData.getLoading_address();
            lat = huoyuanDetailData.getLat();
            lon = huoyuanDetailData.getLon();
            typeIds = huoyuanDetailData.getTypeid();
            setText(R.id.tv_loading_address, loading);
            setText(R.id.tv_loading_address_detail, loading_address);
            // Clears the placeholder the same way a loading pick in onActivityResult does.
            findTextView(R.id.bt_sel_release).setHint("");
            setText(R.id.tv_weight, huoyuanDetailData.getWeight());
            setText(R.id.tv_good_price, huoyuanDetailData.getUnit_price());
            setText(R.id.et_remark, huoyuanDetailData.getNote());
            setText(R.id.tv_type, huoyuanDetailData.getType());
            // The stored mileage is shown as sent and is not recalculated until an address
            // changes.
            mileage = huoyuanDetailData.getMileage();
            setText(R.id.tv_mileage, mileage);
            // The first unload entry reuses the blank row created above, and later entries are
            // appended. Every loaded row is cleared of the last-one flag, and the statement after the
            // loop then sets it on the final row only.
            if (huoyuanDetailData.getXiehuo() != null && huoyuanDetailData.getXiehuo().size() > 0) {
                for (int i = 0; i < huoyuanDetailData.getXiehuo().size(); i++) {
                    UnloadData unloadData = huoyuanDetailData.getXiehuo().get(i);
                    PackagePointData point;
                    if (i == 0) {
                        point = packagePointDatas.get(i);
                    } else {
                        point = new PackagePointData();
                        packagePointDatas.add(point);
                    }
                    point.setCity(unloadData.getUnload());
                    point.setAddress(unloadData.getUnload_address());
                    point.setLat(unloadData.getLat());
                    point.setLon(unloadData.getLon());
                    point.setTake_mobile(unloadData.getTake_mobile());
                    point.setLastOne(false);
                }
            }
            packagePointDatas.get(packagePointDatas.size() - 1).setLastOne(true);
            String time = huoyuanDetailData.getUse_time();
            // The use_time text is split after 日, as the picker fills it: slot 0 holds the date
            // (after any 年) and slot 1 the hour range. A missing marker makes indexOf return -1,
            // so that cut starts at index 0.
            startTimes[0] = time.substring(time.indexOf("年") + 1, time.indexOf("日") + 1);
            // For "05月20日08:00-12:00", slot 0 becomes "05月20日" and slot 1 "08:00-12:00".
            startTimes[1] = time.substring(time.indexOf("日") + 1, time.length());
            // For 随时用车 both cuts find no 日, so slot 0 is empty and slot 1 is the whole text, and
            // the label still reads 随时用车.
            setText(R.id.tv_use_time, startTimes[0] + startTimes[1]);
            // 随时用车 has no 日: the picker puts it whole into both slots.
            if ("随时用车".equals(time)) {
                startTimes[0] = time;
            }
        }
    }

    /**
     * 初始化起始时间选择器
     */
    private void initStartPickView() {
        // Builds nine date entries and one hour column per date, and runs on the background thread
        // started in initData.
        months = getMonths();
        hours = new ArrayList<>();
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int size = months.size();
        // Column 0 (随时用车) gets getHours(24), which is the single 随时用车 entry. Column 1 (today)
        // starts at the current hour, and the later days start at midnight.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                hours.add(getHours(24));
            } else if (i == 1) {
                hours.add(getHours(currentHour));
            } else {
                hours.add(getHours(0));
            }
        }
        // The picker is a view and its listener sets label text, so both must be created on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timePickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 picks the date and options2 an entry inside that date's own
                        // hour list, so the two indexes must stay paired.
                        startTimes[0] = months.get(options1);
                        startTimes[1] = hours.get(options1).get(options2);
                        if ("随时用车".equals(startTimes[0])) {
                            setText(R.id.tv_use_time, startTimes[0]);
                        } else {
                            setText(R.id.tv_use_time, startTimes[0] + startTimes[1]);
                        }
                    }
                }).build();
                timePickerView.setPicker(months, hours);
            }
        });
    }

    /**
     * 获取可选日期
     */
    private List<String> getMonths() {
        // Yields 随时用车, then today and the seven following days, nine entries in all.
        List<String> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());//设置时间为当前时间
        months.add("随时用车");
        months.add(new SimpleDateFormat("MM月dd日").format(calendar.getTime()));
        for (int i = 0; i < 7; i++) {
            // Adding to DAY_OF_MONTH rolls over into the next month or year, so dates near a month
            // end stay correct.
            calendar.add(Calendar.DAY_OF_MONTH, +1);
            months.add(new SimpleDateFormat("MM月dd日").format(calendar.getTime()));
        }
        return months;
    }

    /**
     * Pads to two digits: 8 becomes "08" and 14 stays "14".
     */
    private String getTwoStr(int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    /**
     * 获取时间区间
     */
    private List<String> getHours(int startHour) {
        List<String> hours = new ArrayList<>();
        int endHour;
        // Four-hour blocks from startHour, with the last block capped at 24. Starting at 14 gives
        // 14:00-18:00, 18:00-22:00 and 22:00-24:00; starting at 23 gives only 23:00-24:00.
        for (int i = startHour; i < 24; i += 4) {
            endHour = i + 4 > 24 ? 24 : i + 4;
            hours.add(getTwoStr(i) + ":00-" + endHour + ":00");
        }
        // Only happens when startHour is 24 or more, which is the 随时用车 column.
        if (hours.size() == 0) {
            hours.add("随时用车");
        }
        return hours;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_loading_address://选择装货点
                startActivityForResult(new Intent(context, SelectMapSiteActivity.class), REQUEST_ACTIVITY_CODE_TAKEBOXADDRESS);
                break;
            case R.id.rl_use_time://选择用车日期和时间
                if (timePickerView != null)
                    timePickerView.show();
                break;
            case R.id.rl_type://选择货物类型
                // The panel exists only after the first goods-types response, so the first tap
                // loads it and later taps just show it again.
                if (view_mask == null) {
                    requestGoodsTypes();
                } else {
                    view_mask.setVisibility(View.VISIBLE);
                    goods_type_view.setVisibility(View.VISIBLE);
                }
                break;

            // The mask, cancel and ok views get their click listeners only when the panel is
            // built, so these cases cannot fire before that.
            case R.id.view_mask:
                dismissMask();
                break;

            // Cancel clears both the panel's selection and the stored ids, and blanks the label.
            case R.id.bt_cancel:
                dismissMask();
                typeOptionsView.clearSel();
                typeIds = "";
                setText(R.id.tv_type, typeIds);
                break;

            case R.id.bt_ok:
                dismissMask();
                // Each id and name is added with a leading comma, and the first character is
                // dropped after the loop. Ids 3 and 7 give ",3,7", then "3,7".
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                for (TypeOptionData typeData : typeOptionsView.selDats) {
                    ids.append("," + typeData.getId());
                    names.append("," + typeData.getName());
                }
                if (TextUtils.isEmpty(ids) || ids.length() <= 0) {
                    setText(R.id.tv_type, "");
                    typeIds = "";
                } else {
                    setText(R.id.tv_type, names.substring(1));
                    typeIds = ids.substring(1);
                }
                break;
            // The checks run in this order and stop at the first missing field, showing its toast.
            // Only the first unload row is checked for a city.
            case R.id.bt_release://发布
                if (TextUtils.isEmpty(startTimes[0])) {
                    showToast("请选择用车时间");
                    return;
                }
                if (TextUtils.isEmpty(loading)) {
                    showToast("请选择装货点地址");
                    return;
                }
                if (TextUtils.isEmpty(packagePointDatas.get(0).getCity())) {
                    showToast("请选择卸货点地址");
                    return;
                }
                if (TextUtils.isEmpty(findTextView(R.id.tv_type).getText())) {
                    showToast("请选择货物类型");
                    return;
                }
                if (TextUtils.isEmpty(findTextView(R.id.tv_weight).getText())) {
                    showToast("请填写货物重量");
                    return;
                }
                requestSet();
                break;
        }
    }

    /**
     * Only valid after the panel has been built; before that both views are null.
     */
    public void dismissMask() {
        view_mask.setVisibility(View.GONE);
        goods_type_view.setVisibility(View.GONE);
    }

    /**
     * Null until the goods-types response arrives, and processClick uses that null to decide
     * whether to request the types.
     */
    public View view_mask;
    private View goods_type_view;
    private TypeOptionsView typeOptionsView;
    private List<TypeOptionData> optionDatas;

    /**
     * Acts on any result that carries an Intent, whatever resultCode is; a return without data
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case REQUEST_ACTIVITY_CODE_TAKEBOXADDRESS://选择装货点地址
                    loading = data.getStringExtra("city");
                    loading_address = data.getStringExtra("address");
                    // A missing coordinate reads as 0, which calDisAndTime treats as not set.
                    lat = data.getDoubleExtra("lat", 0);
                    lon = data.getDoubleExtra("lon", 0);
                    setText(R.id.tv_loading_address, loading);
                    setText(R.id.tv_loading_address_detail, loading_address);
                    findTextView(R.id.bt_sel_release).setHint("");
                    calDisAndTime();
                    break;
                case REQUEST_ACTIVITY_CODE_ENDADDRESS://选择卸货点地址
                    // Writes into the row stored by the address click, then refreshes the list
                    // before recomputing mileage.
                    packagePointData.setAddress(data.getStringExtra("address"));
                    packagePointData.setDetailAddress(data.getStringExtra("detailAddress"));
                    packagePointData.setCity(data.getStringExtra("city"));
                    packagePointData.setLat(data.getDoubleExtra("lat", 0));
                    packagePointData.setLon(data.getDoubleExtra("lon", 0));
                    packagePointData.setTake_mobile(data.getStringExtra("phone"));
                    adapter.notifyDataSetChanged();
                    calDisAndTime();
                    break;
                // Only the label changes here; typeIds keeps its earlier value.
                case REQUEST_ACTIVITY_CODE_TYPES://选择货物类型
                    String type = data.getStringExtra("name");
                    view_mask.setVisibility(View.GONE);
                    goods_type_view.setVisibility(View.GONE);
                    setText(R.id.tv_type, type);
                    break;
            }
        }
    }

    /**
     * The text sent as the mileage param, in the form built by calDisAndTime.
     */
    private String mileage;

    /**
     * 计算里程和时间
     */
    private void calDisAndTime() {
        float distance = 0, hour = 0;
        // Needs both the loading point and the first unload row to have coordinates; otherwise
        // both totals stay 0.
        if (lat != 0 && packagePointDatas.get(0).getLat() != 0) {
            for (int i = 0; i < packagePointDatas.size(); i++) {
                PackagePointData point = packagePointDatas.get(i);
                // Stops at the first row without coordinates, so any rows after a blank one are
                // not counted.
                if (point.getLat() == 0) {
                    break;
                }
                // Each leg is measured straight from the loading point to that unload point, not
                // from the previous stop, and the metres are turned into kilometres. The hours
                // are the total distance over 60. Stops 120 km and 60 km from the loading point
                // give 180 km and 180/60 = 3 hours.
                distance += AMapUtils.calculateLineDistance(new LatLng(lat, lon), new LatLng(point.getLat(), point.getLon())) / 1000;
                // Recomputed on every pass from the running total, so after the loop it matches
                // the final distance.
                hour = ArithmeticUtil.div("" + distance, "60").floatValue();
            }
        }
        // The result reads like "180公里/3小时", or "0公里/0小时" when no coordinates are set. requestSet
        // sends this field, which an edit prefills and which is null for a new listing until this
        // method has run.
        mileage = new DecimalFormat("#.##").format(distance) + "公里" + "/" + new DecimalFormat("#.##").format(hour) + "小时";
        setText(R.id.tv_mileage, mileage);
    }

    /**
     * 获取货物类型
     */
    private void requestGoodsTypes() {
        // getPostToken is given the params set so far, so every other param has to be set before
        // it, and the token is added last.
        showProgressBar(null);
        PureListRequest<TypeOptionData, MamaHaoServerError> req = new PureListRequest<>(context, "", this, TypeOptionData.class);
        req.setParam("apiCode", "_classify_001");
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_GOODS_TYPES);
    }

    /**
     * 发布货源
     */
    private void requestSet() {
        // Builds one publish request from the form fields, the chosen time and the unload rows,
        // then queues it under REQUEST_SET.
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode", "_issue_car_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        req.setParam("issue_type", "2");
        req.setParam("loading", loading);
        req.setParam("mileage", mileage);
        req.setParam("loading_address", loading_address);
        req.setParam("lat", lat + "");
        req.setParam("lon", lon + "");
        // Matches the label logic of the picker: 随时用车 is sent alone, while any other date is sent
        // with its hour range appended.
        if ("随时用车".equals(startTimes[0])) {
            req.setParam("use_time", startTimes[0]);
        } else {
            req.setParam("use_time", startTimes[0] + startTimes[1]);
        }
        req.setParam("type", findTextView(R.id.tv_type).getText().toString());
        req.setParam("weight", findTextView(R.id.tv_weight).getText().toString());
        req.setParam("good_price", findTextView(R.id.tv_good_price).getText().toString());
        req.setParam("remark", findTextView(R.id.et_remark).getText().toString());
        req.setParam("account_type", "线下结算");

        List<UploadPackage> uploadPackages = new ArrayList<>();
        // Rows without a city are left out, so a trailing blank row added with the plus icon is
        // not sent.
        for (PackagePointData point : packagePointDatas) {
            if (!TextUtils.isEmpty(point.getCity())) {
                // The picked place is followed by the typed detail; a row prefilled for an edit has none.
                String address = TextUtils.isEmpty(point.getDetailAddress()) ? point.getAddress() : point.getAddress() + point.getDetailAddress();
                uploadPackages.add(new UploadPackage(point.getCity(), address, point.getLat() + "", point.getLon() + "", point.getTake_mobile()));
            }
        }
        // Gson turns each UploadPackage's field names into JSON keys, giving an array of objects
        // with unload, unload_address, lat, lon and take_mobile.
        req.setParam("json", new Gson().toJson(uploadPackages));
        // As in requestGoodsTypes, the token is made after all other params so it receives the
        // complete set.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SET, new ReqTag.Builder().handleSimpleRes(true));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_GOODS_TYPES:
                // These lookups and listeners are set up here rather than in initView, which is
                // why view_mask stays null until this response arrives.
                view_mask = findViewById(R.id.view_mask);
                view_mask.setOnClickListener(this);
                findViewById(R.id.bt_cancel).setOnClickListener(this);
                findViewById(R.id.bt_ok).setOnClickListener(this);
                goods_type_view = findViewById(R.id.goods_type_view);
                typeOptionsView = (TypeOptionsView) findViewById(R.id.type_option_view);
                typeOptionsView.setBaseActivity(this);
                view_mask.setVisibility(View.VISIBLE);
                goods_type_view.setVisibility(View.VISIBLE);
                // typeIds "3,7" becomes ",3,7,", and an empty typeIds becomes ",,".
                typeOptionsView.initSelid = "," + typeIds + ",";
                typeOptionsView.setDatas((List<TypeOptionData>) data);
                break;
            case REQUEST_SET:
                new YesOrNoDialog(context, new YesOrNoDialogEntity("货源发布成功\n服务专员会及时和您联系,请保持手机畅通", null, "我知道了"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                    @Override
                    public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                        switch (yesOrNoType) {
                            case BtnOk:
                                // Returns RESULT_OK to the screen that opened this one, and only
                                // after the user taps the dialog button.
                                setResult(Activity.RESULT_OK);
                                finish();
                                break;
                        }

                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }

    /**
     * One entry of the json param. Coordinates are passed as strings made by concatenation, so
     * 30.5 becomes "30.5" and an unset 0 becomes "0.0".
     */
    public class UploadPackage {
        public String unload;//卸货点
        public String unload_address;//卸货点详细地址
        public String lat;//卸货点纬度
        public String lon;//卸货点经度
        public String take_mobile;//卸货点联系方式

        public UploadPackage(String unload, String unload_address, String lat, String lon, String take_mobile) {
            this.unload = unload;
            this.unload_address = unload_address;
            this.lat = lat;
            this.lon = lon;
            this.take_mobile = take_mobile;
        }
    }
}
