/* Stand-in for OkGo's callback: turns an OkHttp response into T, then reports on the main thread. */
package com.lzy.okgo.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T convertResponse(Response response) throws IOException;

    /**
     * This stub passes the converted body straight to onSuccess, while OkGo passes a Response
     * wrapper holding that body.
     */
    public abstract void onSuccess(T body);

    public void onError(Exception e) {
    }
}
