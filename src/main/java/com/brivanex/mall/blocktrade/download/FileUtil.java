/*
 * Copies a response body stream to a local file, appending when the DownloadInfo already records
 * downloaded bytes so a ranged resume continues the existing file.
 */
package com.brivanex.mall.blocktrade.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * <section>
 * <p>
 * <p>保存文件
 * <p>
 */

public class FileUtil {
    //将文件写入本地
    public static void write(ResponseBody responseBody, File file, DownloadInfo info) {
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(responseBody.byteStream());
            // Parent directories are created only when the file is also absent.
            if (!file.exists() && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Append when read length > 0 matches the "bytes=N-" range request; with 0 the file is
            // truncated.
            fileOutputStream = new FileOutputStream(file, info.getReadLength() > 0);
            byte[] buffer = new byte[1024 * 4];
            int len;
            // Copies in 4 KB chunks, flushing after each write.
            while ((len = bis.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                fileOutputStream.flush();
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            // Rethrown unchecked so callers need not declare IOException; both streams still close
            // in finally, with close errors only printed.
            throw new RuntimeException(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
