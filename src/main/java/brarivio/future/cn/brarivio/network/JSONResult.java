/*
 * Carries the parsed payload and a message; isSuccess returns true unconditionally, because
 * BaseLoadData reports failures through _onError instead.
 */
package brarivio.future.cn.brarivio.network;

import com.zhusx.core.interfaces.IHttpResult;

public class JSONResult<T> implements IHttpResult<T> {
    public String errorMessage;
    T data;

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }
}
