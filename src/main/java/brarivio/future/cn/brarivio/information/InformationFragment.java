/*
 * Shows a list of news-style items in a RecyclerView and flags unread notifications, using two
 * server requests started when the view is created. onViewCreated binds the views first, then
 * fires two independent loads. The list load hands its data to initView, which installs an adapter
 * that picks a layout per item by whether it has a video. The count load can only reveal the
 * unread marker. Tapping an item opens its detail screen, and the title bar's right button opens
 * the message screen.
 */
package brarivio.future.cn.brarivio.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.adapter.Lib_BaseRecyclerAdapter;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;

import java.util.List;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.network.SimpleHttpListener;
import brarivio.future.cn.brarivio.ui.BaseAppFragment;
import brarivio.future.cn.brarivio.ui.message.InfoDetailActivity;
import brarivio.future.cn.brarivio.ui.message.MessageActivity;
import brarivio.future.cn.brarivio.ui.message.domain.CountEntity;
import brarivio.future.cn.brarivio.ui.message.domain.InfoData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;

public class InformationFragment extends BaseAppFragment {

    @BindView(R.id.iv_read)
    View ivRead;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before the loads below, because their callbacks touch recyclerView
        // and ivRead.
        ButterKnife.bind(this, view);

        LoadData<List<InfoData>> loadData = new LoadData<>(LoadData.Api.资讯列表, this);
        // LoadingHelper receives both the RecyclerView and the load object; only successful
        // completion is overridden here, so a new adapter is set each time this load completes.
        loadData._setOnLoadingListener(new LoadingHelper<List<InfoData>>(recyclerView, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<List<InfoData>> data) {
                initView(data.getData());
            }
        });
        loadData._loadData();

        LoadData<CountEntity> countData = new LoadData<>(LoadData.Api.系统通知数量, this);
        countData._setOnLoadingListener(new SimpleHttpListener<CountEntity>() {
            @Override
            public void onLoadComplete(LoadData.Api api, HttpRequest<Object> request, IHttpResult<CountEntity> result) {
                // The marker is shown when either count string is anything other than "0", for
                // example message_num "3" with carriage_num "0". Nothing here hides it again, so
                // once shown it stays visible for the life of the view.
                if (!"0".equals(result.getData().message_num) || !"0".equals(result.getData().carriage_num)) {
                    ivRead.setVisibility(View.VISIBLE);
                }
            }
        });
        countData._loadData();
    }

    private void initView(List<InfoData> data) {
        // The adapter is built over the list passed in, and getItemViewType reads items back
        // through getListData.
        recyclerView.setAdapter(new Lib_BaseRecyclerAdapter<InfoData>(data) {

            @Override
            protected void __bindViewHolder(_ViewHolder viewHolder, int position, InfoData item) {
                viewHolder.setText(R.id.tv_message, item.title);
                viewHolder.setText(R.id.tv_date, item.create_time);
                FrescoImageView imageView = (FrescoImageView) viewHolder.getView(R.id.iv_image);
                imageView.setImageURI(item.img);
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the tapped item's id to the detail screen as the "extra_id"
                        // extra.
                        startActivity(new Intent(v.getContext(), InfoDetailActivity.class).putExtra("extra_id", item.id));
                    }
                });
            }

            @Override
            protected int __getLayoutResource(int viewType) {
                // View type 1 means the item has a non-empty video field and gets the first item
                // layout; every other type, which is 0 here, gets the second.
                if (viewType == 1)
                    return R.layout.item_list_information_1;
                return R.layout.item_list_information_2;
            }

            @Override
            public int getItemViewType(int position) {
                return TextUtils.isEmpty(getListData().get(position).video) ? 0 : 1;
            }
        });
    }

    @OnClick({R.id.tv_titleBar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_titleBar_right:
                startActivity(new Intent(view.getContext(), MessageActivity.class));
                break;
        }
    }
}
