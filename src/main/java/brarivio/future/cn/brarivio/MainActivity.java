/*
 * Hosts the app's four-tab main screen: a bottom bar swaps among home, order, information and
 * personal fragments, a publish overlay leads to the goods or car release screens, and a first-run
 * guide steps through four images. At start it queues a version check and a personal-data request,
 * whose replies arrive in onResponseSuccess or onResponseFailure. A reply naming a different
 * version leads through a confirm dialog, a background download and a handler message to a
 * signature-checked install. It also starts an AMap location client once permissions are granted,
 * and loads province and city lists for pickers.
 */
package brarivio.future.cn.brarivio;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import brarivio.future.cn.baselibgxh.base.BaseActivity;
import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialogEntity;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.BeanRequest;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.DefaultMamahaoServerError;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.CommonUtils;
import brarivio.future.cn.baselibgxh.utils.DownloadHelper;
import brarivio.future.cn.baselibgxh.utils.SharedPreference;
import brarivio.future.cn.brarivio.home.HomeFragment;
import brarivio.future.cn.brarivio.information.InformationFragment;
import brarivio.future.cn.brarivio.order.OrderFragment;
import brarivio.future.cn.brarivio.person.LoginActivity;
import brarivio.future.cn.brarivio.person.MyFragment;
import brarivio.future.cn.brarivio.person.domain.PersonData;
import brarivio.future.cn.brarivio.release.ReleaseCarActivity;
import brarivio.future.cn.brarivio.release.ReleaseGoodsActivity;

public class MainActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must stay equal.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private TextView[] tv_tabs;
    /**
     * Parallel to tv_tabs: the fragment at index i belongs to the tab text view at index i.
     */
    private Fragment[] fragmentPages;
    /**
     * Starts at 0, which matches the home fragment added first in initData.
     */
    private int currentTabIndex;
    /**
     * Holds eight ids: the four normal icons first, then the four selected icons in the same tab
     * order.
     */
    private int[] tab_icons;
    private View vs;
    private View view_public;
    private MyFragment myFragment;
    /**
     * Set in initData to the current activity, so other classes can reach the location and person
     * fields.
     */
    public static MainActivity instance;//主类的实例
    /**
     * Counts taps on the first-run guide image; taps 1 to 3 show the next image and the fourth
     * ends the guide.
     */
    private int guidePos;
    //定位需要的声明
    private AMapLocationClient mlocationClient;
    public AMapLocation aMapLocation;
    /**
     * Parallel to provinces: citys.get(i) holds the city names of provinces.get(i).
     */
    public List<List<String>> citys = new ArrayList<>();
    public List<String> provinces = new ArrayList<>();
    /**
     * Default names used until a location fix with error code 0 replaces them.
     */
    public String cityName = "菏泽市";
    public String provinceName = "山东省";
    /**
     * Null until the person request answers; after a failure it holds a placeholder object
     * instead.
     */
    public PersonData personData;
    /**
     * 0 means no recent back press; 1 means a first press happened within the last two seconds.
     */
    private int mBackKeyPressedTimes = 0;

    @Override
    protected void initView() {
    	// The image views found here are used by initData, so initView must run before it.
    	setContentView(R.layout.activity_main);
    	view_public = findViewById(R.id.view_public);
    	iv_huoyuan = findImageView(R.id.iv_huoyuan);
    	iv_cheyuan = findImageView(R.id.iv_cheyuan);
    	// Both requests are answered asynchronously in onResponseSuccess or onResponseFailure,
    	// told apart by the ids passed to addRequestQueue.
    	requestPersonData();
    	requestVersion();
 
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            showToast("home键");
            return true;//true不执行系统默认操作
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initData() {
        // The guide stub is inflated only while the stored isfirst flag is true, so vs stays null
        // on later launches and the logo click case cannot fire.
        instance = MainActivity.this;
        if (SharedPreference.getBoolean(context, "isfirst", true)) {
            vs = ((ViewStub) findViewById(R.id.vs_img)).inflate();//初始化 viewstub
            ((ImageView) vs.findViewById(R.id.logo)).setImageResource(R.drawable.guide_01);
            ((ImageView) vs.findViewById(R.id.logo)).setOnClickListener(MainActivity.this);
        }
        homeFragment = new HomeFragment();
        // myFragment is kept separately so the personal tab and onActivityResult can call it
        // directly.
        fragmentPages = new Fragment[]{homeFragment,new OrderFragment(),new InformationFragment(),myFragment = new MyFragment()};
        tv_tabs = new TextView[]{findTextView(R.id.tab_home),findTextView(R.id.tab_order),findTextView(R.id.tab_message),findTextView(R.id.tab_my)};
        for (TextView tv: tv_tabs) {
            tv.setOnClickListener(this);
        }
        findViewById(R.id.tab_publish).setOnClickListener(this);
        findViewById(R.id.view_mask).setOnClickListener(this);
        iv_huoyuan.setOnClickListener(this);
        iv_cheyuan.setOnClickListener(this);

        tab_icons = new int[]{R.drawable.ic_bottombar_1_n,R.drawable.ic_bottombar_2_n,R.drawable.ic_bottombar_3_n,R.drawable.ic_bottombar_4_n,
                R.drawable.ic_bottombar_1_s,R.drawable.ic_bottombar_2_s,R.drawable.ic_bottombar_3_s,R.drawable.ic_bottombar_4_s};

        // Only the home fragment is added now; changeTab adds each other fragment the first time
        // its tab is shown.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragmentPages[0]).commit();

        // Location starts at once only when all three permissions are already held; otherwise the
        // prompt's answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            initLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE},
                    BAIDU_READ_PHONE_STATE);//弹窗
        }


        /**
         * 初始化省，市
         */
        initCityPickerViewDatas();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result, coarse location, is checked before location starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                } else {
                    Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void initLocation() {
        // A fix already stored means a client has run, so the names are copied from it instead of
        // starting another client.
        if (aMapLocation != null) {
            cityName = aMapLocation.getCity();
            provinceName = aMapLocation.getProvince();
        } else {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化AMapLocationClientOption对象 定位设置
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);

            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 初始化省，市
     */
    private void initCityPickerViewDatas() {
        // The JSON is read from a string resource and needs a top-level provinces array; each
        // entry has a provinceName and a citys array of objects with citysName.
        String provincesJson = getString(R.string.provinces);
        Gson gson=new Gson();
        ProvinceBeans pbs=gson.fromJson(provincesJson,ProvinceBeans.class);
        // For example, if the second province lists two cities, provinces gets its name at index 1
        // and citys gets a two-element list at index 1.
        for (int i=0;i<pbs.provinces.size();i++){
            CityBeans cb=pbs.provinces.get(i);
            provinces.add(cb.provinceName);
            List<String> cityDatas=new ArrayList<>();
            for (int c=0;c<cb.citys.size();c++){
                CityData cityData=cb.citys.get(c);
                cityDatas.add(cityData.citysName);
            }
            citys.add(cityDatas);
        }
    }

    /**
     * Gson fills these classes by field name, so renaming a field breaks the match with the JSON
     * keys.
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


    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.tab_home:
                changeTab(0);
                break;
            case R.id.tab_order:
                changeTab(1);
                break;
            case R.id.tab_message:
                changeTab(2);
                break;
            case R.id.tab_my:
                changeTab(3);
                // Shows the tab first, then asks the personal fragment to reload its data.
                myFragment.refreshInfo();
                break;
            case R.id.tab_publish:
                view_public.setVisibility(View.VISIBLE);
                // Grows both release buttons from 0.9 to 1.25 times their size around their
                // centres over 350 ms; sharing one animation object makes them play together.
                ScaleAnimation animation = new ScaleAnimation(0.9f, 1.25f, 0.9f,
                        1.25f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(350);
                iv_huoyuan.setAnimation(animation);
                iv_cheyuan.setAnimation(animation);
                break;
            case R.id.view_mask:
                view_public.setVisibility(View.GONE);
                break;
            case R.id.iv_huoyuan:
                // When logged out, the login screen opens and the overlay stays visible; when
                // logged in, the overlay hides after the release screen starts.
                if (MyApplication.getInstance().isUserLogin()){
                    // Request code 10 is read back in onActivityResult.
                    startActivityForResult(new Intent(context,ReleaseGoodsActivity.class),10);
                    view_public.setVisibility(View.GONE);
                }else {
                    jumpToNextActivity(LoginActivity.class,false);
                }
                break;
            case R.id.iv_cheyuan:
                if (MyApplication.getInstance().isUserLogin()){
                    startActivityForResult(new Intent(context,ReleaseCarActivity.class),11);
                    view_public.setVisibility(View.GONE);
                }else {
                    jumpToNextActivity(LoginActivity.class,false);
                }
                break;
            case R.id.logo:
                // Only reachable while the guide stub is inflated; the fourth tap stores isfirst
                // as false so the guide is skipped on later launches.
                guidePos++;
                if (guidePos==1){
                    ((ImageView) vs.findViewById(R.id.logo)).setImageResource(R.drawable.guide_02);
                }else if (guidePos==2){
                    ((ImageView) vs.findViewById(R.id.logo)).setImageResource(R.drawable.guide_03);
                }else if (guidePos==3){
                    ((ImageView) vs.findViewById(R.id.logo)).setImageResource(R.drawable.guide_04);
                }else {
                    SharedPreference.saveToSP(context, "isfirst", false);
                    vs.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10 and 11 match the startActivityForResult calls for the goods and car pages.
        // Goods refreshes home with 0 and car with 1. MyFragment.REQUEST_ID is forwarded to
        // myFragment, and 1001 (a goods type typed in the home goods panel) to homeFragment.
        if (requestCode==10&&resultCode==RESULT_OK){
            // The refresh argument tells the home fragment which list to reload.
            homeFragment.refresh(0);
        }else if (requestCode==11&&resultCode==RESULT_OK){
            homeFragment.refresh(1);
        }else if (requestCode==MyFragment.REQUEST_ID) {
            myFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode==1001) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A client that never got a good fix is still locating; release it with the screen.
        if (mlocationClient != null) mlocationClient.onDestroy();
    }

    /**
     * Re-selecting the current tab does nothing. Otherwise the old tab gets its normal icon and
     * colour and the new one its selected icon, and the old fragment is hidden and the new one
     * shown in one transaction. Example: moving from tab 0 to tab 2 sets tab_icons[0] on tab 0 and
     * tab_icons[4 + 2], the third selected icon, on tab 2.
     */
    public void changeTab(int index){
        if (currentTabIndex != index) {
            tv_tabs[currentTabIndex].setTextColor(getResources().getColor(R.color.C1));
            tv_tabs[currentTabIndex].setCompoundDrawables(null, CommonUtils.GetDrawable(context,tab_icons[currentTabIndex]),null, null);
            tv_tabs[index].setTextColor(getResources().getColor(R.color.title_bg));
            tv_tabs[index].setCompoundDrawables(null, CommonUtils.GetDrawable(context,tab_icons[tv_tabs.length+index]),null, null);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fragmentPages[currentTabIndex]);
            // A fragment is added only on its first visit and merely shown afterwards, so each
            // keeps its state between tab switches.
            if (!fragmentPages[index].isAdded()) {
                ft.add(R.id.fragment_container, fragmentPages[index]);
            }
            ft.show(fragmentPages[index]).commit();
            currentTabIndex = index;
        }
    }

    /**
     * Written by the download thread and read by install on the main thread after the handler
     * message arrives.
     */
    private File file;
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back first closes the home mask, then the publish overlay; only when neither is showing
        // does it count toward exiting.
        if (homeFragment.isShowingMask()) {
            homeFragment.dismissMask();
        } else if (view_public.getVisibility() == View.VISIBLE){
            view_public.setVisibility(View.GONE);
        } else if (mBackKeyPressedTimes == 0) {
            showToast(getString(R.string.exit_app));
            mBackKeyPressedTimes = 1;
            // Resets the counter after two seconds, so a second press must come within that window
            // to finish the activity.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mBackKeyPressedTimes = 0;
                    }
                }

                ;
            }.start();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    private final int REQUEST_VERSION = 1;
    private final String REQUEST_TAG = "HomeFragmentBase";
    private final int REQUEST_BANNER = 1;
    private final int REQUEST_PERSON = 2;
    /**
     * 更新版本的request
     */
    public class UpdateVersion {
        private String app_version;
        private String downloadurl;
        private String description;
        private String code;

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    private void requestVersion() {
        // The token is computed from the parameters set so far, so it is added after apiCode and
        // platform.
        BeanRequest<UpdateVersion, DefaultMamahaoServerError> req = new BeanRequest<>(context, "", this, UpdateVersion.class, false);
        req.setParam("apiCode", "_app_check_001");
        req.setParam("platform", "101");
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_VERSION);
    }

    private void requestPersonData(){
        BeanRequest<PersonData, DefaultMamahaoServerError> req = new BeanRequest<>(context, "", this, PersonData.class);
        req.setParam("apiCode", "_userinfo_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        addRequestQueue(req, REQUEST_PERSON);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_VERSION:
                UpdateVersion updateVersion = (UpdateVersion) data;
                // Any difference from the installed version string, higher or lower, brings up the
                // update dialog.
                if (!updateVersion.getApp_version().equals(CommonUtils.getAppVersionCode(context))){
                    alertUpdate(updateVersion.getDescription(),updateVersion.getDownloadurl(),updateVersion.getCode());
                }
                break;
            case REQUEST_PERSON:
                personData = (PersonData) data;
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case REQUEST_PERSON:
                // A placeholder with invite time "1" keeps personData non-null for code that reads
                // it after a failed request.
                personData = new PersonData();
                personData.setInviteTime("1");
                break;
        }
    }

    protected void alertUpdate(String msg, final String url, String apkFileName) {

        new YesOrNoDialog(context, new YesOrNoDialogEntity("版本更新", "取消", "去更新"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

            @Override
            public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                // Only the confirm button starts a download; cancelling just closes the dialog.
                switch (yesOrNoType) {
                    case BtnOk:
                        final Message message = new Message();
                        progressDialog = new ProgressDialog(MainActivity.this);
                        progressDialog.setTitle("正在下载");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.show();
                        // The download blocks, so it runs off the main thread and reports back
                        // through handler messages instead of touching the UI apart from the
                        // progress dialog.
                        new Thread() {
                            public void run() {
                                file = new DownloadHelper().downloadNewVersion(url, progressDialog);
                                progressDialog.dismiss();
                                if (file == null) {
                                    message.what = FAIL_DOWNLOAD;
                                    handler.sendMessage(message);
                                } else {
                                    message.what = INSTALL;
                                    handler.sendMessage(message);
                                }
                            }
                        }.start();
                        break;
                }

            }
        }).show();
    }

    private final int ALERT_UPDATE = 0;
    private final int CONN_ERROR = 1;
    private final int INSTALL = 2;
    private final int FAIL_DOWNLOAD = 3;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may show
     * toasts and start the installer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CONN_ERROR:
                    Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case INSTALL:
                    install();
                    break;
                case FAIL_DOWNLOAD:
                    Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 安装文件
     */
    protected void install() {
        // A download whose package name or signatures differ from this app is reported as failed
        // and never handed to the installer.
        if (!isSignedLikeInstalledApp(file)) {
            Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);

        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, carries this app's package name, and has exactly
     * the same set of signatures as the installed app. The sets ignore order: an archive signed
     * with {A} matches an install signed with {A}, while {A, B} against {A} fails. A null file,
     * empty signature arrays or a missing installed package all give false.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        if (apk == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a usable fix; other fixes are ignored and the client keeps
        // locating.
        if (aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                this.aMapLocation = aMapLocation;
                provinceName = aMapLocation.getProvince();
                cityName = aMapLocation.getCity();
                // Stopping after the first usable fix means later movement is not tracked; the
                // client itself is released in onDestroy.
                mlocationClient.stopLocation();
            }
        }
    }

    private ImageView iv_huoyuan;
    private ImageView iv_cheyuan;
    private HomeFragment homeFragment;
}
