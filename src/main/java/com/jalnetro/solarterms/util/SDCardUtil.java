/*
 * Turns images into file paths: savePhotoToSD writes a Bitmap as a JPEG and returns its path, and
 * getphonepath resolves a picked Uri to a readable path. For content Uris it first asks the
 * provider for the MediaStore data column. Only when that yields no readable file does it copy the
 * stream into the cache directory. Both public methods return null instead of throwing when they
 * cannot produce a file, and a failed write deletes its partial file.
 */
package com.jalnetro.solarterms.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片文件的保存与路径
 */
public class SDCardUtil {

    /**
     * 把图片存成 JPEG 到应用的图片目录，返回文件的绝对路径，失败返回 null
     */
    public static String savePhotoToSD(Bitmap bitmap, Context context) {
        // getExternalFilesDir is app-specific storage and returns null when shared storage is
        // unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // 没有外部存储时存到内部目录
            dir = context.getFilesDir();
        }
        // mkdirs returning false with the directory still absent means nothing can be written, so
        // give up before opening a stream.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond part lets two saves in the same second still get different names.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when the bitmap cannot be encoded; the stream is closed
            // before delete and then nulled so the finally block does not close it again.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.close();
                out = null;
                file.delete();
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Uri 对应的文件路径：file: 直接取路径；content: 先查 _data 列，
     * 查不到（或文件读不到）就把内容复制到缓存目录。失败返回 null
     */
    public static String getphonepath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path, the same as a file: Uri.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // The data column may be absent, empty or name a file this app cannot read, hence the
        // canRead check before trusting it.
        String path = queryDataColumn(context, uri);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        // Copying through the ContentResolver works even when the provider exposes no file path at
        // all.
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // some providers have no _data column and throw instead of returning -1
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // An unknown MIME type gives a null extension, and the file name then falls back to .jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(context.getCacheDir(),
                "pick_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            // openInputStream may return null; no file has been created yet, so there is nothing
            // to delete.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            // Both streams close here on every path, including the early null return.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Close errors are swallowed because the result has already been decided.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
