// Stand-in for the cn.xl.xxl image cache (not served): loads a URL into an ImageView through Glide 3.
package cn.xl.xxl.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param url       image address
     * @param imageView target view
     * @param noCache   load from the network every time, bypassing the memory and disk caches
     * @param isCircle  crop the image to a circle
     * @param whole     show the whole image (fit inside the view) instead of filling it by cropping
     * @param roundPx   corner radius in pixels, 0 for square corners
     */
    public void DisplayImage(String url, ImageView imageView, boolean noCache, boolean isCircle,
                             boolean whole, int roundPx) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap();
        if (noCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        BitmapTransformation scale = whole ? new FitCenter(context) : new CenterCrop(context);
        if (isCircle) {
            request = request.transform(scale, new RoundTransformation(context, -1));
        } else if (roundPx > 0) {
            request = request.transform(scale, new RoundTransformation(context, roundPx));
        } else {
            request = request.transform(scale);
        }
        request.into(imageView);
    }

    /** Empties the memory cache; call on the main thread. */
    public void clearMemoryCache() {
        Glide.get(context).clearMemory();
    }

    /** Empties the memory cache and, in the background, the disk cache. */
    public void clearCache() {
        clearMemoryCache();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
    }

    /** Rounds the corners by the given radius, or crops to a circle when the radius is negative. */
    private static class RoundTransformation extends BitmapTransformation {
        private final int radius;

        RoundTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            if (radius < 0) {
                int size = Math.min(width, height);
                Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                float r = size / 2f;
                canvas.drawCircle(r, r, r, paint);
                return result;
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "cn.xl.xxl.imagecache.Round" + radius;
        }
    }
}
