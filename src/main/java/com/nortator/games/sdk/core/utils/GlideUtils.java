/*
 * Shows images in ImageViews. Resource images are set directly. Network images are downloaded on a
 * new background thread, cropped to a circle and cached by URL in a static LruCache. The view's
 * tag holds the URL last requested for it, and the main-thread update checks that tag so a late
 * download never overwrites a newer request. clearMemory empties the shared cache.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载: 资源图片直接设置, 网络图片在后台线程下载并缓存在内存中
 */
public class GlideUtils {

    /**
     * sizeOf is not overridden, so each entry counts as 1. The cache holds up to 20 bitmaps
     * whatever their pixel size, and the least recently used entry is evicted first.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(20);

    /**
     * 加载资源图片, 动画图片自动播放
     */
    public static void loadImageView(Context context, int resId, ImageView imageView) {
        if (imageView == null || resId == 0) {
            return;
        }
        imageView.setImageResource(resId);
        // Animated drawables do not play until start() is called.
        if (imageView.getDrawable() instanceof Animatable) {
            ((Animatable) imageView.getDrawable()).start();
        }
    }

    /**
     * 加载网络图片并裁剪为圆形
     */
    public static void loadCircleCropImage(Context context, final String url, final ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The tag is set before the cache check, so even a cache hit makes any pending download
        // for an older URL skip this view.
        imageView.setTag(url);
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Each uncached call starts its own thread, so two calls for the same URL made before it
        // is cached download it twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = circle(download(url));
                if (bitmap == null) {
                    // A failed download or an undecodable image leaves the view's current image in
                    // place.
                    return;
                }
                CACHE.put(url, bitmap);
                // Views may only be changed on the main thread, so the result is posted there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 列表复用时只设置仍对应该地址的 ImageView
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    public static void clearMemory(Context context) {
        CACHE.evictAll();
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 seconds each for connecting and for reading, so a stalled server ends the thread
            // with a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null when the bytes are not an image, and circle passes
                // that null through.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            PlatformLog.e("图片加载失败:" + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Bitmap circle(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Example: a 200x100 source gives a size of 100.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centre lies under the circle. For 200x100 the x offset is -50
        // and the y offset is 0, which crops 50 px from each side.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Fills a circle of radius size/2 at the centre with the shader; the corners of the
        // ARGB_8888 bitmap stay transparent.
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
