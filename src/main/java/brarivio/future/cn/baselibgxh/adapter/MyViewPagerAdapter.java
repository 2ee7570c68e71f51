package brarivio.future.cn.baselibgxh.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages over a list of views. setSize sets the page count; page p shows view p % views.size(),
 * so setSize(Integer.MAX_VALUE) gives an endless loop over the views.
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private final List<View> views;
    private int size;
    /**
     * The page position each view was last placed at.
     */
    private final Map<View, Integer> placedAt = new IdentityHashMap<>();

    public MyViewPagerAdapter(List<View> views) {
        this.views = views;
        this.size = views == null ? 0 : views.size();
    }

    public void setSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views == null || views.isEmpty() ? 0 : size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        // when looping, the same view may still sit at another page position: move it here
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        placedAt.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // when looping, a view shared by several positions may already have been moved to another
        // page by instantiateItem: leave it there
        Integer placed = placedAt.get(view);
        if (placed != null && placed == position) {
            placedAt.remove(view);
            container.removeView(view);
        }
    }
}
