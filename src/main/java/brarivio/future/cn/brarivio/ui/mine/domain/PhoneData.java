/*
 * Holds a name and a number, which toString joins with a colon.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class PhoneData {
    public String mobile;
    public String name;

    @Override
    public String toString() {
        // E.g. name "A" and mobile "123" give "A:123"; a null name gives "null:123".
        return name + ":" + mobile;
    }
}
