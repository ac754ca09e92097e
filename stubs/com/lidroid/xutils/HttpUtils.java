// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): sends real HTTP requests through OkHttp 3.12.
// GET puts all parameters in the query string; POST sends the body parameters form-encoded, or as
// multipart/form-data when a File parameter is present. Callbacks run on the main thread; a status
// below 300 goes to onSuccess with the body as String, anything else to onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
     * request; with no handle there is no cancelling here, and RequestCallBack only gets onStart,
     * onSuccess and onFailure, never the progress or cancel callbacks of the library.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        final Request request;
        try {
            request = build(method, url, params == null ? new RequestParams() : params);
        } catch (IllegalArgumentException e) {
            fail(callBack, new HttpException(e), e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    ResponseBody rb = response.body();
                    body = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (code >= 300) {
                    fail(callBack, new HttpException(code, response.message()), body);
                    return;
                }
                onMain(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess(new ResponseInfo<>((T) body, code));
                        }
                    }
                });
            }
        });
    }

    private static Request build(HttpRequest.HttpMethod method, String url, RequestParams params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (RequestParams.Param p : params.getQueryStringParams()) {
            urlBuilder.addQueryParameter(p.name, (String) p.value);
        }
        Request.Builder builder = new Request.Builder();
        if (method == HttpRequest.HttpMethod.GET) {
            for (RequestParams.Param p : params.getBodyParams()) {
                if (p.value instanceof String) {
                    urlBuilder.addQueryParameter(p.name, (String) p.value);
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        boolean multipart = false;
        for (RequestParams.Param p : params.getBodyParams()) {
            if (p.value instanceof File) {
                multipart = true;
                break;
            }
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (RequestParams.Param p : params.getBodyParams()) {
                if (p.value instanceof File) {
                    File file = (File) p.value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    mb.addFormDataPart(p.name, file.getName(),
                            RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
                } else {
                    mb.addFormDataPart(p.name, (String) p.value);
                }
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (RequestParams.Param p : params.getBodyParams()) {
                fb.add(p.name, (String) p.value);
            }
            body = fb.build();
        }
        return builder.url(urlBuilder.build()).post(body).build();
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
