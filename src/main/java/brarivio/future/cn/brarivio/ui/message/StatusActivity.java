/*
 * Lists transport status messages and lets the user clear them all. The list request runs once in
 * onCreate through a LoadingHelper bound to the RecyclerView, and its result builds the adapter.
 * The title-bar button asks for confirmation, then sends the clear request. A successful clear
 * empties the adapter, shows the response text and sets RESULT_OK.
 */
package brarivio.future.cn.brarivio.ui.message;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.adapter.Lib_BaseRecyclerAdapter;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;

import java.util.List;

import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialogEntity;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.message.domain.TransportationStatusData;

public class StatusActivity extends BaseCompatActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Null until the list request completes, which is why the clear callback checks it.
     */
    Lib_BaseRecyclerAdapter<TransportationStatusData> adapter;
    /**
     * Held as a field because the dialog callback sends this request long after onCreate.
     */
    LoadData<String> clearData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        ButterKnife.bind(this);
        clearData = new LoadData<>(LoadData.Api.消息运输动态列表清空, this);
        clearData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<String> result) {
                // 列表可能尚未加载成功
                if (adapter != null) {
                    adapter._clearItemToUpdate();
                }
                // The clear response carries a message string that is shown directly.
                showToast(result.getData());
                // Reports to the caller that the list was cleared; no extras are attached.
                setResult(RESULT_OK);
            }
        });
        LoadData<List<TransportationStatusData>> loadData = new LoadData<>(LoadData.Api.消息运输动态列表, this);
        loadData._setOnLoadingListener(new LoadingHelper<List<TransportationStatusData>>(recyclerView, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> httpRequest, IHttpResult<List<TransportationStatusData>> result) {
                init(result.getData());
            }
        });
        loadData._loadData();
    }

    private void init(List<TransportationStatusData> data) {
        // Each item gets a top offset of 2 pixels, forming the gap between rows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 2, 0, 0);
            }
        });
        // The adapter is built on the returned list and also stored in the field for the clear
        // callback.
        recyclerView.setAdapter(adapter = new Lib_BaseRecyclerAdapter<TransportationStatusData>(data) {
            @Override
            protected void __bindViewHolder(Lib_BaseRecyclerAdapter._ViewHolder viewHolder, int position, TransportationStatusData item) {
                viewHolder.setText(R.id.tv_no, "货单号: " + item.good_num);
                // For example, license "A1" and car name "Van" give "[A1  Van]", with two spaces
                // between.
                viewHolder.setText(R.id.tv_name, String.format("[%s  %s]", item.license, item.car_name));
                viewHolder.setText(R.id.tv_message, item.dynamic);
                // An empty time is skipped; otherwise the space between date and time becomes a
                // line break, so they show on two lines.
                if (!TextUtils.isEmpty(item.create_time)) {
                    viewHolder.setText(R.id.tv_date, item.create_time.replace(" ", "\n"));
                }
            }

            @Override
            protected int __getLayoutResource(int layoutType) {
                return R.layout.item_list_notify_yun;
            }
        });
    }

    @OnClick({R.id.tv_titleBar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_titleBar_right:
                new YesOrNoDialog(view.getContext(), new YesOrNoDialogEntity("是否清空运输消息?", "取消", "清空"), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                    @Override
                    public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                        switch (yesOrNoType){
                            // Only the confirm button clears; the cancel choice sends nothing.
                            case BtnOk:
                                clearData._loadData();
                                break;
                        }
                    }
                }).show();
                break;
        }
    }
}
