/*
 * Supplies a drawable resource id for each index, together with the page count.
 */
package brarivio.future.cn.baselibgxh.widget.pagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
