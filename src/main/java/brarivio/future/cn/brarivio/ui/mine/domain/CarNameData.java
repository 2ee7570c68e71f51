/*
 * Pairs an id with a type; string conversion of an item yields only type.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class CarNameData {

    public String id;
    public String type;

    @Override
    public String toString() {
        return type;
    }
}
