/*
 * Saves, loads, encodes and copies image files kept in one app directory. getImageDir picks that
 * directory for every instance method, so a name given to getImageFileUri and to savaBitmap points
 * at the same file. Read failures are logged and turned into null or false, while savaBitmap lets
 * its IOException reach the caller.
 */
package com.mitenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * 图片文件工具。图片保存在应用的外部文件目录（不可用时为缓存目录）。
 */
public class FileUtil {

    private Context context;

    public FileUtil(Context context) {
        this.context = context;
    }

    private File getImageDir() {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; falling back to
        // the cache dir keeps the methods working then.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * 图片目录下该文件名的 Uri
     */
    public Uri getImageFileUri(String fileName) {
        return Uri.fromFile(new File(getImageDir(), fileName));
    }

    /**
     * 保存为 JPEG，返回文件的绝对路径
     */
    public String savaBitmap(String fileName, Bitmap bitmap, int quality) throws IOException {
        // An existing file of the same name is overwritten.
        File file = new File(getImageDir(), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            // Runs even when compress throws, so the stream is never left open.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 文件内容的 Base64，读取失败返回 null
     */
    public String getBitmapBase64(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The whole file is buffered in memory, 8 KB per read, before it is encoded.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The one-argument encodeBase64 adds no line breaks, and its output is ASCII, so the
            // default charset cannot change the text.
            return new String(Base64.encodeBase64(out.toByteArray()));
        } catch (Exception e) {
            AppLog.debug(e.getMessage(), e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLog.debug(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 解码失败返回 null
     */
    public Bitmap getBitmapByPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 复制文件，成功返回 true
     */
    public static boolean nioTransferCopy(File source, File target) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            // Copies from byte 0 for the source's full size at the time of the call;
            // FileOutputStream creates the target or truncates it.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (IOException e) {
            AppLog.debug(e.getMessage(), e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                AppLog.debug(e.getMessage(), e);
            }
        }
    }
}
