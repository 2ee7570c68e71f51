/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * A loader: _loadData(args) keeps the args in a new HttpRequest and asks the subclass to send it
 * (__requestProtocol); the subclass reports back through _onStart / _onComplete / _onError, on the
 * main thread, and this class hands that to the one listener. The last successful result is kept.
 */
package com.zhusx.core.network;

import com.zhusx.core.interfaces.IHttpResult;

public abstract class Lib_BaseRequestData<Id, Result, Parameter, Transform extends IHttpResult<Result>> {
    private final Id id;
    private OnHttpLoadingListener<Id, HttpRequest<Parameter>, Result> listener;
    private HttpRequest<Parameter> lastRequest;
    private Transform lastData;
    private boolean cancelled;

    public Lib_BaseRequestData(Id id) {
        this.id = id;
    }

    public void _setOnLoadingListener(OnHttpLoadingListener<Id, HttpRequest<Parameter>, Result> listener) {
        this.listener = listener;
    }

    /**
     * Sends a request with these arguments.
     */
    public void _loadData(Object... args) {
        cancelled = false;
        lastRequest = new HttpRequest<Parameter>(args);
        __requestProtocol(id, lastRequest.lastObjectsParams);
    }

    /**
     * Sends the last request again with the same arguments (none if there was no request yet).
     */
    public void _reLoadData() {
        if (lastRequest == null) {
            _loadData();
        } else {
            _loadData(lastRequest.lastObjectsParams);
        }
    }

    /**
     * Results of requests still under way are not handed to the listener any more.
     */
    public void _cancelLoadData() {
        cancelled = true;
    }

    /**
     * True once a request of this loader has succeeded.
     */
    public boolean _hasCache() {
        return lastData != null;
    }

    /**
     * The last successful result, or null.
     */
    public Transform _getLastData() {
        return lastData;
    }

    protected abstract void __requestProtocol(Id id, Object... args);

    protected void _onStart() {
        if (!cancelled && listener != null) {
            listener.onLoadStart(id, lastRequest);
        }
    }

    protected void _onComplete(Transform data) {
        if (cancelled) {
            return;
        }
        lastData = data;
        if (listener != null) {
            listener.onLoadComplete(id, lastRequest, data);
        }
    }

    protected void _onError(String message) {
        if (!cancelled && listener != null) {
            listener.onLoadError(id, lastRequest, lastData, lastData != null, message);
        }
    }
}
