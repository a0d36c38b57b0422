/*
 * Wraps each response the client receives in a DownloadResponseBody, so the given listener hears
 * the download's progress as the body is read.
 */
package com.brivanex.mall.blocktrade.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * <section>
 * <p>
 * <p>下载拦截器：把响应体换成会报告读取进度的 DownloadResponseBody
 * <p>
 */

public class DownloadInterceptor implements Interceptor {

    private final DownloadProgressListener listener;

    public DownloadInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request goes on unchanged; newBuilder keeps the status and headers, and only the
        // body is swapped.
        Response originalResponse = chain.proceed(chain.request());
        // 进度在读取响应体时才报告，所以它跟随保存文件的读取
        return originalResponse.newBuilder()
                .body(new DownloadResponseBody(originalResponse.body(), listener))
                .build();
    }
}
