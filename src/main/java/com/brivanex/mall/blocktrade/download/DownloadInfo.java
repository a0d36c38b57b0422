/*
 * A plain mutable holder for one download's file name, source URL, save path and byte counts; it
 * has only getters and setters and checks nothing, so each field stays null or 0 until it is set.
 */
package com.brivanex.mall.blocktrade.download;

/**
 * <section>
 * <p>
 * <p>下载信息：文件名、下载地址、保存路径与进度
 * <p>
 */

public class DownloadInfo {
    // 文件名字
    private String name;
    // 下载地址
    private String url;
    // 保存路径
    private String savePath;
    // 已经读取的长度，续传时作为 RANGE 的起点
    private long readLength;
    // 文件的总长度
    private long contentLength;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getReadLength() {
        return readLength;
    }

    /**
     * Nothing here ties readLength to contentLength; any caller that needs readLength to stay at
     * most contentLength must keep that itself.
     */
    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
