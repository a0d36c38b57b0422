package com.brivanex.mall.blocktrade.download;

/**
 * <section>
 * <p>
 * <p>下载进度监听器
 * <p>
 */

public interface DownloadProgressListener {
    // 刷新进度
    void progress(long readLength,long contentLength,boolean done);
}
