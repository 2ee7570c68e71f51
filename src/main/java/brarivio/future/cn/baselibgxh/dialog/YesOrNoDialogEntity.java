package brarivio.future.cn.baselibgxh.dialog;

/**
 * Texts of a YesOrNoDialog. cancelText null means the dialog has only the OK button.
 */
public class YesOrNoDialogEntity {

    private final String message;
    private final String cancelText;
    private final String okText;

    public YesOrNoDialogEntity(String message, String cancelText, String okText) {
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    public String getMessage() {
        return message;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getOkText() {
        return okText;
    }
}
