/*
 * An AsyncTask that fetches an image address over HTTP on a background thread, decodes it, and
 * sets it on an ImageView on the UI thread. The view is tagged with the address when the task is
 * built, so when a recycled row is given a newer task, the older result is dropped. Downloaded
 * bytes are shared through a process-wide LruCache. Only bytes that decode into a Bitmap are
 * cached.
 */
package com.mitenia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mitenia.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片并显示到 ImageView。ImageView 以 url 为 tag，
 * 列表项被复用后 tag 已变的不再设置。loading 可为空。
 */
public class LoadIconTask extends AsyncTask<String, Void, Bitmap> {

    // 内存缓存图片数据(约 2M)。缓存的是字节而不是 Bitmap：每个 ImageView 拿到自己的 Bitmap，
    // 调用方回收显示中的 Bitmap (UserInfoController.clearImageCache) 不会影响别处。
    private static final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(2 * 1024 * 1024) {
        // Sizing entries by byte length makes the 2 * 1024 * 1024 limit a byte budget rather than
        // an entry count.
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    private String url;
    private ImageView imageView;
    private ProgressBar loading;

    public LoadIconTask(Context context, String url, ImageView imageView, ProgressBar loading) {
        this.url = url;
        this.imageView = imageView;
        this.loading = loading;
        // Tagging in the constructor means the task created last for a view owns it; any earlier
        // task for the same view will see a different tag in onPostExecute.
        imageView.setTag(url);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // LruCache is synchronized, so concurrent tasks can read and write it. A hit skips the
        // network but is still decoded into a new Bitmap.
        byte[] data = cache.get(url);
        if (data == null) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // 15-second limits on connecting and reading keep a stalled server from holding a
                // background thread forever.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Copies the whole response body into memory; the result is both decoded and
                // cached.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                data = out.toByteArray();
            } catch (Exception e) {
                AppLog.debug("load image failed: " + url, e);
                // Any failure (bad address, timeout, HTTP error) yields null; onPostExecute then
                // keeps the current image but still hides the loading indicator.
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // A body that is not an image decodes to null and is never cached, so the next request for
        // that address downloads it again.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            cache.put(url, data);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // 列表项已用于其他图片
        if (!url.equals(imageView.getTag())) {
            return;
        }
        // A null result leaves any existing image on the view unchanged.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
