/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * Hears one Lib_BaseRequestData: Id is the loader's id, Request is HttpRequest<Parameter>,
 * Result the type of the data. All calls arrive on the main thread.
 */
package com.zhusx.core.network;

import com.zhusx.core.interfaces.IHttpResult;

public interface OnHttpLoadingListener<Id, Request, Result> {

    /**
     * A request was sent.
     */
    void onLoadStart(Id id, Request request);

    /**
     * The request failed.
     *
     * @param lastData the last successful result of this loader, or null if none came yet
     * @param hasCache true when lastData is not null (an earlier call succeeded)
     * @param message  the reason, for the user
     */
    void onLoadError(Id id, Request request, IHttpResult<Result> lastData, boolean hasCache, String message);

    /**
     * The request succeeded with this result.
     */
    void onLoadComplete(Id id, Request request, IHttpResult<Result> result);
}
