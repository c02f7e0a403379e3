/*
 * Bitmap helpers. One loads a file at reduced size: it first decodes by powers of two, then does
 * an exact scale down. Two others scale an existing Bitmap to a longest edge or to fit a box,
 * always drawing into a new ARGB_8888 Bitmap. The last launches the system crop screen for a
 * square result returned as data.
 */
package com.mitenia.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

/**
 * 图片缩放与裁剪
 */
public class ImageUtil {

    /**
     * 读取图片文件，最长边不超过 maxEdge
     */
    public static Bitmap createScaleBitmap(String path, int maxEdge) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample while the halved edge would still reach maxEdge, so maxEdge must be
        // positive. Example: 4000x3000 with maxEdge 800 gives 4000/2 = 2000 and 4000/4 = 1000,
        // both at least 800, then 4000/8 = 500 stops the loop; the sample is 4 and the decode is
        // about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxEdge) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // In the example, 1000 is still over 800, so the sampled Bitmap is scaled again to
        // 800x600. A result already within bounds, or a null from a failed decode, is returned as
        // is.
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxEdge) {
            return bitmap;
        }
        Bitmap result = createScaleBitmap(bitmap, maxEdge);
        // The sampled intermediate is not returned, so it is recycled at once to free its pixels.
        bitmap.recycle();
        return result;
    }

    /**
     * 等比缩小到最长边不超过 maxEdge，总是返回新的 Bitmap
     */
    public static Bitmap createScaleBitmap(Bitmap src, int maxEdge) {
        // Capped at 1 so this only shrinks; a Bitmap already within bounds is still copied at
        // ratio 1, which keeps the "always new" rule.
        float ratio = Math.min(1f, (float) maxEdge / Math.max(src.getWidth(), src.getHeight()));
        return scale(src, ratio);
    }

    /**
     * 等比缩放到刚好放进 width x height，总是返回新的 Bitmap
     */
    public static Bitmap createScaleBitmap(Bitmap src, int width, int height) {
        // No cap here: a ratio above 1 enlarges. For example, a 100x50 source fit into 400x400
        // takes min(4, 8) = 4 and becomes 400x200.
        float ratio = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        return scale(src, ratio);
    }

    private static Bitmap scale(Bitmap src, float ratio) {
        // Rounded, and clamped to at least 1 pixel, because a very small ratio could round to 0
        // and createBitmap rejects zero sizes.
        int w = Math.max(1, Math.round(src.getWidth() * ratio));
        int h = Math.max(1, Math.round(src.getHeight() * ratio));
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A null source rect draws the whole source, stretched into the target rect;
        // FILTER_BITMAP_FLAG smooths the resampling.
        canvas.drawBitmap(src, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * 调用系统裁剪，1:1，结果 Bitmap 在返回 Intent 的 extras "data" 中
     */
    public static void cropImage(Activity activity, Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // The image comes back inline in the result Intent under "data", which keeps outputX and
        // outputY small enough for an Intent.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
