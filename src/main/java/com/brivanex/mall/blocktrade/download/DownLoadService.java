/*
 * Retrofit API that streams a file from an absolute URL, passing a byte-range value as the RANGE
 * request header.
 */
package com.brivanex.mall.blocktrade.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownLoadService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("RANGE") String start, @Url String url);
}
