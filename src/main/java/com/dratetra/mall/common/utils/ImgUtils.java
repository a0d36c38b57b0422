/*
 * Wraps Glide image loading for ImageViews and moves image data between Bitmaps, files, content
 * Uris and MediaStore records. The Glide helpers build a RequestOptions that uses the caller's
 * drawable as both placeholder and error image. When StringUtils.isEmpty reports the URL empty,
 * they load that drawable instead; the helpers differ only in crop, corner and cache settings. The
 * Uri helpers either read the MediaStore DATA column or copy a content stream into a file, and the
 * copy helpers close their streams through closeQuietly in finally blocks.
 */
package com.dratetra.mall.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImgUtils {

    /**
     * 保存图片到指定目录并通知图库刷新
     */
    public static boolean saveImageToGallery(Context context, String saveFileDir, Bitmap mBitmap) {
        // The directory is created on demand and the result of mkdirs is not checked, so a failure
        // shows up later as the FileNotFoundException from FileOutputStream, which makes the
        // method return false.
        File fileDir = new File(saveFileDir);
        if (!fileDir.exists()) {
            LogUtils.e("++++++", "------------不存在-----------");
            fileDir.mkdirs();
        } else {
            LogUtils.e("++++++", "------------存在-----------");
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(fileDir, fileName);
        boolean saveBoolean = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 60; compress reports false when encoding fails, but the stream is
            // still closed and the scan broadcast still sent, so only the return value changes.
            saveBoolean = mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            //通知图库刷新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (saveBoolean) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality 100 does not affect size, and
     * returns it as Base64 text; Base64.DEFAULT inserts line breaks into long output, so decoders
     * must accept them.
     */
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//outputstream
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }

    /**
     * 根据文件路径返回Uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks for an existing MediaStore image row whose DATA column equals the absolute path,
        // asking only for its _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            //如果图片不在手机的共享图片数据库，就先把它插入。
            if (imageFile.exists()) {
                // Only an existing file is registered: a new MediaStore row holding just its path
                // is inserted and the resolver's Uri for that row is returned, while a missing
                // file gives null.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Circle-cropped image with memory and disk caching both turned off, so every call fetches the
     * URL again.
     */
    public static void setImageGilde(Context mContext, ImageView iv, String imgUrl, int defaultImageImg) {
        if (mContext == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImageImg)
                .error(defaultImageImg)
                .skipMemoryCache(true)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // With an empty URL the placeholder resource itself is loaded through the same options, so
        // it is circle-cropped too.
        if (StringUtils.isEmpty(imgUrl)) {
            Glide.with(mContext).load(defaultImageImg).apply(options).into(iv);
        } else {
            Glide.with(mContext).load(imgUrl).apply(options).into(iv);
        }
    }

    /**
     * 图片不裁剪
     */
    public static void setImageGildeNoCrop(Context mContext, ImageView iv, String imgUrl, int defaultImageImg) {
        if (mContext == null) {
            return;
        }
        // Keeps the whole image visible with 15-pixel rounded corners and, unlike the other
        // helpers, caches on disk with DiskCacheStrategy.ALL while still skipping the memory
        // cache.
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImageImg)
                .error(defaultImageImg)
                .centerInside()
                .skipMemoryCache(true)

                .optionalTransform(new MultiTransformation<Bitmap>(new CenterInside(), new RoundedCorners(15)))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (StringUtils.isEmpty(imgUrl)) {
            Glide.with(mContext).load(defaultImageImg).apply(options).into(iv);
        } else {
            Glide.with(mContext).load(imgUrl).apply(options).into(iv);
        }
    }

    /**
     * 圆角图片
     */
    public static void setImageRoundGilde(Context mContext, ImageView iv, String imgUrl, int defaultImageImg) {
        if (mContext == null) {
            return;
        }
        // Same loading as the overload below, with the corner value fixed at 15 for
        // CenterCropRoundCornerTransform; nothing is cached.
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImageImg)
                .error(defaultImageImg)
                .skipMemoryCache(true)
                .optionalTransform(new CenterCropRoundCornerTransform(15))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (StringUtils.isEmpty(imgUrl)) {
            Glide.with(mContext).load(defaultImageImg).apply(options).into(iv);
        } else {
            Glide.with(mContext).load(imgUrl).apply(options).into(iv);
        }
    }

    /**
     * 圆角图片
     */
    public static void setImageRoundGilde(Context mContext, ImageView iv, String imgUrl, int defaultImageImg, int pixelSize) {
        if (mContext == null) {
            return;
        }
        // The caller's pixelSize goes to CenterCropRoundCornerTransform in place of the fixed 15.
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImageImg)
                .error(defaultImageImg)
                .skipMemoryCache(true)
                .optionalTransform(new CenterCropRoundCornerTransform(pixelSize))
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (StringUtils.isEmpty(imgUrl)) {
            Glide.with(mContext).load(defaultImageImg).apply(options).into(iv);
        } else {
            Glide.with(mContext).load(imgUrl).apply(options).into(iv);
        }
    }

    /**
     * Turns a Uri into a readable File: file Uris map straight to their path, and content Uris are
     * copied into the external cache directory under their display name. Null comes back for a
     * null Uri, a missing scheme, any other scheme, an empty query result, an unavailable external
     * cache dir or an IOException during the copy.
     */
    public static File uriToFile(Context context, Uri uri) {
        File file = null;
        if (uri == null) {
            LogUtils.e("TAG", "uri为空");
            return null;
        }
        if (uri.getScheme() != null) {
            LogUtils.e("TAG", "uri.getScheme()：" + uri.getScheme());

            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE) && uri.getPath() != null) {
                file = new File(uri.getPath());
            } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // The display name becomes the name of the cached copy, so two sources
                        // with the same display name share one cache file and the later copy
                        // replaces the earlier one.
                        String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            is = contentResolver.openInputStream(uri);
                            if (context.getExternalCacheDir() != null) {
                                File cacheDir = context.getExternalCacheDir();
                                File cache = new File(cacheDir, new File(displayName).getName());
                                // getName already drops directory parts, and comparing canonical
                                // parents also rejects names such as ".." that would resolve
                                // outside the cache directory. The thrown IOException is caught
                                // below, so the method then returns null.
                                if (!cache.getCanonicalFile().getParentFile().equals(cacheDir.getCanonicalFile())) {
                                    if (is != null) {
                                        is.close();
                                    }
                                    throw new IOException("Invalid display name: " + displayName);
                                }
                                fos = new FileOutputStream(cache);
                                if (is != null) {
                                    // available() may report 0, which would leave a zero-length buffer
                                    byte[] buf = new byte[Math.max(Math.min(is.available(), 1024 * 1024), 8192)];
                                    int len;
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                    }
                                    // file is set only after the whole stream is copied, so a read
                                    // or write failure leaves it null even though a partial cache
                                    // file may remain on disk.
                                    file = cache;
                                    fos.close();
                                    is.close();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(fos);
                            closeQuietly(is);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return file;
    }

    /**
     * Copies the content behind uri into the file at path and reports nothing back; failures are
     * only printed. A null input stream returns before the file is created.
     */
    public static void getFilePathString(Context context, Uri uri, String path) {
        InputStream inputStream = null;
        FileOutputStream outputstream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return;
            }
            File file = new File(path);
            // createNewFile returns false if the file already exists; the FileOutputStream opened
            // later truncates it either way.
            file.createNewFile();
            // Before Android R the whole content is buffered in memory and written in one call;
            // from R on it is streamed in 10240-byte chunks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                ByteArrayOutputStream bvtearrayoutputstream = new ByteArrayOutputStream();
                byte[] buffer = new byte[10240];
                for (int len; (len = inputStream.read(buffer)) != -1; ) {
                    bvtearrayoutputstream.write(buffer, 0, len);
                }
                bvtearrayoutputstream.close();
                byte[] bytes = bvtearrayoutputstream.toByteArray();
                // An empty source writes nothing here, leaving the empty file made by
                // createNewFile.
                if (bytes.length > 0) {
                    outputstream = new FileOutputStream(file);
                    outputstream.write(bytes);
                }
            } else {
                outputstream = new FileOutputStream(file);
                byte[] buffer = new byte[10240];
                for (int len; (len = inputStream.read(buffer)) != -1; ) {
                    outputstream.write(buffer, 0, len);
                }
            }
            // Streams are closed here on success; closeQuietly in finally covers the paths where
            // an exception skipped these lines.
            if (outputstream != null) {
                outputstream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(outputstream);
            closeQuietly(inputStream);
        }
    }

    /**
     * Null is ignored and a failing close is only printed, so finally blocks can pass streams that
     * were never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a MediaStore Uri to a File through its DATA column; a null cursor or an empty
     * result gives null.
     */
    public static File getCropFile(Context context, Uri imageUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);

        if (cursor == null) {
            return null;
        }
        // Move to first row
        if (cursor.moveToFirst()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
            return new File(path);
        }
        cursor.close();
        return null;
    }

    /**
     * Shows the avatar circle-cropped and, for a non-empty URL, also writes a PNG copy to the
     * external cache named after userPhone.
     */
    public static void setImageAvatar(Context mContext, ImageView iv, String imgUrl, int defaultImageImg, String userPhone) {
        if (mContext == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImageImg)
                .error(defaultImageImg)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop();
        if (StringUtils.isEmpty(imgUrl)) {
            Glide.with(mContext).load(defaultImageImg).apply(options).into(iv);
        } else {
            LogUtils.e("TAG-----------------imgUrl", imgUrl);
            // This first request only fetches the image into a SimpleTarget so it can be saved; it
            // caches on disk with ALL and never touches the ImageView.
            Glide.with(mContext).
                    load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The cast requires the decoded resource to be a BitmapDrawable.
                            Bitmap bitmap = ((BitmapDrawable) (resource)).getBitmap();

                            // With userPhone 123 the file is avatar123.png in the external cache
                            // dir, and a later load for the same phone overwrites it.
                            String iconPath = "/avatar" + userPhone + ".png";
                            File file = new File(mContext.getExternalCacheDir() + "", iconPath);
                            try {
                                FileOutputStream outputStream = null;
                                outputStream = new FileOutputStream(file);

                                //把图片写入输出流
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                //使用流将内容写入文件
                                outputStream.flush();
                                //关闭输出流
                                outputStream.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Display runs as a separate request with the circle-crop, no-cache options,
            // independent of the save above.
            Glide.with(mContext).load(imgUrl).apply(options).into(iv);

        }
    }
}
