/*
 * Collects a car-source posting and sends it to the server: an empty car, origin, destination, the
 * car's current position and a loading time. The address and car rows open picker screens, and
 * onActivityResult writes their results into the views and into car_id, lat and lon. The time row
 * opens an options picker whose lists are built off the main thread. It has a day column and, for
 * each day, a column of four-hour slots, and its choice lands in startTimes. When launched with a
 * car_id extra, initData prefills all of these from the intent. The release button checks each
 * field in order and calls requestSet. On success a dialog's confirm button closes the screen with
 * RESULT_OK.
 */
package brarivio.future.cn.brarivio.release;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialogEntity;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.JsonElementRequest;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.DefaultMamahaoServerError;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.Constant;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.ui.mine.MineCarActivity;

/**
 * 发布车源
 */
public class ReleaseCarActivity extends BaseActivity {

    /**
     * 空车
     */
    private String car_id;
    /**
     * 空车位置
     */
    private String lat,lon;

    /**
     * The picker stays null until the background build in initStartPickView reaches the UI thread,
     * so a tap on the time row before then does nothing.
     */
    private OptionsPickerView timePickerView;
    /**
     * Slot 0 holds the chosen day (or 随时装货) and slot 1 the hour range. Both stay null until a
     * picker choice or an intent prefill sets them.
     */
    private String[] startTimes=new String[3];
    /**
     * These lists are shared with the UI thread. months is the first picker column, and
     * hours.get(i) is the second column shown for months.get(i), so both lists have the same
     * length.
     */
    private List<String> months;
    private List<List<String>> hours;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_release_car);
        initTitleBar("发布车源", Constant.DEFAULT_LEFT_BACK,null);
        findViewById(R.id.rl_start_address).setOnClickListener(this);
        findViewById(R.id.rl_end_address).setOnClickListener(this);
        findViewById(R.id.rl_empty_car).setOnClickListener(this);
        findViewById(R.id.rl_empty_position).setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        findViewById(R.id.bt_release).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only the list building runs on this new thread; initStartPickView posts the picker
        // construction back to the UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initStartPickView();
            }
        }).start();
        // A car_id extra means an existing posting is being edited, so the text views, coordinates
        // and loading time are filled from the intent's other extras.
        if(!TextUtils.isEmpty(getIntentExtra("car_id"))){
            car_id=getIntentExtra("car_id");
            setText(R.id.tv_start_address,getIntentExtra("origin"));
            setText(R.id.tv_end_address,getIntentExtra("destination"));
            setText(R.id.tv_empty_position,getIntentExtra("empty"));
            setText(R.id.tv_empty_car,getIntentExtra("license"));
            findTextView(R.id.bt_sel_end).setHint("");
            findTextView(R.id.bt_sel_start).setHint("");
            findTextView(R.id.bt_sel_end).setHint("");
            lat=getIntentExtra("lat");
            lon=getIntentExtra("lon");
            // The parts are the date and the hour range, as the picker fills them: for
            // "…年MM月DD日08:00-12:00" they are "MM月DD日" and "08:00-12:00".
            String time=getIntentExtra("time");
            // If "年" is absent, indexOf gives -1 and the date part starts at index 0. For 随时装货 no
            // "日" is found either, so slot 0 becomes "" and slot 1 the whole text, and the check
            // below then corrects slot 0.
            startTimes[0]=time.substring(time.indexOf("年")+1,time.indexOf("日")+1);
            startTimes[1]=time.substring(time.indexOf("日")+1,time.length());
            setText(R.id.tv_time,startTimes[0]+startTimes[1]);
            // 随时装货 has no 日: the picker puts it whole into both slots.
            if ("随时装货".equals(time)) {
                startTimes[0]=time;
            }
        }
    }
    //选择装货时间
    private void initStartPickView() {
        months = getMonths();
        hours = new ArrayList<List<String>>();
        // At 14:xx today's slots are 14:00-18:00, 18:00-22:00 and 22:00-24:00. At 23:xx only
        // 23:00-24:00 remains.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); //获取小时
        // Index 0 (随时装货) gets getHours(24), which yields only 随时装货. Index 1 (today) starts at the
        // current hour, and every later day starts at 0.
        for (int i = 0, size = months.size(); i < size; i++) {
            if (i == 0) {
                //随时装货
                hours.add(getHours(24));
            } else if (i == 1) {
                //今天
                hours.add(getHours(currentHour));
            } else {
                hours.add(getHours(0));
            }
        }

        runOnUiThread(new Runnable() {   //子线程不能直接操作界面
            @Override
            public void run() {
                timePickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 picks the day and options2 the slot inside hours.get(options1).
                        // Choosing 随时装货 fills both slots with that same text, so the row shows it
                        // only once.
                        startTimes[0] = months.get(options1);
                        startTimes[1] = hours.get(options1).get(options2);
                        if ("随时装货".equals(startTimes[0])) {
                            setText(R.id.tv_time, startTimes[0]);
                        } else {
                            setText(R.id.tv_time, startTimes[0] + startTimes[1]);
                        }
                    }
                })
                        .build();
                // Two linked columns: for the selected day i, the second column shows
                // hours.get(i).
                timePickerView.setPicker(months, hours);
            }
        });
    }

    /**
     * Returns nine entries: 随时装货, today, then each of the next seven days. The days are formatted
     * MM月dd日 with no year, so the first real day is at index 1.
     */
    private List<String> getMonths() {
        List<String> months = new ArrayList<>();
        //获取calendar对象
        Calendar calendar = Calendar.getInstance();
        //设置时间
        calendar.setTime(new Date());
        //加载当前天数
        months.add("随时装货");
        months.add(new SimpleDateFormat("MM月dd日").format(calendar.getTime()));
        for (int i = 0; i < 7; i++) {
            // Calendar.add rolls the month and year over, so the last day of a month is followed
            // by the first day of the next.
            calendar.add(Calendar.DATE, 1);
            months.add(new SimpleDateFormat("MM月dd日").format(calendar.getTime()));
        }
        return months;
    }


    /**
     * Pads to two digits: 8 gives "08", and 12 stays "12".
     */
    private String getTwoStr(int i) {
        return i < 10 ? "0" + i : "" + i;
    }

    /**
     * Splits the hours from startHour to midnight into four-hour ranges and clips the last at 24.
     * Only the start hour is padded, so getHours(0) yields 00:00-4:00, 04:00-8:00 and so on up to
     * 20:00-24:00. A start of 24 or more yields the single entry 随时装货.
     */
    private List<String> getHours(int startHour) {
        List<String> hours = new ArrayList<>();
        int endHour;
        for (int i = startHour; i < 24; i += 4) {
            endHour = i + 4 > 24 ? 24 : i + 4;
            hours.add(getTwoStr(i) + ":00-" + endHour +":00");
        }
        if (hours.size() == 0) {
            hours.add("随时装货");
        }
        return hours;
    }

    private List<String> getMinute(int startMinute) {
        List<String> minutes = new ArrayList<>();
        for (int i = startMinute; i < 6; i++) {
            minutes.add(i + "0分");
        }
        return minutes;
    }
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_address:
                startActivityForResult(new Intent(context, SelectMapSiteActivity.class), REQUEST_ACTIVITY_CODE_START_ADDRESS);
                break;
            case R.id.rl_end_address:
                startActivityForResult(new Intent(context, SelectMapSiteActivity.class), REQUEST_ACTIVITY_CODE_END_ADDRESS);
                break;
            case R.id.rl_empty_car:
                startActivityForResult(new Intent(context, MineCarActivity.class).putExtra("isSelCar",true), REQUEST_ACTIVITY_CODE_CAR);
                break;
            case R.id.rl_empty_position:
                startActivityForResult(new Intent(context, SelectMapSiteActivity.class), REQUEST_ACTIVITY_CODE_CAR_ADDRESS);
                break;
            case R.id.rl_time:
                if(timePickerView!=null){
                    timePickerView.show();
                }
                break;
            case R.id.bt_release:
                //判断
                if(TextUtils.isEmpty(car_id)){
                    showToast("请选择空车");
                    break;
                }
                if(TextUtils.isEmpty(findTextView(R.id.tv_start_address).getText())){
                    showToast("请选择起点");
                    break;
                }
                if(TextUtils.isEmpty(findTextView(R.id.tv_end_address).getText())){
                    showToast("请选择终点");
                    break;
                }

                if(TextUtils.isEmpty(findTextView(R.id.tv_empty_position).getText())){
                    showToast("请选择空车位置");
                    break;
                }

                // Only slot 0 is checked. It is empty until a picker choice or an edit prefill
                // sets it.
                if(TextUtils.isEmpty(startTimes[0])){
                    showToast("请选择装货时间");
                    break;
                }
                requestSet();
                break;
            default:
                break;
        }
    }

    /**
     * These codes route each picker result in onActivityResult. The three address codes all open
     * SelectMapSiteActivity and differ only here.
     */
    private final int REQUEST_ACTIVITY_CODE_START_ADDRESS = 10;
    private final int REQUEST_ACTIVITY_CODE_END_ADDRESS = 11;
    private final int REQUEST_ACTIVITY_CODE_CAR_ADDRESS = 12;
    private final int REQUEST_ACTIVITY_CODE_CAR = 13;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data or without RESULT_OK, such as a cancelled picker, leave every field
        // unchanged.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ACTIVITY_CODE_START_ADDRESS:
                    // The origin and destination rows show the city, with the full address in a
                    // separate detail view. Only the city text is later sent as origin or
                    // destination.
                    setText(R.id.tv_start_address, data.getStringExtra("city"));
                    setText(R.id.tv_start_address_detail, data.getStringExtra("address"));
                    findTextView(R.id.bt_sel_start).setHint("");
                    break;
                case REQUEST_ACTIVITY_CODE_END_ADDRESS:
                    setText(R.id.tv_end_address, data.getStringExtra("city"));
                    setText(R.id.tv_end_address_detail, data.getStringExtra("address"));
                    findTextView(R.id.bt_sel_end).setHint("");
                    break;
                case REQUEST_ACTIVITY_CODE_CAR_ADDRESS:
                    // Coordinates are kept as strings for the request: 30.5 becomes "30.5", and a
                    // missing extra becomes "0.0".
                    lat=data.getDoubleExtra("lat",0)+"";
                    lon=data.getDoubleExtra("lon",0)+"";
                    setText(R.id.tv_empty_position, data.getStringExtra("address"));
                    break;
                case REQUEST_ACTIVITY_CODE_CAR:
                    // The car picker returns the car's id and licence. The id is what requestSet
                    // sends; the licence is only displayed.
                    car_id=data.getStringExtra("id");
                    setText(R.id.tv_empty_car, data.getStringExtra("license"));
                    break;
            }
        }
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Only REQUEST_SET is handled. Pressing 我知道了 (BtnOk) in its dialog sets RESULT_OK and
        // closes this screen, and any other button type does nothing.
        switch (tag.getReqId()) {
            case REQUEST_SET:
                new YesOrNoDialog(context, new YesOrNoDialogEntity("车源发布成功\n" + "服务专员会及时和您联系，请保持手机畅通", null,
                        "我知道了"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

                    @Override
                    public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                        switch (yesOrNoType) {
                            case BtnOk://点击“我知道了”按钮后关闭页面
                                setResult(RESULT_OK);
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
    }


    private final int REQUEST_SET=2;
    /**
     * Sends apiCode _issue_car_001 and issue_type 1. It also sends the user token, the car id, the
     * three place texts as shown in their rows, and the stored car position.
     */
    private void requestSet(){
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<>(context, "", this);
        req.setParam("apiCode","_issue_car_001");
        req.setParam("userToken",MyApplication.getInstance().getUserToken());
        req.setParam("car_id",car_id);
        req.setParam("origin",findTextView(R.id.tv_start_address).getText().toString());
        req.setParam("destination",findTextView(R.id.tv_end_address).getText().toString());
        req.setParam("empty",findTextView(R.id.tv_empty_position).getText().toString());
        req.setParam("lat",lat);
        req.setParam("lon",lon);
        req.setParam("issue_type","1");
        // For 随时装货, loading_time is that text alone. Otherwise the day and the range are joined
        // with nothing between, matching the time row's text.
        if ("随时装货".equals(startTimes[0])) {
            req.setParam("loading_time", startTimes[0]);
        } else {
            req.setParam("loading_time", startTimes[0] + startTimes[1]);
        }

        // The token is computed after every other parameter is set, so the map passed to
        // getPostToken holds all of them; the token is then added itself.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_SET, new ReqTag.Builder().handleSimpleRes(true));
    }
}
