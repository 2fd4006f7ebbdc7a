/*
 * Handles photo capture, album copy, crop and downscale, all keyed by a file name under
 * StoragePaths.photoDir. takePhoto, pickPhoto and cropPhoto only start activities with their
 * REQUEST_ codes. The calling activity's onActivityResult matches the code and then works on the
 * same name, for example through saveFromAlbum or compress. All writes go through photoFile, so
 * one name always maps to one file.
 */
package cc.zendelor.bang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import cc.zendelor.bang.callback.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选取、裁剪和压缩. 照片都以文件名保存在 StoragePaths.photoDir 下
 */
public class PhotoHelper {

    /** 拍照的请求码 */
    public static final int REQUEST_CAMERA = 512;
    /** 相册的请求码 */
    public static final int REQUEST_ALBUM = 257;
    /** 裁剪的请求码 */
    public static final int REQUEST_CROP = 258;

    /** 压缩后的最长边 */
    private static final int MAX_SIDE = 1024;

    /**
     * Creates photoDir if needed on every call; the mkdirs result is not checked, so a missing
     * directory only shows up when the file is written.
     */
    public static File photoFile(String name) {
        File dir = new File(StoragePaths.photoDir);
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * The camera writes the full image straight to the file through EXTRA_OUTPUT, so after
     * REQUEST_CAMERA the caller reads it from photoFile(name). The context must be an Activity, or
     * the cast throws ClassCastException.
     */
    public static void takePhoto(Context context, String name) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile(name)));
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void pickPhoto(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 把相册返回的图片复制到 photoDir/name
     */
    public static void saveFromAlbum(Activity activity, Intent data, String name) {
        // Nothing is written when the album returned no intent or no Uri, for example when the
        // user backed out.
        if (data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            if (in == null) {
                return;
            }
            OutputStream out = new FileOutputStream(photoFile(name));
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            LogUtil.logError("PhotoHelper", "保存图片失败: " + e.getMessage());
        }
    }

    /**
     * 缩小 photoDir/name 的图片 (最长边不超过 MAX_SIDE), 覆盖原文件
     */
    public static void compress(String name) {
        File file = photoFile(name);
        if (!file.exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels; an undecodable file
        // yields -1 for both, which is below MAX_SIDE and leaves the file untouched.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= MAX_SIDE) {
            return;
        }
        options.inJustDecodeBounds = false;
        // Rounds the ratio up: a 3000 px long side gives 3000/1024 ≈ 2.93, so the sample size is
        // 3.
        options.inSampleSize = (int) Math.ceil(side / (double) MAX_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap != null) {
            // Re-encodes as JPEG at quality 90 over the same file, whatever its original format
            // was.
            save(file, bitmap, Bitmap.CompressFormat.JPEG);
        }
    }

    /**
     * 系统裁剪, 结果写入 photoDir/name, 以 REQUEST_CROP 返回
     */
    public static void cropPhoto(Activity activity, Uri uri, int width, int height, String name) {
        // Aspect ratio and output size both come from width and height, so a 300×200 request asks
        // for a 3:2 crop of exactly 300×200 px.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // With return-data false the cropped image is not put in the result intent; after
        // REQUEST_CROP it is read from photoFile(name).
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile(name)));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static void saveBitmap(String name, Bitmap bitmap) {
        // PNG is lossless, so the quality of 90 passed in save has no effect here.
        save(photoFile(name), bitmap, Bitmap.CompressFormat.PNG);
    }

    private static void save(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(format, 90, out);
            out.close();
        } catch (Exception e) {
            LogUtil.logError("PhotoHelper", "保存图片失败: " + e.getMessage());
        }
    }
}
