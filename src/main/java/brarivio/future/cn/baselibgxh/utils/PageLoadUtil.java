package brarivio.future.cn.baselibgxh.utils;

import java.util.List;

/**
 * Page bookkeeping for a paged list. Usage: updataPage(isRefresh), request getCurrentPage() with
 * getPageSize(), then on the answer handleDatas(shown, received) with received = null after a
 * failure, and judgeHasMoreData(received) for the footer.
 */
public class PageLoadUtil {

    private final int pageSize;
    /**
     * The page asked for last; 0 before the first request.
     */
    private int currentPage = 0;
    /**
     * currentPage before the last updataPage, restored when that page fails.
     */
    private int previousPage = 0;

    public PageLoadUtil(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A refresh asks page 1 again; otherwise the next page is asked.
     */
    public void updataPage(boolean isRefresh) {
        previousPage = currentPage;
        if (isRefresh) {
            currentPage = 1;
        } else {
            currentPage++;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Puts a received page into the shown list: page 1 replaces the list, later pages are
     * appended. A null page (failed request) leaves the list as it is and steps the counter back,
     * and so does an empty later page, so that the same page is asked again next time.
     */
    public <T> void handleDatas(List<T> shown, List<T> newDatas) {
        if (newDatas == null) {
            currentPage = previousPage;
            return;
        }
        if (currentPage <= 1) {
            shown.clear();
            shown.addAll(newDatas);
        } else if (newDatas.isEmpty()) {
            currentPage = previousPage;
        } else {
            shown.addAll(newDatas);
        }
    }

    /**
     * True when a full page came, so there may be another one.
     */
    public boolean judgeHasMoreData(List<?> newDatas) {
        return newDatas != null && newDatas.size() >= pageSize;
    }
}
