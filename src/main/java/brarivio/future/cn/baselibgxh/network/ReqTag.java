package brarivio.future.cn.baselibgxh.network;

/**
 * Identifies a request when its result comes back: the request id given to addRequestQueue and
 * the Builder's tag and options.
 */
public class ReqTag {

    private final int reqId;
    private final String tag;
    private final boolean handleSimpleRes;

    private ReqTag(int reqId, String tag, boolean handleSimpleRes) {
        this.reqId = reqId;
        this.tag = tag;
        this.handleSimpleRes = handleSimpleRes;
    }

    public int getReqId() {
        return reqId;
    }

    /**
     * The Builder's tag, or null when none was given.
     */
    public String getTag() {
        return tag;
    }

    /**
     * When true, BaseActivity toasts the failure message itself.
     */
    public boolean isHandleSimpleRes() {
        return handleSimpleRes;
    }

    @Override
    public String toString() {
        return "ReqTag{reqId=" + reqId + ", tag=" + tag + ", handleSimpleRes=" + handleSimpleRes + "}";
    }

    public static class Builder {
        private String tag;
        private boolean handleSimpleRes;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder handleSimpleRes(boolean handleSimpleRes) {
            this.handleSimpleRes = handleSimpleRes;
            return this;
        }

        public ReqTag build(int reqId) {
            return new ReqTag(reqId, tag, handleSimpleRes);
        }
    }
}
