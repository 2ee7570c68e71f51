/*
 * Shows a paged, pull-to-refresh list of listings, each with start and end city, address, loading
 * time and car number, under a header that holds a banner carousel and a three-tab filter bar. On
 * first visibility, onFirstUserVisible builds every view, then requests the banners and the first
 * page. Picker choices set origin, destination and timeFilter and reload from page one. Each load
 * goes through refreshDatas, pageLoadUtil and requestCarDatas, and the result comes back through
 * onResponseSuccess or onResponseFailure into handleDatas, which merges it into datas. A floating
 * copy of the filter bar is kept in step with the header copy and is shown once the header copy
 * scrolls up under the title bar.
 */
package brarivio.future.cn.brarivio.home.cheyuan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import brarivio.future.cn.baselibgxh.adapter.BaseViewHolder;
import brarivio.future.cn.baselibgxh.adapter.CommonAdapter;
import brarivio.future.cn.baselibgxh.adapter.MyViewPagerAdapter;
import brarivio.future.cn.baselibgxh.base.BaseFragment;
import brarivio.future.cn.baselibgxh.base.MyApplication;
import brarivio.future.cn.baselibgxh.network.AbstractRequest;
import brarivio.future.cn.baselibgxh.network.NetworkManager;
import brarivio.future.cn.baselibgxh.network.PureListRequest;
import brarivio.future.cn.baselibgxh.network.ReqTag;
import brarivio.future.cn.baselibgxh.network.entity.MamaHaoServerError;
import brarivio.future.cn.baselibgxh.utils.CommonUtils;
import brarivio.future.cn.baselibgxh.utils.ImageUtils;
import brarivio.future.cn.baselibgxh.utils.PageLoadUtil;
import brarivio.future.cn.baselibgxh.widget.FooterListViewUtil;
import brarivio.future.cn.baselibgxh.widget.MyListView;
import brarivio.future.cn.brarivio.MainActivity;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.WebViewActivity;
import brarivio.future.cn.brarivio.home.domain.CheyuanData;
import brarivio.future.cn.brarivio.person.LoginActivity;
import brarivio.future.cn.brarivio.person.domain.Banner;
import brarivio.future.cn.brarivio.widget.CheyuanSortNaviBar;

/**
 * Receives bottom-reached and scroll callbacks from the list through FooterScrollListener, and row
 * taps through OnItemClickListener.
 */
public class CheyuanFragment extends BaseFragment implements FooterListViewUtil.FooterScrollListener, AdapterView.OnItemClickListener {
    protected MyListView listview;
    protected View headerView;

    /**
     * Backs the adapter; handleDatas fills it through pageLoadUtil, and onItemClick indexes it
     * with the list position minus the header row.
     */
    protected List<CheyuanData> datas;
    /**
     * Is null until onFirstUserVisible runs, and refreshDatas does nothing while it is null.
     */
    protected PageLoadUtil pageLoadUtil;
    private CommonAdapter<CheyuanData> adapter;
    private PtrClassicFrameLayout mPtrFrame;
    private ViewPager vp_home_banner;
    /**
     * Holds the number of banners received, taken before two banners are doubled, and serves as
     * the modulus that maps pager positions to dots.
     */
    private int bannerSize;
    private boolean isLoopTopPic;
    private View dots[];
    /**
     * naviBar scrolls inside the list header; naviBarFloat sits in the fragment layout and is only
     * shown while naviBar is scrolled out of view.
     */
    private CheyuanSortNaviBar naviBar;
    private CheyuanSortNaviBar naviBarFloat;
    private OptionsPickerView timePickerView;
    private java.util.List<String> times;
    private OptionsPickerView startCityPickerView;
    private OptionsPickerView endCityPickerView;
    /**
     * Sent as the "data" request parameter.
     */
    private String timeFilter = "1000";
    /**
     * origin and destination are a province name followed by a city name; they stay null until a
     * city is picked.
     */
    private String origin;
    private String destination;
    /**
     * Holds the absolute pager position, not the banner index; the timer adds one to it on each
     * tick.
     */
    private int bannerCurrent = 0;
    private int lastPos;
    /**
     * Records the zero-based data index of the row last opened.
     */
    private int currentItemPos;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent; the views are looked up later, in onFirstUserVisible.
        return View.inflate(getActivity(), R.layout.fragment_cheyuan, null);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();

        listview = (MyListView) findView(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findView(R.id.list_view_with_empty_view_fragment_ptr_frame);
        // Keys the header's last-update time to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh while the list can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads page one without the progress bar, since the pull header already shows
                // progress.
                refreshDatas(true, false);
            }
        });
        // Sets the pull resistance to 1.7, requires a pull of 1.2 times the header height, and,
        // with pull-to-refresh off, starts the refresh on release rather than when the threshold
        // is crossed.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        //刷新的时候保持头部长度
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setHeaderView(View.inflate(context, R.layout.refresh_top_item2, null));

        headerView = View.inflate(baseActivity, R.layout.cheyuan_header_view, null);
        naviBar = (CheyuanSortNaviBar) headerView.findViewById(R.id.sort_navi_bar);
        // A tab tapped on the header bar is mirrored onto the floating bar, and then the matching
        // picker opens.
        naviBar.setOnNaviBarChangeListener(new CheyuanSortNaviBar.OnNaviBarChangeListener() {
            @Override
            public void onNaviChanged(int lastNaviPostion, int currentNaviPostion) {
                naviBarFloat.changeNavi(currentNaviPostion, false);
                showPickView(currentNaviPostion);
            }

            @Override
            public void onArrowChanged(int naviPosition, int arrowDirection) {

            }
        });

        // The header is added before setAdapter, because ListView on older Android versions
        // rejects headers added after an adapter is set.
        listview.addHeaderView(headerView);

        listview.setOnMyScrollListener(this, true, true);

        datas = new ArrayList<>();

        adapter = new CommonAdapter<CheyuanData>(baseActivity, datas, R.layout.item_cheyuan_list) {
            @Override
            public void convert(BaseViewHolder holder, CheyuanData itemData, int position, ViewGroup parent) {
                holder.setImageByUrl(R.id.iv_icon, itemData.getImg_path(), ImageUtils.imgOptionsSmall);
                holder.setText(R.id.tv_city, itemData.getShortStartCity());
                holder.setText(R.id.tv_end_city, itemData.getShortEndCity());
                holder.setText(R.id.tv_address, itemData.getAddress());
                holder.setText(R.id.tv_time, itemData.getLinkname() + "   装货时间:" + itemData.getTime());
                holder.setText(R.id.tv_carnum, itemData.getCarnum());
                // The two badges show or hide according to the item's flags.
                holder.getView(R.id.iv_luming).setVisibility(itemData.getIs_plat() ? View.VISIBLE : View.GONE);
                holder.getView(R.id.tv_jiaji).setVisibility(itemData.getJiaji() ? View.VISIBLE : View.GONE);

                RelativeLayout rl_p = (RelativeLayout) holder.getView(R.id.rl_p);
                try {
                    // Parses a time such as "5月12日" into m = 5 and d = 12. On May 12 the row gets
                    // the first tint, on May 13 the second, and on any other day white. The second
                    // tint only matches within the same month.
                    if (itemData.getTime().contains("月") && itemData.getTime().contains("日")) {
                        int m = Integer.valueOf(itemData.getTime().substring(0, itemData.getTime().indexOf("月")));
                        int d = Integer.valueOf(itemData.getTime().substring(itemData.getTime().indexOf("月") + 1, itemData.getTime().indexOf("日")));
                        int tm = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
                        int td = java.util.Calendar.getInstance().get(java.util.Calendar.DATE);
                        if (tm == m && d == td) {
                            rl_p.setBackgroundColor(Color.parseColor("#E5F7E3"));
                        } else if (tm == m && d == td - 1) {
                            rl_p.setBackgroundColor(Color.parseColor("#F5F7E3"));
                        } else {
                            rl_p.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                    } else {
                        rl_p.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                } catch (Exception e) {
                }
            }
        };

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        // Each page holds 20 rows, and that size is sent as "size".
        pageLoadUtil = new PageLoadUtil(20);

        naviBarFloat = (CheyuanSortNaviBar) findView(R.id.sort_navi_bar_float);
        // Does the same as the header bar's listener with the roles swapped, so a tap on either
        // bar updates both.
        naviBarFloat.setOnNaviBarChangeListener(new CheyuanSortNaviBar.OnNaviBarChangeListener() {
            @Override
            public void onNaviChanged(int lastNaviPostion, int currentNaviPostion) {
                naviBar.changeNavi(currentNaviPostion, false);
                showPickView(currentNaviPostion);
            }

            @Override
            public void onArrowChanged(int naviPosition, int arrowDirection) {

            }
        });

        // The banners and the first page are requested one after the other without waiting for
        // each other; only the list load shows the progress bar.
        requestBanners();

        refreshDatas(true, true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Each tab's picker is built on first use and then reused. Cities need MainActivity's province
     * and city lists; if either list is still null, nothing opens and a later tap tries again.
     */
    private void showPickView(int currentNaviPostion) {
        switch (currentNaviPostion) {
            case 0:
                if (startCityPickerView == null) {
                    if (MainActivity.instance.provinces == null || MainActivity.instance.citys == null) return;
                    startCityPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // citys is indexed by province and then by city, so options1 and
                            // options2 select the pair; the label shows only the city, while the
                            // request sends province plus city.
                            String city = MainActivity.instance.citys.get(options1).get(options2);
                            origin = MainActivity.instance.provinces.get(options1) + city;
                            naviBar.navi_bar_tvs[0].setText(city);
                            naviBarFloat.navi_bar_tvs[0].setText(city);
                            // A new filter always restarts from page one with the progress bar.
                            refreshDatas(true, true);
                        }
                    }).build();
                    startCityPickerView.setPicker(MainActivity.instance.provinces, MainActivity.instance.citys, null);
                    // The start picker opens on MainActivity's current province and city, or on the
                    // first entry where either is not in the lists.
                    int provinceIndex = Math.max(0, MainActivity.instance.provinces.indexOf(MainActivity.instance.provinceName));
                    int cityIndex = Math.max(0, MainActivity.instance.citys.get(provinceIndex).indexOf(MainActivity.instance.cityName));
                    startCityPickerView.setSelectOptions(provinceIndex, cityIndex);
                }
                startCityPickerView.show();
                break;
            case 1:
                if (endCityPickerView == null) {
                    if (MainActivity.instance.provinces == null || MainActivity.instance.citys == null) return;
                    endCityPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            String city = MainActivity.instance.citys.get(options1).get(options2);
                            destination = MainActivity.instance.provinces.get(options1) + city;
                            naviBar.navi_bar_tvs[1].setText(city);
                            naviBarFloat.navi_bar_tvs[1].setText(city);
                            refreshDatas(true, true);
                        }
                    }).build();
                    // Unlike the start picker, no initial selection is set here.
                    endCityPickerView.setPicker(MainActivity.instance.provinces, MainActivity.instance.citys, null);
                }
                endCityPickerView.show();
                break;
            case 2:
                if (timePickerView == null) {
                    // The position of each label in times is the options1 value that the switch
                    // below handles.
                    times = new ArrayList<>();
                    times.add("不限");
                    times.add("一天内");
                    times.add("两天内");
                    times.add("三天内");
                    timePickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // Option 0 ("不限") maps to "1000", which is also the initial value of
                            // timeFilter. Options 1 to 3 map to the day counts "1" to "3".
                            switch (options1) {
                                case 0:
                                    timeFilter = "1000";
                                    break;
                                case 1:
                                    timeFilter = "1";
                                    break;
                                case 2:
                                    timeFilter = "2";
                                    break;
                                case 3:
                                    timeFilter = "3";
                                    break;
                            }
                            // The bars show the chosen label, not the code sent to the server.
                            naviBar.navi_bar_tvs[2].setText(times.get(options1));
                            naviBarFloat.navi_bar_tvs[2].setText(times.get(options1));
                            refreshDatas(true, true);
                        }
                    }).build();
                    timePickerView.setPicker(times, null);
                }
                timePickerView.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A guest is sent to the login screen and no detail opens.
        if (!MyApplication.getInstance().isUserLogin()) {
            baseActivity.jumpToNextActivity(LoginActivity.class, false);
        } else {
            // the list has a header view, so data rows start at position 1
            if (position < 1 || position > datas.size()) {
                return;
            }
            // Request code 101 is matched in onActivityResult, so a change made in the detail
            // screen reloads the list.
            currentItemPos = position - 1;
            startActivityForResult(new Intent(context, CheyuanDetailActivity.class).putExtra("id", datas.get(position - 1).getId()).putExtra("isMine", false), 101);
        }
    }

    /**
     * Builds one ImageView per banner, attaches an unbounded looping pager, and starts the
     * auto-advance timer; a null or empty response hides the pager.
     */
    protected void setBanners(final List<Banner> banners) {
        vp_home_banner = (ViewPager) headerView.findViewById(R.id.vp_banners);
        if (banners != null && banners.size() > 0) {
            bannerSize = banners.size();
            if (bannerSize == 2) {
                // Two banners become four views (A, B, A, B) in the same list, while bannerSize
                // stays 2, so there are two dots and position % 2 still matches the right one.
                banners.addAll(banners);
            }
            // A single banner gets no dots, a pager of size 1, and no auto-advance. The timer
            // still runs but does nothing.
            isLoopTopPic = (bannerSize != 1);
            if (isLoopTopPic) {
                // Creates bannerSize dots and marks dot 0 as current.
                initBannerDots(0, bannerSize, Integer.MAX_VALUE);
            }

            List<View> viewList = new ArrayList<View>();
            for (int i = 0; i < banners.size(); i++) {
                Banner banner = banners.get(i);
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each image fills the width and is 180 dp tall.
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 180)));
                ImageLoader.getInstance().displayImage(banner.getImg_url(), iv, ImageUtils.imgOptionsSmall);
                viewList.add(iv);
                // The tag is the view's index in the possibly doubled list, so a click resolves to
                // the same banner that the view shows.
                iv.setTag(i);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Banner bn = banners.get((int) v.getTag());
                            // Only a banner with non-empty content opens the web view, which
                            // receives that content as its url.
                            if (!TextUtils.isEmpty(bn.getContent())) {
                                startActivity(new Intent(context, WebViewActivity.class).putExtra("url", bn.getContent()));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            MyViewPagerAdapter homeBannerAdapter = new MyViewPagerAdapter(viewList);
            if (isLoopTopPic) {
                // With a size of Integer.MAX_VALUE the pager can keep advancing, and positions are
                // mapped back to banners with % bannerSize.
                homeBannerAdapter.setSize(Integer.MAX_VALUE);
            } else {
                homeBannerAdapter.setSize(1);
            }
            vp_home_banner.setAdapter(homeBannerAdapter);
            vp_home_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    bannerCurrent = position;
                    // With 3 banners, position 7 lights dot 1.
                    updataDot(position % bannerSize);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            startBannerTimer();
        } else {
            // vp_home_banner is looked up before the check so that it can be hidden here.
            vp_home_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Makes size dots of 6 dp with 4 dp side margins, creating no more than maxSize, and marks the
     * dot at position % size red.
     */
    private void initBannerDots(int position, int size, int maxSize) {
        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.dot_views);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 6));
        params.setMargins(CommonUtils.dip2px(context, 4), 0, CommonUtils.dip2px(context, 4), 0);
        dots = new View[size];
        for (int i = 0; i < size && i < maxSize; i++) {
            View dot = new View(context);
            dot.setLayoutParams(params);
            dots[i] = dot;
            layout.addView(dot);
        }

        for (int i = 0; i < dots.length; i++) {
            if (i == position % dots.length) {
                dots[i].setBackgroundResource(R.drawable.dot_red_7);
            } else {
                dots[i].setBackgroundResource(R.drawable.dot_gray_7);
            }
        }
    }

    private void updataDot(int pos) {
        // lastPos starts at 0, matching the dot that initBannerDots highlights first.
        dots[lastPos].setBackgroundResource(R.drawable.dot_gray_7);
        dots[pos].setBackgroundResource(R.drawable.dot_red_7);
        lastPos = pos;
    }

    /**
     * Created once, by the first call to startBannerTimer, and cancelled in onDestroy.
     */
    private Timer timer;

    private void startBannerTimer() {
        if (timer == null) {
            timer = new Timer();
            // TimerTask runs off the UI thread, so the advance and page change are posted to the UI
            // thread, where swipes also set bannerCurrent. The first advance comes after 5 s and
            // then every 5 s.
            timer.schedule(new TimerTask() {
                public void run() {
                    if (isLoopTopPic) {
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick advances from the last page selected, so the timer
                                // continues from wherever a swipe left the pager.
                                bannerCurrent = bannerCurrent + 1;
                                vp_home_banner.setCurrentItem(bannerCurrent);
                            }
                        });
                    }
                }
            }, 5000, 5000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops any further ticks; setting the field to null lets a later
            // startBannerTimer create a new timer.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * location is a reused buffer for screen coordinates; the two heights are measured once, on
     * the first scroll.
     */
    private int location[] = new int[2];
    private int statusHeight = 0;
    private int titlebarHeight = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (naviBar != null && naviBarFloat != null) {
            naviBar.getLocationOnScreen(location);
            if (titlebarHeight == 0) {
                statusHeight = CommonUtils.getStatusHeight(getActivity());
                titlebarHeight = CommonUtils.dip2px(context, 40);
            }
            if (location[1] <= statusHeight + titlebarHeight) {
                // Visibility is only set when it changes, which avoids repeated calls on every
                // scroll event.
                if (naviBarFloat.getVisibility() == View.GONE) {
                    naviBarFloat.setVisibility(View.VISIBLE);
                }
            } else {
                if (naviBarFloat.getVisibility() == View.VISIBLE) {
                    naviBarFloat.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onSrollToBottom() {
        // Reaching the bottom loads the next page without a progress bar.
        refreshDatas(false, false);
    }

    /**
     * isRefresh true resets pageLoadUtil to page one, and false moves it to the next page.
     * isShowProgress only takes effect on a reset. Calls made before setup or while the fragment
     * is detached are ignored.
     */
    public void refreshDatas(boolean isRefresh, boolean isShowProgress) {
        if (!isAdded() || pageLoadUtil == null) {
            return;
        }
        pageLoadUtil.updataPage(isRefresh);
        if (isRefresh && isShowProgress) {
            baseActivity.showProgressBar(this);
        }
        requestCarDatas(pageLoadUtil.getCurrentPage(), pageLoadUtil.getPageSize());
    }

    protected void handleDatas(List<CheyuanData> newDatas) {
        // 数据请求处理
        baseActivity.hideProgressBar(this);
        // On failure newDatas is null, which still hides the progress bar and updates the footer.
        pageLoadUtil.handleDatas(datas, newDatas);
        // 评估显示数据和底部栏的显示状况
        if (pageLoadUtil.judgeHasMoreData(newDatas)) {
            listview.setFooterState(MyListView.FOOTER_MORE);
        } else {
            listview.setFooterState(MyListView.FOOTER_NO_MORE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The tag marks responses as this fragment's own, and the two ids tell the car list apart from
     * the banners in the shared callbacks.
     */
    private final String REQUEST_TAG = "CheyuanFragment";
    private final int REQUEST_CAR_DATAS = 0x00;
    private final int REQUEST_BANNER = 0x01;

    /**
     * 请求接口数据
     */
    protected void requestCarDatas(int currentPage, int pageSize) {
        PureListRequest<CheyuanData, MamaHaoServerError> req = new PureListRequest<CheyuanData, MamaHaoServerError>(context, "",
                this, CheyuanData.class);
        // The filters origin, destination and timeFilter go out with every page, so paging keeps
        // the current filter.
        req.setParam("apiCode", "_homepage_car_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        req.setParam("page", String.valueOf(currentPage));
        req.setParam("size", String.valueOf(pageSize));
        req.setParam("origin", origin);
        req.setParam("destination", destination);
        req.setParam("data", timeFilter);
        // The token is computed from the parameters present at this point, so it has to come after
        // every other setParam.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_CAR_DATAS, new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
    }

    /**
     * 请求接口数据
     */
    protected void requestBanners() {
        PureListRequest<Banner, MamaHaoServerError> req = new PureListRequest<Banner, MamaHaoServerError>(context, "",
                this, Banner.class);
        req.setParam("apiCode", "_banner_001");
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_BANNER, new ReqTag.Builder().tag(REQUEST_TAG));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Responses carrying another tag are left to the base class.
        if (REQUEST_TAG.equals(tag.getTag())) {
            switch (tag.getReqId()) {
                case REQUEST_CAR_DATAS:
                    // The pull header is closed on success and on failure alike, so it never stays
                    // open.
                    mPtrFrame.refreshComplete();
                    handleDatas((List<CheyuanData>) data);
                    break;
                case REQUEST_BANNER:
                    // A banner failure has no case below, so the header simply keeps no banners.
                    setBanners((List<Banner>) data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, serverError, clientError);
        if (REQUEST_TAG.equals(tag.getTag())) {
            switch (tag.getReqId()) {
                case REQUEST_CAR_DATAS:
                    mPtrFrame.refreshComplete();
                    handleDatas(null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen opened from this list (request 101) that returns RESULT_OK triggers
        // a reload from page one.
        if(requestCode == 101 && resultCode == baseActivity.RESULT_OK){
            refreshDatas(true,true);
        }
    }
}
