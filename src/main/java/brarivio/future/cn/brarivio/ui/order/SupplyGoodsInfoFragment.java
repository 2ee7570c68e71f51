/*
 * Shows the supply details of one order. The host passes the order number through setId, and the
 * view loads the 货主订单订单详情 API with it. initView writes the result into the text views, keeps it in
 * data and rebuilds one row per unloading point. Tapping layout_address passes the loaded order's
 * lat and lon to CommonUtils.navi.
 */
package brarivio.future.cn.brarivio.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Lists;

import brarivio.future.cn.baselibgxh.utils.CommonUtils;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseAppFragment;
import brarivio.future.cn.brarivio.ui.order.domain.SupplyData;

public class SupplyGoodsInfoFragment extends BaseAppFragment {

    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_fromName)
    TextView tvFromName;
    @BindView(R.id.tv_fromCity)
    TextView tvFromCity;
    @BindView(R.id.tv_rough_weight)
    TextView tvRoughWeight;
    @BindView(R.id.layout_upload)
    LinearLayout layoutUpload;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.layout_content)
    ViewGroup contentLayout;

    /**
     * Read once in onViewCreated, so setId must be called before the view is created.
     */
    String good_num ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        LoadData<SupplyData> loadData = new LoadData<>(LoadData.Api.货主订单订单详情, this);
        loadData._setOnLoadingListener(new LoadingHelper<SupplyData>(contentLayout, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<SupplyData> data) {
                initView(data.getData());
            }
        });
        loadData._loadData(good_num);
    }

    private void initView(SupplyData data) {
        // Kept so that onClick can read the loading point's coordinates later.
        this.data = data ;
        tvNum.setText(data.good_num);
        tvFromName.setText(data.loading);
        tvFromCity.setText(data.loading_address);
        // This view shows the mileage field.
        tvRoughWeight.setText(data.mileage);
        tvType.setText(data.type);
        tvDate.setText(data.use_time);
        tvMessage.setText(data.remark);

        // Existing rows are cleared first, so a repeated completion does not duplicate unloading
        // points.
        layoutUpload.removeAllViews();

        if (!_Lists.isEmpty(data.unload)) {
            // unload, unload_address, lats and lons are read at the same index, so each must hold
            // at least unload.size() entries.
            for (int i=0;i<data.unload.size();i++){
                // one row per unloading point, tapping it starts navigation there
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_order, layoutUpload, false);
                layoutUpload.addView(item);
                ((TextView)item.findViewById(R.id.tv_toCity)).setText(data.unload_address.get(i));
                ((TextView)item.findViewById(R.id.tv_toName)).setText(data.unload.get(i));
                // Copied into final locals on each pass, so each row's listener keeps its own
                // coordinate pair.
                final String lat = data.lats.get(i);
                final String lon = data.lons.get(i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.navi(v.getContext(), lat, lon, "");
                    }
                });
            }
        }

    }

    public void setId(String text) {
        good_num = text;
    }

    @OnClick({R.id.layout_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_address:
                // Reads the coordinates from the data stored by initView; the last argument is an
                // empty string.
                CommonUtils.navi(view.getContext(),data.lat,data.lon,"");
                break;
        }
    }

    /**
     * Null until the first response arrives; assigned in initView.
     */
    SupplyData data ;
}
