/*
 * Stand-in for com.xuan.xuanhttplibrary.okhttp.HttpUtils (the chat client's HTTP library, not
 * served by any registry): HttpUtils.get()/post().url(..).params(..).build().execute(callback)
 * sends the request with OkHttp and hands the parsed reply to the callback on the main thread.
 */
package com.xuan.xuanhttplibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.xuan.xuanhttplibrary.okhttp.callback.AbstractCallback;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static OkHttpClient sClient;

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static class Builder {
        private final boolean mPost;
        private String mUrl;
        private Map<String, String> mParams;

        Builder(boolean post) {
            mPost = post;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            mParams = params;
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder();
            if (mPost) {
                FormBody.Builder form = new FormBody.Builder();
                if (mParams != null) {
                    for (Map.Entry<String, String> e : mParams.entrySet()) {
                        if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                    }
                }
                request.url(mUrl).post(form.build());
            } else {
                HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
                if (mParams != null) {
                    for (Map.Entry<String, String> e : mParams.entrySet()) {
                        url.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
                request.url(url.build());
            }
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        public <R extends Result> void execute(final AbstractCallback<?, R> callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            client().newCall(mRequest).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    final R result;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        result = callback.parse(response.body().string());
                    } catch (Exception e) {
                        onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                        return;
                    } finally {
                        response.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                }
            });
        }
    }
}
