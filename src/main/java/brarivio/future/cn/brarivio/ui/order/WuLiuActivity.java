/*
 * Shows one order's transport detail. onCreate reads two intent extras and requests the detail
 * through LoadData, with LoadingHelper wrapping layoutContent. The completion callback passes the
 * result to init. init fills the driver header, builds the timeline adapter from the dongtai list
 * and stores the result in data. The driver tap handler reads data, so until the load completes a
 * tap does nothing.
 */
package brarivio.future.cn.brarivio.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhusx.core.adapter.Lib_BaseRecyclerAdapter;
import com.zhusx.core.interfaces.IHttpResult;
import com.zhusx.core.network.HttpRequest;
import com.zhusx.core.utils._Densitys;
import com.zhusx.core.utils._Intents;
import com.zhusx.core.utils._Lists;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.network.LoadData;
import brarivio.future.cn.brarivio.network.LoadingHelper;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;
import brarivio.future.cn.brarivio.ui.order.domain.WuliuData;
import brarivio.future.cn.brarivio.widget.FrescoImageView;

public class WuLiuActivity extends BaseCompatActivity {

    @BindView(R.id.iv_image)
    FrescoImageView ivImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_license)
    TextView tvLicense;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;

    /**
     * Set only in init after a successful load. It stays null before that, which the click handler
     * checks.
     */
    WuliuData data;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_wuliu);
        ButterKnife.bind(this);
        // Both extras go to _loadData in this order. A missing extra arrives as null.
        String car_id = getIntent().getStringExtra("extra_id");
        String good_num = getIntent().getStringExtra("extra_String");
        LoadData<WuliuData> loadData = new LoadData<>(LoadData.Api.货主订单运输详情, this);
        // LoadingHelper gets layoutContent and the loader. Results reach init here only through
        // __onComplete.
        loadData._setOnLoadingListener(new LoadingHelper<WuliuData>(layoutContent, loadData) {
            @Override
            public void __onComplete(HttpRequest<Object> request, IHttpResult<WuliuData> data) {
                WuLiuActivity.this.init(data.getData());
            }
        });
        loadData._loadData(car_id, good_num);
    }


    private void init(WuliuData wuliuData) {
        data = wuliuData;
        tvName.setText(wuliuData.car_name);
        tvLicense.setText(wuliuData.license);
        // For rough_weight "30" the label reads 装货: 30吨. The value is inserted as received, so
        // null shows as the text null.
        tvWeight.setText("装货: " + wuliuData.rough_weight + "吨");
        ivImage.setImageURI(wuliuData.avatar_url);
        // Without a dongtai list no adapter is set, so the timeline stays empty while the header
        // still shows.
        if (wuliuData.dongtai != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            recyclerView.setAdapter(new Lib_BaseRecyclerAdapter<WuliuData.Bean>(wuliuData.dongtai) {
                @Override
                protected void __bindViewHolder(_ViewHolder viewHolder, int position, WuliuData.Bean bean) {
                    viewHolder.setText(R.id.tv_message, bean.dynamic);
                    viewHolder.setText(R.id.tv_date, bean.create_time);
                    // The first entry hides its connector line. INVISIBLE still keeps the line's
                    // space in the layout.
                    viewHolder.getView(R.id.line).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                    // Entries without pictures get GONE, which also removes the image row's space.
                    if (_Lists.isEmpty(bean.img)) {
                        viewHolder.getView(R.id.layout_images).setVisibility(View.GONE);
                    } else {
                        LinearLayout imageLayout = (LinearLayout) viewHolder.getView(R.id.layout_images);
                        imageLayout.setVisibility(View.VISIBLE);
                        // Row views are recycled, so images added for an earlier entry must be
                        // cleared first. Otherwise they pile up.
                        imageLayout.removeAllViews();
                        for (int i = 0; i < bean.img.size(); i++) {
                            // The item is inflated without a parent, so it carries no layout
                            // params. Its size is supplied at addView: 70 by 60 dp, converted to
                            // pixels.
                            FrescoImageView iv = (FrescoImageView) inflater.inflate(R.layout.item_grid_images, null, false);
                            iv.setImageURI(bean.img.get(i));
                            imageLayout.addView(iv, new LinearLayout.LayoutParams(_Densitys.dip2px(WuLiuActivity.this, 70), _Densitys.dip2px(WuLiuActivity.this, 60)));
                        }
                    }
                }

                @Override
                protected int __getLayoutResource(int viewType) {
                    return R.layout.item_list_transport;
                }
            });
        }
    }

    @OnClick({R.id.tv_driver})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_driver:
                // Ignores the tap both before the load completes and when the mobile number is
                // blank.
                if (data != null && !TextUtils.isEmpty(data.car_mobile)) {
                    new AlertDialog.Builder(this)
                            .setMessage("是否拨打电话给司机?")
                            .setNegativeButton("拨打", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    _Intents.dialPhone(WuLiuActivity.this, data.car_mobile);
                                }
                            })
                            .setPositiveButton("取消", null).create().show();
                }
                break;

        }
    }

}
