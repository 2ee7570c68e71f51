/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * One call of Lib_BaseRequestData._loadData: it keeps the arguments of that call.
 */
package com.zhusx.core.network;

public class HttpRequest<P> {
    /**
     * The arguments given to _loadData, in order (an empty array for none).
     */
    public Object[] lastObjectsParams;

    public HttpRequest(Object... params) {
        lastObjectsParams = params == null ? new Object[0] : params;
    }
}
