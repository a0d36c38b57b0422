/*
 * Wraps the PictureSelector library in static entry points for gallery, camera and avatar picking.
 * All of them share one result wrapper and, when compression is requested, one compression engine.
 * The picker loads its images through the Glide-backed engine. With compression on, the library
 * passes the chosen URIs to onStartCompress, which decodes each one at reduced size on a
 * background thread, applies its EXIF rotation, writes a JPEG into the cache directory and reports
 * each path on the main thread. The wrapper forwards only non-empty results to the caller.
 */
package com.brivanex.mall.blocktrade.view.selectpicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择（PictureSelector）的封装：相册选择、直接拍照、选头像。图片用 Glide 加载；
 * 需要压缩时把选中的图片缩到长边不超过 1280 像素、按 JPEG 80% 质量写入缓存目录，
 * 结果里 getCompressPath()/getAvailablePath() 即压缩后的文件。
 */
public class PictureUtils {
    /**
     * 压缩后长边的最大像素
     */
    private static final int MAX_SIZE = 1280;

    /**
     * 选择结果回调，取消选择时不回调
     */
    public interface OnPictureSelectorResultListener {
        void onResult(ArrayList<LocalMedia> result);
    }

    /**
     * 打开相册选择
     *
     * @param chooseMode    选择的类型，如 SelectMimeType.ofImage()
     * @param selectedList  已选中的图片
     * @param maxSelectNum  最多选几张
     * @param selectionMode 单选 SelectModeConfig.SINGLE（1）或多选 SelectModeConfig.MULTIPLE（2）
     * @param isCompress    是否压缩
     */
    public static void create(Context context, int chooseMode, List<LocalMedia> selectedList, int maxSelectNum,
                              int selectionMode, boolean isCompress, OnPictureSelectorResultListener listener) {
        // selectedList is handed to the picker, so earlier picks open as already chosen.
        PictureSelectionModel model = PictureSelector.create(context)
                .openGallery(chooseMode)
                .setImageEngine(GlideEngine.INSTANCE)
                .setSelectionMode(selectionMode)
                .setMaxSelectNum(maxSelectNum)
                .setSelectedData(selectedList);
        // The compression engine is attached only when isCompress is true.
        if (isCompress) {
            model.setCompressEngine(ImageCompressEngine.INSTANCE);
        }
        model.forResult(new ResultCallback(listener));
    }

    /**
     * 直接打开相机拍照
     *
     * @param isCompress 是否压缩
     */
    public static void openCamera(Context context, boolean isCompress, OnPictureSelectorResultListener listener) {
        PictureSelectionCameraModel model = PictureSelector.create(context)
                .openCamera(SelectMimeType.ofImage());
        if (isCompress) {
            model.setCompressEngine(ImageCompressEngine.INSTANCE);
        }
        model.forResult(new ResultCallback(listener));
    }

    /**
     * 选一张图片作头像，压缩后返回
     */
    public static void createAvatar(Context context, List<LocalMedia> selectedList, OnPictureSelectorResultListener listener) {
        // Always one image, single-select mode, with compression on.
        create(context, SelectMimeType.ofImage(), selectedList, 1, SelectModeConfig.SINGLE, true, listener);
    }

    private static class ResultCallback implements OnResultCallbackListener<LocalMedia> {
        private final OnPictureSelectorResultListener listener;

        ResultCallback(OnPictureSelectorResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // Null or empty results are dropped, and onCancel below is empty, so the caller's
            // listener hears nothing when the user backs out.
            if (listener != null && result != null && result.size() > 0) {
                listener.onResult(result);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 用 Glide 加载相册和预览里的图片
     */
    private static class GlideEngine implements ImageEngine {
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            // Album covers and grid cells are requested at small fixed sizes, 180 and 200 px, and
            // center-cropped, rather than at full resolution.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }

    /**
     * 在后台线程缩小并重新编码图片，完成后在主线程逐个回调（源 -> 压缩文件路径，失败时为 null）
     */
    private static class ImageCompressEngine implements CompressFileEngine {
        static final ImageCompressEngine INSTANCE = new ImageCompressEngine();

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            // The application context is captured so the background thread does not hold on to the
            // caller's context.
            final Context appContext = context.getApplicationContext();
            final Handler handler = new Handler(Looper.getMainLooper());
            // One new thread per call handles every source in turn; each source gets exactly one
            // callback, posted in source order, with out set to null when compression failed.
            new Thread(() -> {
                for (Uri uri : source) {
                    // A file URI is reported under its bare path, any other URI under its full
                    // string form.
                    final String key = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
                    final String out = compress(appContext, uri);
                    handler.post(() -> call.onCallback(key, out));
                }
            }).start();
        }

        /**
         * Returns the output file's absolute path, or null when the image can't be decoded or any
         * step throws.
         */
        private static String compress(Context context, Uri uri) {
            try {
                // The first pass reads only the dimensions, without allocating pixels; the stream
                // is opened again for the real decode because this one is consumed.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = open(context, uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                int sample = 1;
                // Doubles the sample until the long edge fits. For 4000x3000, 4000/1 and 4000/2
                // exceed 1280 but 4000/4 = 1000 does not, so the image is decoded at quarter
                // scale, about 1000x750. Powers of two are what the decoder honours.
                while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIZE) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap bitmap;
                try (InputStream in = open(context, uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                if (bitmap == null) {
                    return null;
                }
                // The rotation is applied to the pixels because the JPEG written below carries no
                // EXIF data, so the orientation tag would otherwise be lost.
                int degrees = readRotation(context, uri);
                if (degrees != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // createBitmap can return the same object when nothing changes, so the source
                    // is recycled only when a new bitmap came back.
                    if (rotated != bitmap) {
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                }
                // Names combine the current time with the URI's hash, so sources compressed in the
                // same millisecond usually get different files.
                File outFile = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
                try (FileOutputStream os = new FileOutputStream(outFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                }
                bitmap.recycle();
                return outFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static int readRotation(Context context, Uri uri) {
            try {
                ExifInterface exif;
                if ("content".equals(uri.getScheme())) {
                    // The InputStream constructor of android.media.ExifInterface exists only from
                    // API 24, so content URIs on older versions are treated as unrotated.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        return 0;
                    }
                    try (InputStream in = open(context, uri)) {
                        exif = new ExifInterface(in);
                    }
                } else {
                    exif = new ExifInterface(uri.getPath() != null ? uri.getPath() : uri.toString());
                }
                // Only the three pure rotations are mapped. Mirrored or missing orientations, and
                // any read failure, give 0.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (Exception e) {
                return 0;
            }
        }

        private static InputStream open(Context context, Uri uri) throws java.io.IOException {
            // Content and file URIs go through the content resolver. Anything else, such as a bare
            // path with no scheme, is opened as a file from its path or, if there is no path, from
            // the whole string.
            if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
                return context.getContentResolver().openInputStream(uri);
            }
            return new java.io.FileInputStream(uri.getPath() != null ? uri.getPath() : uri.toString());
        }
    }
}
