/*
 * Downloads a file into the public Downloads directory with resume support, as a process-wide
 * singleton. start builds a fresh OkHttp client, with an interceptor handed this manager, and a
 * Retrofit service whose base URL is cut from the target URL. It then requests bytes from the
 * stored read length onward, and FileUtil writes the body on an IO thread. Results reach the
 * registered ProgressListener on the main thread, and the DownloadInfo in info holds the lengths
 * that reStart resumes from.
 */
package com.brivanex.mall.blocktrade.download;

import android.os.Environment;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <section>
 * <p>
 * <p>下载功能的实现
 * <p>
 */

public class DownloadManager implements DownloadProgressListener {
    /**
     * Replaced by each start; progress updates its lengths and downLoad reads the read length for
     * the range and the append decision.
     */
    private DownloadInfo info;

    private ProgressListener progressObserver;

    private Disposable disposable;

    private DownLoadService service;


    //静态内部类实现单例模式
    public static class Holder {
        /**
         * Built when Holder is first initialized, which happens on the first getInstance call;
         * class initialization runs it only once.
         */
        private final static DownloadManager manager = new DownloadManager();
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return Holder.manager;
    }

    /**
     * 接口回调
     * 给UI主线程上的更新UI的方法
     *
     * @param readLength    已经读取的长度
     * @param contentLength 文件的总长度
     * @param done          是否已经下载完成
     */
    @Override
    public void progress(final long readLength, final long contentLength, final boolean done) {
        // Non-positive values are ignored, so a report of 0 keeps the lengths already stored.
        if (readLength > 0){
            info.setReadLength(readLength);
        }
        if (contentLength > 0){
            info.setContentLength(contentLength);
        }

        // Hops to the main thread; info is read at delivery time, so the listener may see lengths
        // newer than these arguments.
        Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (progressObserver != null) {
                        progressObserver.progressChanged(info.getName(), info.getReadLength(), info.getContentLength(), done);
                    }

                });
    }


    /**
     * 实现下载,初始化下载信息，retrofit和okhttp形成一条关联链，保存文件名字和默认保存地址
     *
     * @param httpUrl httpUrl
     * @param name     文件名字
     */
    public void start(String httpUrl, String name) {
        // Stops any running transfer before info is replaced.
        pause();
        info = new DownloadInfo();
        info.setName(name);
        info.setUrl(httpUrl);
        //下载到系统的默认目录
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        info.setSavePath(file.getAbsolutePath());

        DownloadInterceptor interceptor = new DownloadInterceptor(this);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(8, TimeUnit.SECONDS);
        builder.addInterceptor(interceptor);

        // A new client and service on each start, so the base URL follows the current httpUrl.
        service = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getBasUrl(httpUrl))
                .build()
                .create(DownLoadService.class);

        downLoad();//下载
    }

    //截取协议和主机部分（到第一个"/"为止）作为baseUrl
    public String getBasUrl(String orignUrl){
        String url = "";
        int indexOf = orignUrl.indexOf("://");
        if (indexOf != -1) {
            url = orignUrl.substring(0, indexOf + 3);
            orignUrl = orignUrl.substring(indexOf + 3);
        }
        indexOf = orignUrl.indexOf("/");
        if (indexOf != -1) {
            orignUrl = orignUrl.substring(0, indexOf + 1);

        }
        return url + orignUrl;
    }
    /**
     * 实现Observer，以及在Observer中调用ResponseBody的InputStream来保存文件
     */
    private void downLoad() {
        // "bytes=N-" with N the stored read length: 0 asks for the whole file, 1024 resumes at
        // byte 1024. retryWhen sits before map, so write errors bypass it.
        disposable =
                service.download("bytes=" + info.getReadLength() + "-", info.getUrl())
                        .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .map(responseBody -> {//获得文件流,在回调中保存文件
                    // A write failure surfaces as a RuntimeException and reaches the error
                    // callback below.
                    FileUtil.write(responseBody, new File(info.getSavePath()), info);
                    return info;
                })
                        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                            Log.e("下载", "onNext");
                        },
                        throwable -> {
                            Log.e("下载", "onError", throwable);
                            // info keeps its read length after a failure, so reStart can resume
                            // from it.
                            if (progressObserver != null) {
                                progressObserver.downloadFailed(info.getName());
                            }
                        },
                        () -> Log.e("下载", "onCompleted"), disposable -> {

                        });

    }

    public void pause() {
        // The field stays set after disposing, so a second pause just disposes again.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Needs an earlier start, since it reuses service and info.
     */
    public void reStart() {
        downLoad();
    }

    public void setProgressListener(ProgressListener progressObserver) {
        this.progressObserver = progressObserver;
    }

    /**
     * 进度回调接口
     */
    public interface ProgressListener {
        void progressChanged(String name, long readLength, long contentLength, boolean done);

        void downloadFailed(String name);
    }

}
