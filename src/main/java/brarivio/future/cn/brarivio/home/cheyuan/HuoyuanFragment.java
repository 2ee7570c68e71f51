/*
 * Shows a paged, pull-to-refresh list of goods entries under a header that holds an auto-advancing
 * banner and a four-position sort bar, plus a second copy of that bar that appears once the header
 * bar scrolls up under the title bar. onFirstUserVisible wires the views, then requests the
 * banners and the first page; replies come back through onResponseSuccess and onResponseFailure,
 * matched by REQUEST_TAG and a request id. Each bar position opens a picker or panel, whose choice
 * stores a filter field (origin, destination, typeIds or timeFilter) and calls refreshDatas.
 * refreshDatas sends every stored filter with each page request. The two bars stay in step because
 * each one's listener calls changeNavi on the other.
 */
package brarivio.future.cn.brarivio.home.cheyuan;

import android.app.Activity;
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
import brarivio.future.cn.baselibgxh.domain.TypeOptionData;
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
import brarivio.future.cn.baselibgxh.widget.TypeOptionsView;
import brarivio.future.cn.brarivio.MainActivity;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.WebViewActivity;
import brarivio.future.cn.brarivio.home.domain.HuoyuanListData;
import brarivio.future.cn.brarivio.person.domain.Banner;
import brarivio.future.cn.brarivio.widget.HuoyuanSortNaviBar;

/**
 * The footer scroll listener supplies onSrollToBottom, which loads the next page. The item click
 * listener opens the detail screen for a tapped row.
 */
public class HuoyuanFragment extends BaseFragment implements FooterListViewUtil.FooterScrollListener, AdapterView.OnItemClickListener {
    public boolean isHuoyuan = false;
    /**
     * Backing list shared with the adapter. handleDatas changes it in place through pageLoadUtil,
     * so the adapter sees new rows without being rebuilt. datas index i sits at list position i +
     * 1 because of the header.
     */
    protected List<HuoyuanListData> datas;
    protected View headerView;
    protected MyListView listview;
    protected PageLoadUtil pageLoadUtil;
    private PtrClassicFrameLayout mPtrFrame;
    private CommonAdapter<HuoyuanListData> adapter;
    private HuoyuanSortNaviBar naviBar;
    private HuoyuanSortNaviBar naviBarFloat;
    private OptionsPickerView startCityPickerView, endCityPickerView, timePickerView;
    private List<String> times;
    /**
     * Sent as the "data" request parameter. The time picker sets it.
     */
    private String timeFilter = "1000";
    private ViewPager vp_home_banner;
    private View[] dots;
    private Timer timer;
    /**
     * Index in dots of the dot currently drawn red. updataDot greys this one before marking the
     * new one.
     */
    private int lastPos;
    /**
     * Pager position, which only grows under the timer. It is reduced modulo bannerSize to pick a
     * dot.
     */
    private int bannerCurrent = 0;
    private boolean isLoopTopPic;
    /**
     * Banner count before any doubling in setBanners, so the dots and the modulo always reflect
     * the distinct banners.
     */
    private int bannerSize;
    private int currentItemPos;
    /**
     * Stays null until the goods-type reply arrives. showPickView uses null to mean the types have
     * not been fetched yet.
     */
    public View view_mask;
    private TypeOptionsView typeOptionsView;
    private View goods_type_view;
    private String typeIds;
    private List<TypeOptionData> optionDatas;
    /**
     * Reused buffer for getLocationOnScreen, so onScroll allocates nothing on each callback.
     */
    private int[] location = new int[2];
    private int statusHeight = 0;
    /**
     * Zero means not measured yet. onScroll fills this and statusHeight on its first call.
     */
    private int titlebarHeight = 0;
    /**
     * Each holds a province name joined to a city name. Both are null until picked and are sent as
     * "loading" and "destination".
     */
    private String origin, destination;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return View.inflate(getActivity(), R.layout.fragment_huoyuan, null);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        listview = (MyListView) findView(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findView(R.id.list_view_with_empty_view_fragment_ptr_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the first page without the progress bar, since the pull header
                // already shows activity.
                refreshDatas(true, false);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh fires on release after the pull passes 1.2 times
        // the header height, not during the pull.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setHeaderView(View.inflate(context, R.layout.refresh_top_item2, null));
        // This header scrolls with the list. Its bar is the one whose screen position onScroll
        // tracks.
        headerView = View.inflate(baseActivity, R.layout.huoyuan_header_view, null);
        naviBar = (HuoyuanSortNaviBar) headerView.findViewById(R.id.sort_navi_bar);
        naviBar.setOnNaviBarChangeListener(new HuoyuanSortNaviBar.OnNaviBarChangeListener() {
            @Override
            public void onNaviChanged(int lastNaviPostion, int currentNaviPostion) {
                // Mirrors the chosen position onto the floating bar, so both show the same
                // selection before the picker opens.
                naviBarFloat.changeNavi(currentNaviPostion, false);
                showPickView(currentNaviPostion);
            }

            @Override
            public void onArrowChanged(int naviPosition, int arrowDirection) {

            }
        });

        // The header occupies list position 0, which is why onItemClick subtracts one to index
        // datas.
        listview.addHeaderView(headerView);
        listview.setOnMyScrollListener(this, true, true);
        datas = new ArrayList<>();
        adapter = new CommonAdapter<HuoyuanListData>(baseActivity, datas, R.layout.item_huoyuan_list) {
            @Override
            public void convert(BaseViewHolder holder, HuoyuanListData itemData, int position, ViewGroup parent) {
                holder.setImageByUrl(R.id.iv_icon, itemData.getImg_path(), ImageUtils.imgOptionsSmall);
                holder.setText(R.id.tv_city, itemData.getShortStartCity());
                holder.setText(R.id.tv_end_city, itemData.getShortEndCity());
                holder.setText(R.id.tv_goods_type, itemData.getGoods_type());
                holder.setText(R.id.tv_send_price, "运费：" + itemData.getTransportation());

                holder.setText(R.id.tv_total, "共" + itemData.getTotal_weight() + "吨");
                holder.setText(R.id.tv_res, "剩" + itemData.getRemain_weight() + "吨");
                holder.setText(R.id.tv_time, itemData.getLinkname() + "   用车时间:" + itemData.getTime());
                holder.getView(R.id.iv_luming).setVisibility(itemData.getIs_plat() ? View.VISIBLE : View.GONE);
                holder.getView(R.id.tv_jiaji).setVisibility(itemData.getJiaji() ? View.VISIBLE : View.GONE);
                RelativeLayout rl_p = (RelativeLayout) holder.getView(R.id.rl_p);
                // Any parse failure, such as non-digits before the month sign, is swallowed and no
                // background is set for that row.
                try {
                    // Highlight items dated today or yesterday (time text like "M月D日")
                    if (itemData.getTime().contains("月") && itemData.getTime().contains("日")) {
                        // For a time of "3月15日", m = 3 and d = 15. The row is tinted one colour on
                        // 15 March and the other on 16 March.
                        int m = Integer.valueOf(itemData.getTime().substring(0, itemData.getTime().indexOf("月")));
                        int d = Integer.valueOf(itemData.getTime().substring(itemData.getTime().indexOf("月") + 1, itemData.getTime().indexOf("日")));
                        // Calendar.MONTH counts from zero, hence the + 1 to match the month in the
                        // text.
                        int tm = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        int td = Calendar.getInstance().get(Calendar.DATE);
                        if (tm == m && d == td) {
                            rl_p.setBackgroundColor(Color.parseColor("#E5F7E3"));
                        } else {
                            if (tm == m && d == (td - 1)) {
                                rl_p.setBackgroundColor(Color.parseColor("#F5F7E3"));
                            } else {
                                rl_p.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        }
                    } else {
                        rl_p.setBackgroundColor(Color.parseColor("#ffffff"));
                    }

                } catch (Exception ex) {

                }

            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Page size 20, read back in refreshDatas and sent as "size".
        pageLoadUtil = new PageLoadUtil(20);
        // This bar sits in the fragment layout outside the list, so it stays fixed while the list
        // scrolls. onScroll toggles its visibility.
        naviBarFloat = (HuoyuanSortNaviBar) findView(R.id.sort_navi_bar_float);
        naviBarFloat.setOnNaviBarChangeListener(new HuoyuanSortNaviBar.OnNaviBarChangeListener() {
            @Override
            public void onNaviChanged(int lastNaviPostion, int currentNaviPostion) {
                naviBar.changeNavi(currentNaviPostion, false);
                showPickView(currentNaviPostion);
            }

            @Override
            public void onArrowChanged(int naviPosition, int arrowDirection) {

            }
        });
        // The two requests run side by side and may reply in either order. Each reply is routed by
        // its request id.
        requestBanners();
        refreshDatas(true, true);
    }

    /**
     * Requires the goods-type panel to be built, meaning view_mask is set. onActivityResult calls
     * this only for request code 1001.
     */
    public void dismissMask() {
        view_mask.setVisibility(View.GONE);
        goods_type_view.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Each picker is built on first use and kept, so a later tap reopens it with its last
     * position.
     */
    private void showPickView(int currentNaviPostion) {
        switch (currentNaviPostion) {
            case 0:
                if (startCityPickerView == null) {
                    startCityPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // options1 indexes provinces and options2 indexes that province's city
                            // list. With province "P" and city "C", origin becomes "PC" while the
                            // bars show only "C".
                            String city = MainActivity.instance.citys.get(options1).get(options2);
                            origin = MainActivity.instance.provinces.get(options1) + city;
                            naviBar.navi_bar_tvs[0].setText(city);
                            naviBarFloat.navi_bar_tvs[0].setText(city);
                            refreshDatas(true, true);
                        }
                    }).build();
                    // Passing null as the third level makes this a two-level province and city
                    // picker.
                    startCityPickerView.setPicker(MainActivity.instance.provinces, MainActivity.instance.citys, null);
                    // Preselects the current location. Where provinceName is not in provinces or
                    // cityName not in that province's list, the first entry is taken instead.
                    int provinceIndex = Math.max(0, MainActivity.instance.provinces.indexOf(MainActivity.instance.provinceName));
                    int cityIndex = Math.max(0, MainActivity.instance.citys.get(provinceIndex).indexOf(MainActivity.instance.cityName));
                    startCityPickerView.setSelectOptions(provinceIndex, cityIndex);
                }
                startCityPickerView.show();
                break;
            case 1:
                if (endCityPickerView == null) {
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
                    // Unlike the start picker, no preselection is set here.
                    endCityPickerView.setPicker(MainActivity.instance.provinces, MainActivity.instance.citys, null);
                }
                endCityPickerView.show();
                break;
            case 2:
                // On first use the panel is shown by the reply handler once the types arrive.
                // Later taps just show the already built views.
                if (view_mask == null) {
                    requestGoodsTypes();
                } else {
                    view_mask.setVisibility(View.VISIBLE);
                    goods_type_view.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (timePickerView == null) {
                    // The order of this list matches the option numbers in the switch below.
                    times = new ArrayList<>();
                    times.add("不限");
                    times.add("一天内");
                    times.add("两天内");
                    times.add("三天内");
                    timePickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // Option 0 ("不限") sends "1000", which is also the initial value of
                            // timeFilter. Options 1 to 3 send the day count.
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
                            // Both bars show the chosen label, such as the first entry when option
                            // 0 is picked.
                            naviBar.navi_bar_tvs[3].setText(times.get(options1));
                            naviBarFloat.navi_bar_tvs[3].setText(times.get(options1));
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
        // A tap on the header (position 0) opens nothing.
        if (position < 1 || position > datas.size()) {
            return;
        }
        currentItemPos = position - 1;
        // The result for code 101 reloads the first page in onActivityResult, so changes made on
        // the detail screen appear in the list.
        startActivityForResult(new Intent(context, HuoyuanDetailActivity.class).putExtra("isMine", false).putExtra("id", datas.get(position - 1).getId()), 101);
    }

    /**
     * With more than one banner, the pager is given Integer.MAX_VALUE pages and bannerSize
     * distinct dots. A timer then advances it. An empty or null list hides the pager.
     */
    protected void setBanners(final List<Banner> banners) {
        vp_home_banner = (ViewPager) headerView.findViewById(R.id.vp_banners);
        if (banners != null && banners.size() > 0) {
            bannerSize = banners.size();
            if (bannerSize == 2) {
                // The caller's list grows to four entries while bannerSize stays 2, so dots and
                // the modulo still count two banners.
                banners.addAll(banners);
            }
            // A single banner gets no dots and a one-page adapter. The timer still starts, but its
            // task does nothing while isLoopTopPic is false.
            isLoopTopPic = bannerSize != 1;
            if (isLoopTopPic) {
                initBannerDots(0, bannerSize, Integer.MAX_VALUE);
            }

            List<View> viewList = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                Banner banner = banners.get(i);
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 180)));
                ImageLoader.getInstance().displayImage(banner.getImg_url(), iv, ImageUtils.imgOptionsSmall);
                viewList.add(iv);
                // The tag holds the view's index into banners. The click handler uses it to find
                // the banner and its content URL.
                iv.setTag(i);
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // A missing tag or a bad index throws here, and the catch ignores the
                            // click.
                            Banner bn = banners.get((int) v.getTag());
                            if (!TextUtils.isEmpty(bn.getContent())) {
                                startActivity(new Intent(context, WebViewActivity.class).putExtra("url", bn.getContent()));
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
            }
            MyViewPagerAdapter homeBannerAdapter = new MyViewPagerAdapter(viewList);
            if (isLoopTopPic) {
                homeBannerAdapter.setSize(Integer.MAX_VALUE);
            } else {
                homeBannerAdapter.setSize(1);
            }
            vp_home_banner.setAdapter(homeBannerAdapter);
            vp_home_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The position is stored so the timer continues from wherever a swipe left the
                    // pager.
                    bannerCurrent = position;
                    // For example, position 7 with bannerSize 3 lights dot 1.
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
            vp_home_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one dot per banner in the header's dot row and marks the dot at position %
     * dots.length red. setBanners passes position 0, which matches the initial lastPos of 0.
     */
    private void initBannerDots(int position, int size, int maxSize) {
        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.dot_views);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 6));
        params.setMargins(CommonUtils.dip2px(context, 4), 0, CommonUtils.dip2px(context, 4), 0);

        dots = new View[size];
        // The loop stops at whichever of size and maxSize is smaller. setBanners passes
        // Integer.MAX_VALUE, so size governs.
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

    /**
     * pos must lie in 0 to bannerSize - 1. onPageSelected guarantees this by taking position
     * modulo bannerSize.
     */
    private void updataDot(int pos) {
        dots[lastPos].setBackgroundResource(R.drawable.dot_gray_7);
        dots[pos].setBackgroundResource(R.drawable.dot_red_7);
        this.lastPos = pos;
    }

    private void startBannerTimer() {
        // The null check keeps a second call from starting another timer, which would double the
        // rate.
        if (timer == null) {
            timer = new Timer();
            // Fires every 5000 ms after a first 5000 ms delay, on the Timer thread. bannerCurrent
            // is advanced with setCurrentItem on the UI thread, where swipes also set it, because
            // views must be touched only there.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // isLoopTopPic is checked on each tick, so with one banner the task runs but
                    // never moves the pager.
                    if (isLoopTopPic) {
                        baseActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                vp_home_banner.setCurrentItem(++bannerCurrent);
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
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (naviBar != null && naviBarFloat != null) {
            naviBar.getLocationOnScreen(location);
            if (titlebarHeight == 0) {
                statusHeight = CommonUtils.getStatusHeight(getActivity());
                titlebarHeight = CommonUtils.dip2px(context, 40);
            }
            if (location[1] <= (statusHeight + titlebarHeight)) {
                // Visibility is set only when it changes, which avoids redundant calls on every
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
    public void onSrollToBottom() {
        refreshDatas(false, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * The isAdded check drops calls from pickers or activity results that arrive while detached.
     * The null check drops calls made before onFirstUserVisible has built pageLoadUtil. isRefresh
     * is handed to pageLoadUtil before the page number is read, so the request uses the page it
     * settles on.
     */
    public void refreshDatas(boolean isRefresh, boolean isShowProgress) {
        if (isAdded() && pageLoadUtil != null) {
            pageLoadUtil.updataPage(isRefresh);
            if (isRefresh && isShowProgress) {
                baseActivity.showProgressBar(this);
            }
            requestGoodsDatas(pageLoadUtil.getCurrentPage(), pageLoadUtil.getPageSize());
        }
    }

    /**
     * On failure, onResponseFailure calls this with null. The progress bar is hidden in every
     * case, and judgeHasMoreData picks the footer state from the new batch.
     */
    protected void handleDatas(List<HuoyuanListData> newDatas) {
        baseActivity.hideProgressBar(this);
        pageLoadUtil.handleDatas(datas, newDatas);
        if (pageLoadUtil.judgeHasMoreData(newDatas)) {
            listview.setFooterState(MyListView.FOOTER_MORE);
        } else {
            listview.setFooterState(MyListView.FOOTER_NO_MORE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Every filter field is sent as it stands, including null before a choice is made and "" after
     * a cleared goods type.
     */
    protected void requestGoodsDatas(int currentPage, int pageSize) {
        final PureListRequest<HuoyuanListData, MamaHaoServerError> req = new PureListRequest<>(context, "", this, HuoyuanListData.class);
        req.setParam("apiCode", "_homepage_good_001");
        req.setParam("userToken", MyApplication.getInstance().getUserToken());
        req.setParam("page", String.valueOf(currentPage));
        req.setParam("size", String.valueOf(pageSize));
        req.setParam("loading", origin);
        req.setParam("destination", destination);
        req.setParam("data", timeFilter);
        req.setParam("type", typeIds);
        // The token is computed from the parameters set so far, so it must be added after all the
        // others.
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_GOODS_DATAS, new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
    }

    private void requestBanners() {
        PureListRequest<Banner, MamaHaoServerError> req = new PureListRequest<>(context, "", this, Banner.class);
        req.setParam("apiCode", "_banner_001");
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_BANNER, new ReqTag.Builder().tag(REQUEST_TAG));
    }

    private void requestGoodsTypes() {
        PureListRequest<TypeOptionData, MamaHaoServerError> req = new PureListRequest<>(context, "", this, TypeOptionData.class);
        req.setParam("apiCode", "_classify_001");
        String token = NetworkManager.getInstance().getPostToken(req.getParam());
        req.setParam("token", token);
        baseActivity.addRequestQueue(req, REQUEST_GOODS_TYPES, new ReqTag.Builder().tag(REQUEST_TAG));
    }

    /**
     * The tag marks replies meant for this fragment among all replies the shared activity queue
     * delivers. The three ids tell the request kinds apart.
     */
    private final String REQUEST_TAG = "HuoyuanFragment";
    private final int REQUEST_GOODS_DATAS = 0;
    private final int REQUEST_BANNER = 1;
    private final int REQUEST_GOODS_TYPES = 2;

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        if (REQUEST_TAG.equals(tag.getTag())) {
            switch (tag.getReqId()) {
                case REQUEST_GOODS_DATAS:
                    // refreshComplete runs for every list reply, closing the pull header whether
                    // or not a pull started the load.
                    mPtrFrame.refreshComplete();
                    handleDatas((List<HuoyuanListData>) data);
                    break;
                case REQUEST_BANNER:
                    setBanners((List<Banner>) data);
                    break;
                case REQUEST_GOODS_TYPES:
                    // The goods-type panel views are looked up here on first success. From then on
                    // view_mask is non-null and showPickView just shows the panel.
                    view_mask = findView(R.id.view_mask);
                    // processClick has a case for each of these three ids.
                    view_mask.setOnClickListener(this);
                    findView(R.id.bt_cancel).setOnClickListener(this);
                    findView(R.id.bt_ok).setOnClickListener(this);
                    goods_type_view = findView(R.id.goods_type_view);
                    typeOptionsView = (TypeOptionsView) findView(R.id.type_option_view);
                    typeOptionsView.setBaseActivity(baseActivity);
                    view_mask.setVisibility(View.VISIBLE);
                    goods_type_view.setVisibility(View.VISIBLE);
                    typeOptionsView.setDatas((List<TypeOptionData>) data);
                    break;
            }
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        // Only list-page failures are handled. A failed banner or goods-type request changes
        // nothing here, so a later type tap sends the request again.
        super.onResponseFailure(tag, error, clientError);
        if (REQUEST_TAG.equals(tag.getTag())) {
            switch (tag.getReqId()) {
                case REQUEST_GOODS_DATAS:
                    mPtrFrame.refreshComplete();
                    handleDatas(null);
                    break;
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.view_mask:
                view_mask.setVisibility(View.GONE);
                goods_type_view.setVisibility(View.GONE);
                break;
            case R.id.bt_cancel:
                view_mask.setVisibility(View.GONE);
                goods_type_view.setVisibility(View.GONE);
                typeOptionsView.clearSel();
                typeIds = "";
                refreshDatas(true, true);
                break;
            case R.id.bt_ok:
                view_mask.setVisibility(View.GONE);
                goods_type_view.setVisibility(View.GONE);
                StringBuilder sb = new StringBuilder();
                // Chosen ids 3 and 7 give ",3,7". substring(1) drops the leading comma to give
                // "3,7", and no selection gives "".
                for (TypeOptionData td : typeOptionsView.selDats) {
                    sb.append(",").append(td.getId());
                }
                if (!TextUtils.isEmpty(sb) && sb.length() > 0) {
                    typeIds = sb.substring(1);
                } else {
                    typeIds = "";
                }
                refreshDatas(true, true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code set in onItemClick; 1001 is the panel's 手动输入, whose typed name
        // filters the list in place of the chips, as 确定 does.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            refreshDatas(true, true);
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            dismissMask();
            typeOptionsView.clearSel();
            // The typed name takes the place of the chip ids and is sent as the "type" parameter.
            typeIds = data.getStringExtra("name");
            refreshDatas(true, true);
        }
    }
}
