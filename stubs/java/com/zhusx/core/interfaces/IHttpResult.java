/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * The result of one request, as handed to OnHttpLoadingListener.
 */
package com.zhusx.core.interfaces;

public interface IHttpResult<T> {

    boolean isSuccess();

    T getData();

    String getMessage();
}
