/*
 * Shows the system notification list and lets the user empty it. onCreate sets up the RecyclerView
 * through init, then wires two LoadData requests. The list request fills the shared adapter when
 * it completes. The clear request is sent only from the confirm dialog in onClick and empties that
 * same adapter. A successful clear also sets RESULT_OK, so the screen that started this one can
 * tell the notifications changed.
 */
package brarivio.future.cn.brarivio.ui.message;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.adapter.Lib_BaseRecyclerAdapter;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Densitys;

import java.util.List;

import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialog;
import brarivio.future.cn.baselibgxh.dialog.YesOrNoDialogEntity;
import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.message.domain.NotifyData;

public class SystemNotifyActivity extends BaseCompatActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Kept as a field because onClick sends it later, after the user confirms.
     */
    LoadData<String> clearData;

    /**
     * Shared by both load listeners: the list load fills it and the clear load empties it. It is
     * assigned inside init.
     */
    Lib_BaseRecyclerAdapter<NotifyData> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        ButterKnife.bind(this);
        // init must run before the listeners are wired, since both callbacks dereference adapter
        // and only init assigns it.
        init();
        clearData = new LoadData<>(LoadData.Api.消息系统消息清空, this);
        clearData._setOnLoadingListener(new SimpleHttpListener<String>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> httpRequest, IHttpResult<String> result) {
                // Marks the result OK so the starting screen can tell that a clear happened.
                setResult(RESULT_OK);
                showToast(result.getData());
                adapter._clearItemToUpdate();
            }
        });
        // A local variable, because nothing reloads the list later; only the helper built below
        // holds it.
        LoadData<List<NotifyData>> listData = new LoadData<>(LoadData.Api.消息系统消息列表, this);
        listData._setOnLoadingListener(new LoadingHelper<List<NotifyData>>(recyclerView, listData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<List<NotifyData>> data) {
                adapter._setItemToUpdate(data.getData());
            }
        });
        // The list loads once per onCreate and is not fetched again after a clear; the adapter is
        // emptied locally instead.
        listData._loadData();
    }

    private void init() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a bottom offset of 1dp, converted to pixels for the device density, so rows
                // are split by a thin gap.
                outRect.set(0, 0, 0, _Densitys.dip2px(parent.getContext(), 1));
            }
        });
        recyclerView.setAdapter(adapter = new Lib_BaseRecyclerAdapter<NotifyData>() {
            @Override
            protected int __getLayoutResource(int position) {
                return R.layout.item_list_message_nofify;
            }

            @Override
            protected void __bindViewHolder(Lib_BaseRecyclerAdapter._ViewHolder viewHolder, int position, NotifyData item) {
                viewHolder.setText(R.id.tv_title, item.title);
                viewHolder.setText(R.id.tv_message, item.vice_title);
            }
        });
    }

    @OnClick({
            R.id.tv_titleBar_right,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titleBar_right:
                // Asks for confirmation first; only the BtnOk choice sends the clear request, and
                // any other choice does nothing here.
                new YesOrNoDialog(v.getContext(),
                        new YesOrNoDialogEntity("是否清空系统通知消息?", "取消", "清空"),
                        new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                            @Override
                            public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType type) {
                                switch (type) {
                                    case BtnOk:
                                        clearData._loadData();
                                        break;
                                }
                            }
                        })
                        .show();
                break;
        }
    }
}
