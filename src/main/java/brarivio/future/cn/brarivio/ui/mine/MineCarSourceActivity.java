/*
 * Lists the car sources the user published and reloads the list after a change. onCreate sets up
 * the RecyclerView first and then starts a 个人中心车源管理 load, whose LoadingHelper hands the returned
 * list to the adapter. Tapping a row opens CheyuanDetailActivity for that item as the user's own
 * and waits for a result. A RESULT_OK answer reruns the same loader, so the list reflects the
 * deletion.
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
import brarivio.future.cn.brarivio.home.cheyuan.CheyuanDetailActivity;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.mine.domain.CarSourceData;

/**
 * 车源管理：我发布的车源
 */
public class MineCarSourceActivity extends BaseCompatActivity {
    /**
     * The own car-source detail answers RESULT_OK after a delete; the list is then loaded again.
     */
    final int REQUEST_ID = 0x10;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    Lib_BaseRecyclerAdapter<CarSourceData> adapter;
    /**
     * Kept as a field, unlike in MineRushActivity, so that onActivityResult can rerun the same
     * request.
     */
    LoadData<List<CarSourceData>> loadData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_car_source);
        ButterKnife.bind(this);
        // Runs before the load starts so the adapter exists by the time __onComplete writes into
        // it.
        init();
        loadData = new LoadData<>(LoadData.Api.个人中心车源管理, this);
        // Only the success path is overridden here; how loading and errors are shown on the
        // RecyclerView is left to LoadingHelper.
        loadData._setOnLoadingListener(new LoadingHelper<List<CarSourceData>>(recyclerView, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<List<CarSourceData>> data) {
                // Called on every completed load, including reloads from onActivityResult, with
                // the list from the reply.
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
        recyclerView.setAdapter(adapter = new Lib_BaseRecyclerAdapter<CarSourceData>() {
            @Override
            protected int __getLayoutResource(int viewType) {
                return R.layout.item_list_mine_car_source;
            }

            @Override
            protected void __bindViewHolder(_ViewHolder holder, int position, final CarSourceData item) {
                holder.setText(R.id.tv_name, item.car_name);
                holder.setText(R.id.tv_license, item.license);
                // The status text combines two fields; see getStatusText.
                holder.setText(R.id.tv_status, getStatusText(item));
                holder.setText(R.id.tv_fromCity, item.origin);
                holder.setText(R.id.tv_toCity, item.destination);
                holder.setText(R.id.tv_empty, item.empty);
                holder.setText(R.id.tv_time, item.loading_time);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id and the isMine flag go to the detail screen, and REQUEST_ID
                        // routes its answer back to onActivityResult.
                        startActivityForResult(new Intent(v.getContext(), CheyuanDetailActivity.class)
                                .putExtra("id", item.id)
                                .putExtra("isMine", true), REQUEST_ID);
                    }
                });
            }
        });
    }

    /**
     * status "2" means expired; otherwise source_status gives the review state.
     */
    private static String getStatusText(CarSourceData item) {
        // Checked first, so an expired source shows 已失效 whatever its review state. For example,
        // status "2" with source_status 2 gives 已失效, not 已通过.
        if ("2".equals(item.status)) {
            return "已失效";
        }
        // String.valueOf lets source_status be compared as text. A null object value becomes
        // "null" and, like any value other than 1, 2 or 3, falls to the empty default.
        switch (String.valueOf(item.source_status)) {
            case "1":
                return "审核中";
            case "2":
                return "已通过";
            case "3":
                return "未通过";
            default:
                return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to REQUEST_ID reloads; backing out of the detail screen leaves
        // the list as it was.
        if (requestCode == REQUEST_ID && resultCode == RESULT_OK) {
            loadData._loadData();
        }
    }
}
