/* Stand-in for OkGo's StringCallback: the response's body as text. */
package com.lzy.okgo.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String convertResponse(Response response) throws IOException {
        return response.body().string();
    }
}
