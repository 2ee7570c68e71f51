/*
 * Shows the transport records of one shipper order as a list. Once the view exists it binds the
 * RecyclerView and installs the adapter, then requests the 货主订单运输信息 API with good_num and hands
 * the returned list to the adapter. good_num must be set through setId before the view is created,
 * because it is read when the request starts and again when a row's message is tapped. Each row
 * shows vehicle, load weight and status, and offers a confirmation dialog to dial the driver and a
 * link to WuLiuActivity for that vehicle.
 */
package brarivio.future.cn.brarivio.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhusx.core.adapter.Lib_BaseRecyclerAdapter;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Densitys;
import com.zhusx.core.utils._Intents;

import java.util.List;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseAppFragment;
import brarivio.future.cn.brarivio.ui.order.domain.YunShuData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;

public class OrderGoodsInfoFragment extends BaseAppFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Assigned inside initView, which runs before the load starts, so the completion callback
     * finds it set.
     */
    Lib_BaseRecyclerAdapter<YunShuData> adapter ;
    public String good_num ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_goods_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before initView, since initView uses recyclerView.
        ButterKnife.bind(this, view);
        initView();

        LoadData<List<YunShuData>> loadData = new LoadData<>(LoadData.Api.货主订单运输信息, this);
        loadData._setOnLoadingListener(new LoadingHelper<List<YunShuData>>(recyclerView, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<List<YunShuData>> data) {
                // The adapter's whole item list is replaced with the response data, not appended
                // to.
                adapter._setItemToUpdate(data.getData());
            }
        });
        loadData._loadData(good_num);

    }

    private void initView() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets a top offset of 10dp converted to pixels and right and bottom
                // offsets of 10 raw pixels, with no left offset.
                outRect.set(0, _Densitys.dip2px(view.getContext(), 10), 10, 10);
            }
        });
        recyclerView.setAdapter(adapter = new Lib_BaseRecyclerAdapter<YunShuData>() {
            @Override
            protected int __getLayoutResource(int viewType) {
                return R.layout.item_list_order_goods;
            }

            @Override
            protected void __bindViewHolder(_ViewHolder viewHolder, int position, YunShuData item) {
                viewHolder.setText(R.id.tv_name,item.car_name);
                viewHolder.setText(R.id.tv_car_num,item.license);
                // A rough_weight of 12 shows as 装货:12吨.
                viewHolder.setText(R.id.tv_count,"装货:"+item.rough_weight +"吨");
                FrescoImageView imageView = (FrescoImageView)viewHolder.getView(R.id.iv_image);
                imageView.setImageURI(item.avatar_url);

                // String.valueOf turns the status into text, so a value of 2 matches case "2". Any
                // value other than 1, 2 or 3 leaves tv_type as it was.
                switch (String.valueOf(item.carriage_status)){
                    case "1":
                        viewHolder.setText(R.id.tv_type,"待装货");
                        break;
                    case "2":
                        viewHolder.setText(R.id.tv_type,"运输中");
                        break;
                    case "3":
                        viewHolder.setText(R.id.tv_type,"已结束");
                        break;
                }
                viewHolder.setText(R.id.tv_message,item.carriage);
                // The listener is set on every bind and replaces the one a recycled view held, so
                // a tap always acts on the item currently bound.
                viewHolder.getView(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null or empty car_mobile the tap does nothing.
                        if(!TextUtils.isEmpty(item.car_mobile)) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage("是否拨打电话给司机?")
                                    .setNegativeButton("拨打", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            _Intents.dialPhone(getActivity(), item.car_mobile);
                                        }
                                    })
                                    .setPositiveButton("取消", null)
                                    .create()
                                    .show();
                        }

                    }
                });

                viewHolder.getView(R.id.tv_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // car_id is sent as extra_id and this fragment's good_num as extra_String.
                        startActivity(new Intent(v.getContext(), WuLiuActivity.class)
                                .putExtra("extra_id", item.car_id).putExtra("extra_String", good_num));
                    }
                });

            }
        });
    }

    /**
     * Only affects the request if it is called before onViewCreated runs.
     */
    public void setId(String text) {
        good_num  = text ;
    }

}
