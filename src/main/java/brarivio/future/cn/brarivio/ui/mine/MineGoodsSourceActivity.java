/*
 * Lists the goods sources the user published and reloads the list after a change. onCreate sets up
 * the RecyclerView first and then starts a 个人中心货源管理 load, whose LoadingHelper hands the returned
 * list to the adapter. Each row shows the route, a status derived from good_status, the cargo
 * type, the total and remaining tonnage, the unit price and the time. Tapping a row opens
 * HuoyuanDetailActivity for that item as the user's own, and a RESULT_OK answer reruns the kept
 * loader.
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
import brarivio.future.cn.brarivio.home.cheyuan.HuoyuanDetailActivity;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.GoodsSourceData;

/**
 * 货源管理：我发布的货源
 */
public class MineGoodsSourceActivity extends BaseCompatActivity {
    /**
     * The own goods detail answers RESULT_OK after ending a listing; the list is then loaded again.
     */
    final int REQUEST_ID = 0x11;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    Lib_BaseRecyclerAdapter<GoodsSourceData> adapter;
    /**
     * Kept as a field so that onActivityResult can rerun the same request.
     */
    LoadData<List<GoodsSourceData>> loadData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_goods_source);
        ButterKnife.bind(this);
        // Runs before the load starts so the adapter exists when __onComplete fills it.
        init();
        loadData = new LoadData<>(LoadData.Api.个人中心货源管理, this);
        loadData._setOnLoadingListener(new LoadingHelper<List<GoodsSourceData>>(recyclerView, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<List<GoodsSourceData>> data) {
                // Called on every completed load, including reloads triggered by onActivityResult.
                adapter._setItemToUpdate(data.getData());
            }
        });
        loadData._loadData();
    }

    private void init() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts a 10dp gap above every item, including the first, converted to pixels for
                // the device's density.
                outRect.set(0, _Densitys.dip2px(view.getContext(), 10), 0, 0);
            }
        });
        recyclerView.setAdapter(adapter = new Lib_BaseRecyclerAdapter<GoodsSourceData>() {
            @Override
            protected int __getLayoutResource(int viewType) {
                return R.layout.item_list_mine_goods_source;
            }

            @Override
            protected void __bindViewHolder(_ViewHolder holder, int position, final GoodsSourceData item) {
                holder.setText(R.id.tv_fromName, item.loading);
                holder.setText(R.id.tv_toName, item.unload);
                holder.setText(R.id.tv_status, getStatusText(item.good_status));
                holder.setText(R.id.tv_type, item.type);
                // Built by string concatenation; for example, weight 30 shows 共30吨.
                holder.setText(R.id.tv_weight, "共" + item.weight + "吨");
                // When surplus_weight is null the field is left empty instead of reading 剩余null吨;
                // a value of 12 shows 剩余12吨.
                holder.setText(R.id.tv_surplus, item.surplus_weight == null ? "" : "剩余" + item.surplus_weight + "吨");
                // For example, good_price 80 shows 80元/吨.
                holder.setText(R.id.tv_price, item.good_price + "元/吨");
                holder.setText(R.id.tv_time, item.use_time);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id and isMine go to the detail screen, and REQUEST_ID links its
                        // answer back to onActivityResult.
                        startActivityForResult(new Intent(v.getContext(), HuoyuanDetailActivity.class)
                                .putExtra("id", item.id)
                                .putExtra("isMine", true), REQUEST_ID);
                    }
                });
            }
        });
    }

    /**
     * 1审核中 2进行中 3审核失败 其他已结束 (as the goods detail reads good_status)
     */
    private static String getStatusText(String goodStatus) {
        // Switching on a null String would throw NullPointerException; String.valueOf turns null
        // into "null", which reaches the default.
        switch (String.valueOf(goodStatus)) {
            case "1":
                return "审核中";
            case "2":
                return "进行中";
            case "3":
                return "审核失败";
            default:
                // Any other value, including null, shows 已结束; the car and rush lists show an empty
                // status in that case instead.
                return "已结束";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to REQUEST_ID reloads; backing out leaves the list unchanged.
        if (requestCode == REQUEST_ID && resultCode == RESULT_OK) {
            loadData._loadData();
        }
    }
}
