/*
 * Builds the per-phone avatar file path under the external cache directory, and checks for or
 * deletes that file.
 */
package com.dratetra.mall.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 本地头像文件工具。头像缓存在外部缓存目录下，文件名为 avatar + 手机号 + .png，
 * 与 ImgUtils.setImageAvatar 保存的位置相同。
 */
public class AssistUtil {

    private AssistUtil() {
    }

    /**
     * 某个手机号对应的本地头像路径
     */
    public static String getAvatarPath(Context context, String userPhone) {
        // The phone number is inserted as is, so 13812345678 gives the cache directory plus
        // /avatar13812345678.png.
        return context.getExternalCacheDir() + "/avatar" + userPhone + ".png";
    }

    /**
     * 本地头像文件是否存在
     */
    public static boolean isMyAvatarPicExist(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * 删除本地头像文件（不存在时什么也不做）
     */
    public static void deleteImage(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // isFile is checked first, so a missing path or a directory is left alone; only a failed
        // delete of an existing file is logged.
        if (file.isFile() && !file.delete()) {
            LogUtils.e("AssistUtil", "删除失败：" + path);
        }
    }
}
