package brarivio.future.cn.baselibgxh.network.entity;

/**
 * An error answered by the server: {"error": code, "info": "message"} with code != 0.
 */
public class MamaHaoServerError {

    private int code;
    private String msg;

    public MamaHaoServerError() {
    }

    public MamaHaoServerError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * The server's message, for example "请先登录".
     */
    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "MamaHaoServerError{code=" + code + ", msg=" + msg + "}";
    }
}
