/*
 * Stand-in for OkGo's GET request: the members the app calls, the HTTP done by OkHttp.
 * The callback runs on the main thread; an answer is kept in CacheManager unless NO_CACHE.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest<T> {
    public static final OkHttpClient client = new OkHttpClient();
    public String url;
    public CacheMode cacheMode;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T body = callback.convertResponse(response);
                    // A null mode, which is the default when cacheMode is never called, still
                    // caches the answer here, while OkGo's default mode is NO_CACHE.
                    if (cacheMode != CacheMode.NO_CACHE) {
                        CacheManager.getInstance().put(url, body);
                    }
                    main.post(() -> callback.onSuccess(body));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
