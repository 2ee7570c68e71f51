/*
 * Lists shipper orders filtered by one status tab. The host sets the tab index through setData,
 * and the view loads the 货主订单 API with no arguments. The completion callback picks one of the four
 * lists in OrderData by that index and shows it. Each row summarises an order and opens
 * OrderDetailActivity with its good_num when tapped.
 */
package brarivio.future.cn.brarivio.ui.order;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhusx.core.adapter.Lib_BaseRecyclerAdapter;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Densitys;

import java.util.ArrayList;
import java.util.List;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseAppFragment;
import brarivio.future.cn.brarivio.ui.order.domain.OrderData;

/**
 * @description  货单列表
 */
public class OrderListFragment extends BaseAppFragment {
    Lib_BaseRecyclerAdapter<OrderData.Bean> adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Tab index: 0 picks quanbu, 1 daizhuanghuo, 2 yunshuzhong and 3 jiesu. It is read when the
     * response arrives, not when the request starts.
     */
    int index;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        init();

        LoadData<OrderData> loadData = new LoadData<>(LoadData.Api.货主订单, this);
        loadData._setOnLoadingListener(new LoadingHelper<OrderData>(recyclerView, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<OrderData> data) {
                // A response with no data leaves the adapter showing whatever it had.
                if (data.getData() != null) {
                    List<OrderData.Bean> list = null;
                    switch (index) {
                        case 0:
                            list = data.getData().quanbu;
                            break;
                        case 1:
                            list = data.getData().daizhuanghuo;
                            break;
                        case 2:
                            list = data.getData().yunshuzhong;
                            break;
                        case 3:
                            list = data.getData().jiesu;
                            break;
                    }
                    // A missing list, or an index outside 0..3, becomes an empty list, so the
                    // adapter is cleared instead of keeping the old rows.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    adapter._setItemToUpdate(list);
                }
            }
        });

        loadData._loadData();
    }

    private void init() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only top spacing is added: 10dp, for example 30 px at a density of 3.
                outRect.set(0, _Densitys.dip2px(view.getContext(), 10), 0, 0);
            }
        });
        recyclerView.setAdapter(adapter = new Lib_BaseRecyclerAdapter<OrderData.Bean>() {
            @Override
            protected int __getLayoutResource(int viewType) {
                return R.layout.item_list_order;
            }

            @Override
            protected void __bindViewHolder(_ViewHolder holder, int position, OrderData.Bean data) {
                holder.setText(R.id.tv_num, "货单号:" + data.good_num);
                holder.setText(R.id.tv_count, data.car_num + "辆车运输");
                holder.setText(R.id.tv_fromName, data.loading);
                holder.setText(R.id.tv_fromCity, data.loading_address);
                holder.setText(R.id.tv_toName, data.unload);
                holder.setText(R.id.tv_toCity, data.unload_address);
                holder.setText(R.id.tv_type, data.type);
                // A weight of 20 shows as 共20吨.
                holder.setText(R.id.tv_weight, "共" + data.weight + "吨");
                // The listener is reset on each bind, so a recycled row opens the order it
                // currently shows.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(v.getContext(), OrderDetailActivity.class)
                                .putExtra("extra_id", data.good_num));
                    }
                });

            }
        });
    }

    /**
     * Must be called before the response arrives, because __onComplete reads index to choose the
     * list.
     */
    public void setData(int select) {
        index = select;

    }
}
