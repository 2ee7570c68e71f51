/*
 * Lists the user's grab-order records from 个人中心竞单信息 in a RecyclerView with a 10dp gap above each
 * item. Each row shows the goods number, the review status, the route, the cargo, the truck, and
 * the grabbed weight and platform fee. Tapping a row opens RushOrderDetailActivity with the record
 * id as extra_id. Nothing here waits for a result, so the list loads once per onCreate and is not
 * refreshed after returning from a detail.
 */
package brarivio.future.cn.brarivio.ui.mine;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhusx.core.adapter.Lib_BaseRecyclerAdapter;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Densitys;

import java.util.List;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.PushData;
import brarivio.future.cn.brarivio.ui.order.RushOrderDetailActivity;

/**
 * 竞单信息：我的抢单记录
 */
public class MineRushActivity extends BaseCompatActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    Lib_BaseRecyclerAdapter<PushData> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_rush);
        ButterKnife.bind(this);
        // Runs before the load starts so the adapter exists when __onComplete writes into it.
        init();
        // A local variable is enough because nothing here reloads; it is passed to LoadingHelper
        // along with the RecyclerView.
        LoadData<List<PushData>> loadData = new LoadData<>(LoadData.Api.个人中心竞单信息, this);
        loadData._setOnLoadingListener(new LoadingHelper<List<PushData>>(recyclerView, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<List<PushData>> data) {
                // The list from the reply goes to the adapter when the single load completes.
                adapter._setItemToUpdate(data.getData());
            }
        });
        loadData._loadData();
    }

    private void init() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, _Densitys.dip2px(view.getContext(), 10), 0, 0);
            }
        });
        recyclerView.setAdapter(adapter = new Lib_BaseRecyclerAdapter<PushData>() {
            @Override
            protected int __getLayoutResource(int viewType) {
                return R.layout.item_list_mine_rush;
            }

            @Override
            protected void __bindViewHolder(_ViewHolder holder, int position, final PushData item) {
                // Labels are built by concatenation, with each value placed after its fixed
                // prefix.
                holder.setText(R.id.tv_num, "货单号:" + item.good_num);
                holder.setText(R.id.tv_status, getStatusText(item.indent_status));
                holder.setText(R.id.tv_fromName, item.loading);
                holder.setText(R.id.tv_toName, item.unload);
                holder.setText(R.id.tv_type, item.type);
                holder.setText(R.id.tv_weight, "共" + item.weight + "吨");
                holder.setText(R.id.tv_time, item.use_time);
                holder.setText(R.id.tv_name, item.car_name);
                holder.setText(R.id.tv_license, item.license);
                // For example, rough_weight 5 shows 抢单5吨.
                holder.setText(R.id.tv_rough_weight, "抢单" + item.rough_weight + "吨");
                // For example, terrace_price 20 shows 平台服务费20元.
                holder.setText(R.id.tv_service_price, "平台服务费" + item.terrace_price + "元");
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started without a request code, so returning from the detail screen does
                        // not reload this list.
                        startActivity(new Intent(v.getContext(), RushOrderDetailActivity.class)
                                .putExtra("extra_id", item.id));
                    }
                });
            }
        });
    }

    /**
     * 1审核中 2已通过 3未通过 (as the rush detail reads indent_status)
     */
    private static String getStatusText(String indentStatus) {
        // Switching on a null String would throw; String.valueOf turns null into "null", which
        // reaches the default.
        switch (String.valueOf(indentStatus)) {
            case "1":
                return "审核中";
            case "2":
                return "已通过";
            case "3":
                return "未通过";
            // Unknown or missing states show an empty status.
            default:
                return "";
        }
    }
}
