/*
 * Shows one order's details as two pages that share one container and are switched by two tab
 * labels. onCreate reads the order number, gives it to any page the fragment manager restored, and
 * then selects page 0. select restyles both labels; unless the page is already current, it hides
 * the other page and either shows the chosen page or, when none exists under its tag yet, creates
 * it with the order number and adds it.
 */
package brarivio.future.cn.brarivio.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.ui.BaseCompatActivity;

/**
 * 订单详情 of one order (extra "extra_id" = good_num): 货源信息 (SupplyGoodsInfoFragment) and
 * 运输信息 (OrderGoodsInfoFragment), one shown at a time. The second is created when first chosen.
 */
public class OrderDetailActivity extends BaseCompatActivity {
    /**
     * Tags are the only way select finds an existing page, so each page must be added under its
     * own tag.
     */
    private static final String TAG_SUPPLY = "order_supply";
    private static final String TAG_TRANSPORT = "order_transport";

    @BindView(R.id.tv_supply_info)
    TextView tvSupplyInfo;
    @BindView(R.id.tv_transport_info)
    TextView tvTransportInfo;

    String goodNum;
    /**
     * Starts at -1, so the select(0) call in onCreate always runs its transaction.
     */
    int current = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        // Read once here and passed to each page as it is; it stays null when the extra is absent.
        goodNum = getIntent().getStringExtra("extra_id");

        // Pages restored after a re-creation get the order number again before their views are
        // made.
        Fragment supply = getSupportFragmentManager().findFragmentByTag(TAG_SUPPLY);
        if (supply instanceof SupplyGoodsInfoFragment) {
            ((SupplyGoodsInfoFragment) supply).setId(goodNum);
        }
        Fragment transport = getSupportFragmentManager().findFragmentByTag(TAG_TRANSPORT);
        if (transport instanceof OrderGoodsInfoFragment) {
            ((OrderGoodsInfoFragment) transport).setId(goodNum);
        }
        // Page 0 is created here on the first start; page 1 waits for its first tap.
        select(0);
    }

    @OnClick({R.id.tv_supply_info, R.id.tv_transport_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_supply_info:
                select(0);
                break;
            case R.id.tv_transport_info:
                select(1);
                break;
        }
    }

    private void select(int index) {
        tvSupplyInfo.setTextColor(Color.parseColor(index == 0 ? "#028bf3" : "#333333"));
        tvTransportInfo.setTextColor(Color.parseColor(index == 1 ? "#028bf3" : "#333333"));
        tvSupplyInfo.setSelected(index == 0);
        tvTransportInfo.setSelected(index == 1);
        // Repeat tap on the current page: the labels are restyled and no transaction is made.
        if (index == current) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment show = manager.findFragmentByTag(index == 0 ? TAG_SUPPLY : TAG_TRANSPORT);
        // With two pages, each index names one tag to show and the other to hide, so no loop is
        // needed.
        Fragment hide = manager.findFragmentByTag(index == 0 ? TAG_TRANSPORT : TAG_SUPPLY);
        FragmentTransaction transaction = manager.beginTransaction();
        // The other page may not exist yet; for example, 运输信息 is added only on its first tap.
        if (hide != null) {
            transaction.hide(hide);
        }
        if (show != null) {
            transaction.show(show);
        } else if (index == 0) {
            SupplyGoodsInfoFragment fragment = new SupplyGoodsInfoFragment();
            fragment.setId(goodNum);
            transaction.add(R.id.layout_detail_container, fragment, TAG_SUPPLY);
        } else {
            OrderGoodsInfoFragment fragment = new OrderGoodsInfoFragment();
            fragment.setId(goodNum);
            transaction.add(R.id.layout_detail_container, fragment, TAG_TRANSPORT);
        }
        transaction.commit();
        // Recorded so that a repeat tap returns before the transaction.
        current = index;
    }
}
