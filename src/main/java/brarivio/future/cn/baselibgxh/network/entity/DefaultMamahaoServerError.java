package brarivio.future.cn.baselibgxh.network.entity;

/**
 * The server error every request reports; the type argument E of the request classes only
 * documents it.
 */
public class DefaultMamahaoServerError extends MamaHaoServerError {

    public DefaultMamahaoServerError() {
    }

    public DefaultMamahaoServerError(int code, String msg) {
        super(code, msg);
    }
}
