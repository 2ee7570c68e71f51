package brarivio.future.cn.baselibgxh.domain;

/**
 * One goods type chip of TypeOptionsView. id and name come from the server (_classify_001);
 * sel is the chip's selection state on screen.
 */
public class TypeOptionData {

    private String id;
    private String name;
    private boolean sel;

    public TypeOptionData() {
    }

    public TypeOptionData(String id, String name, boolean sel) {
        this.id = id;
        this.name = name;
        this.sel = sel;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
