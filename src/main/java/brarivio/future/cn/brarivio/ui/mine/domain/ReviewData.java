/*
 * Holds a review status and reason; ReviewProgressActivity reads user_status as "1", "2" or "3".
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class ReviewData {
    public String user_status;
    public String reason;
}
