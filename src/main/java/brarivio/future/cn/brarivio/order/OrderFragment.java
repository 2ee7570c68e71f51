/*
 * Hosts four order lists behind four tab labels and shows one at a time in a single child
 * container. onViewCreated binds the views, hands the index back to any child list restored by the
 * fragment manager, resets current and selects tab 0. Each tap then calls select, which restyles
 * all four labels, hides every other existing list, and shows the chosen one or adds it. Lists are
 * found by tag, so a list added once is hidden rather than removed and is reused on later taps
 * instead of being created again.
 */
package brarivio.future.cn.brarivio.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import brarivio.future.cn.brarivio.R;
import brarivio.future.cn.brarivio.ui.BaseAppFragment;
import brarivio.future.cn.brarivio.ui.order.OrderListFragment;

/**
 * 订单 tab: 全部 / 待装货 / 运输中 / 已结束, one OrderListFragment each (setData 0..3), shown one at
 * a time in the same container. A list is created when its tab is first chosen.
 */
public class OrderFragment extends BaseAppFragment {
    /**
     * With the tab index appended (for example "order_list_2" for 运输中), this is the only key
     * select and onViewCreated use to find an existing list, so both must build tags the same way.
     */
    private static final String TAG_PREFIX = "order_list_";

    @BindView(R.id.tv_order_all)
    TextView tvAll;
    @BindView(R.id.tv_order_wait)
    TextView tvWait;
    @BindView(R.id.tv_order_transport)
    TextView tvTransport;
    @BindView(R.id.tv_order_end)
    TextView tvEnd;

    TextView[] tabs;
    /**
     * Index of the list now shown, or -1 when none is; select skips the fragment transaction when
     * asked for this index again.
     */
    int current = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The array order must match the indices used in onClick and setData: 0 全部, 1 待装货, 2 运输中,
        // 3 已结束.
        tabs = new TextView[]{tvAll, tvWait, tvTransport, tvEnd};
        // Lists restored after a re-creation get their index back before their views are made.
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_PREFIX + i);
            if (fragment instanceof OrderListFragment) {
                ((OrderListFragment) fragment).setData(i);
            }
        }
        // Reset because this is a new view: if a stale index from an earlier view were left here,
        // select(0) could return early and never show or add the first list.
        current = -1;
        select(0);
    }

    @OnClick({R.id.tv_order_all, R.id.tv_order_wait, R.id.tv_order_transport, R.id.tv_order_end})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order_all:
                select(0);
                break;
            case R.id.tv_order_wait:
                select(1);
                break;
            case R.id.tv_order_transport:
                select(2);
                break;
            case R.id.tv_order_end:
                select(3);
                break;
        }
    }

    private void select(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Runs on every call, even a repeat tap, so exactly one label is blue and selected and
            // the other three are dark gray.
            tabs[i].setTextColor(Color.parseColor(i == index ? "#028bf3" : "#333333"));
            tabs[i].setSelected(i == index);
        }
        // Repeat tap on the tab already shown: the labels are restyled above and the fragments are
        // left as they are.
        if (index == current) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides each existing list other than the target; tabs never opened have no fragment under
        // their tag and are skipped.
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAG_PREFIX + i);
            if (fragment != null && i != index) {
                transaction.hide(fragment);
            }
        }
        Fragment target = manager.findFragmentByTag(TAG_PREFIX + index);
        // First visit to this tab: the list gets its index before it is added under its tag, so
        // later taps find it and only show it.
        if (target == null) {
            OrderListFragment listFragment = new OrderListFragment();
            listFragment.setData(index);
            transaction.add(R.id.layout_order_container, listFragment, TAG_PREFIX + index);
        } else {
            transaction.show(target);
        }
        transaction.commit();
        // Recorded so that a later tap on the same tab returns early.
        current = index;
    }
}
