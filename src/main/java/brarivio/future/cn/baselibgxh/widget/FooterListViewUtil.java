package brarivio.future.cn.baselibgxh.widget;

import android.widget.AbsListView;

/**
 * Types for lists with a "load more" footer (see MyListView).
 */
public class FooterListViewUtil {

    /**
     * A scroll listener that is also told when the list reached its end while more data can be
     * loaded.
     */
    public interface FooterScrollListener extends AbsListView.OnScrollListener {
        void onSrollToBottom();
    }
}
