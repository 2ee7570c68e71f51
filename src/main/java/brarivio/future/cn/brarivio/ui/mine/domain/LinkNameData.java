/*
 * Holds a contact name and number; toString returns only linkname, never mobile.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class LinkNameData {
    public String linkname;
    public String mobile;

    @Override
    public String toString() {
        return linkname;
    }
}
