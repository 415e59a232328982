package image;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.image.Strategy;

import java.util.Map;

import transformations.CropCircleTransformation;

/**
 * Loads remote and local images into ImageViews through Glide, with the app's conventions:
 * avatars are cropped to circles, server images can be asked for at a given size ("spec" query
 * parameter), a placeholder resource of 0 means none, and nothing is started for an activity that
 * is finishing or destroyed (Glide refuses those).
 */
public final class ImageLoader {

    private static final int[] NAME_COLORS = {
            0xFF3CBAFF, 0xFF5EC98E, 0xFFFFA53C, 0xFFF46D6D, 0xFF8A82F2
    };

    private ImageLoader() {
    }

    /** Called once the image is in memory: its average colour, a readable text colour on it, its size. */
    public interface LoadCallback {
        void onLoaded(int bgColor, int textColor, int imageWidth, int imageHeight);
    }

    /**
     * Stages of a bitmap load started by loadImage(Context, String, int, ImageLoadListener).
     * onProgress is not reported by the loader in use. A listener overrides the stages it needs;
     * the loaded bitmap reaches onLoadSuccess, which hands it on to onResourceReady.
     */
    public interface ImageLoadListener {
        default void onLoadStarted() {
        }

        default void onProgress(long progress, long max) {
        }

        default void onLoadCleared() {
        }

        default void onLoadFailed() {
        }

        default void onLoadSuccess(Bitmap bitmap, GlideAnimation<? super Bitmap> callback) {
            onResourceReady(bitmap, callback);
        }

        default void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
        }
    }

    // ---- URLs -------------------------------------------------------------------------------

    /**
     * A server image URL asking for the image at size pixels ("spec" parameter, replacing one
     * already there). Empty URLs and local ones (file, content, asset, data) are returned unchanged.
     */
    public static String getSizedPhotoUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        String base = url;
        String fragment = "";
        int hash = base.indexOf('#');
        if (hash >= 0) {
            fragment = base.substring(hash);
            base = base.substring(0, hash);
        }
        int q = base.indexOf('?');
        if (q >= 0) {
            StringBuilder kept = new StringBuilder();
            for (String part : base.substring(q + 1).split("&")) {
                if (part.isEmpty() || part.startsWith("spec=")) {
                    continue;
                }
                kept.append(kept.length() == 0 ? "" : "&").append(part);
            }
            base = base.substring(0, q) + (kept.length() == 0 ? "" : "?" + kept);
        }
        return base + (base.contains("?") ? "&" : "?") + "spec=" + size + fragment;
    }

    /** Same as {@link #getSizedPhotoUrl(String, int)}. */
    public static String getResizedUrl(String url, int size) {
        return getSizedPhotoUrl(url, size);
    }

    /** Same as {@link #getSizedPhotoUrl(String, int)}. */
    public static String getThumbnailUrl(String url, int size) {
        return getSizedPhotoUrl(url, size);
    }

    /** Same as {@link #getSizedPhotoUrl(String, int)}. */
    public static String getThumbUrl(String url, int size) {
        return getSizedPhotoUrl(url, size);
    }

    /**
     * True when the image at url is on the device: a local file (path or file:// URL) that
     * exists. Server images count as not loaded.
     */
    public static boolean isLoaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        return path != null && path.startsWith("/") && new java.io.File(path).isFile();
    }

    // ---- plain loads ------------------------------------------------------------------------

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, 0);
    }

    /**
     * Shows bitmap in view, cropped to a circle when circle is set; placeholder when there is no
     * bitmap.
     */
    public static void loadBitmap(Context context, Bitmap bitmap, ImageView view, int placeholder, boolean circle) {
        if (!canLoad(context, view)) {
            return;
        }
        if (bitmap == null) {
            showResource(view, placeholder);
        } else if (circle) {
            androidx.core.graphics.drawable.RoundedBitmapDrawable drawable =
                    androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    /** Loads url into view, showing placeholder while loading and when the load fails. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showResource(view, placeholder);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        withPlaceholder(request, placeholder).into(view);
    }

    /** Shows the drawable resId in view, cropped to a circle when circle is set; placeholder when it fails. */
    public static void loadImage(Context context, int resId, ImageView view, int placeholder, boolean circle) {
        if (!canLoad(context, view)) {
            return;
        }
        DrawableRequestBuilder<Integer> request = Glide.with(context).load(resId);
        if (circle) {
            request = request.bitmapTransform(new CropCircleTransformation(context));
        }
        withPlaceholder(request, placeholder).into(view);
    }

    /** As loadImage, but shows error instead of placeholder when the load fails. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showResource(view, error);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(view);
    }

    /** Loads the picture at uri into view, placeholder while loading, error when it fails. */
    public static void loadImageUri(Context context, Uri uri, ImageView view, int placeholder, int error) {
        if (!canLoad(context, view)) {
            return;
        }
        Glide.with(context).load(uri).placeholder(placeholder).error(error).into(view);
    }

    /** Loads url as an animated GIF into view, placeholder while loading and on failure. */
    public static void loadGif(Context context, String url, ImageView view, int placeholder) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showResource(view, placeholder);
            return;
        }
        Glide.with(context).load(url).asGif().placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * Fetches url as a bitmap (placeholder while it loads) and reports each stage to listener.
     */
    public static void loadImage(Context context, String url, int placeholder, final ImageLoadListener listener) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(context).load(url).asBitmap().placeholder(placeholder).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {
                listener.onLoadStarted();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                listener.onLoadFailed();
            }

            @Override
            public void onLoadCleared(Drawable placeholderDrawable) {
                listener.onLoadCleared();
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                listener.onLoadSuccess(bitmap, animation);
            }
        });
    }

    /**
     * Like loadImage(Context, String, int, ImageLoadListener), keeping the downloaded file in the
     * disk cache as well, where ImageCacheUtils.getCacheFile finds it.
     */
    public static void loadBitmap(Context context, String url, int placeholder, final ImageLoadListener listener) {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholder)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        listener.onLoadFailed();
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        listener.onLoadSuccess(bitmap, animation);
                    }
                });
    }

    /** Same as {@link #loadImage(Context, String, ImageView, int)}. */
    public static void load(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    /** Same as {@link #loadImage(Context, String, ImageView, int)}. */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    /** An app icon, with placeholder as the stand-in. */
    public static void loadAppIcon(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    /** An app picture, with placeholder as the stand-in. */
    public static void loadAppImage(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    /** Shows bitmap in view with corners of radiusPx; placeholder when there is no bitmap. */
    public static void loadRoundImage(Context context, Bitmap bitmap, ImageView view, int placeholder, int radiusPx) {
        if (!canLoad(context, view)) {
            return;
        }
        if (bitmap == null) {
            showResource(view, placeholder);
            return;
        }
        androidx.core.graphics.drawable.RoundedBitmapDrawable drawable =
                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(radiusPx);
        view.setImageDrawable(drawable);
    }

    /** Loads url centre-cropped with corners rounded by radiusPx pixels. */
    public static void loadRoundedImage(Context context, String url, ImageView view, int placeholder, int radiusPx) {
        loadRoundedImage(context, url, view, placeholder, placeholder, radiusPx);
    }

    /** Like loadRoundedImage, with error shown when the load fails. */
    public static void loadRoundedImage(Context context, String url, ImageView view, int placeholder, int error, int radiusPx) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showResource(view, placeholder);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radiusPx));
        withPlaceholder(request, placeholder).error(error).into(view);
    }

    // ---- avatars ----------------------------------------------------------------------------

    /** A person's avatar, cropped to a circle; an empty url clears the view. */
    public static void loadAvatar(Context context, String url, ImageView view) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showResource(view, 0);
            return;
        }
        Glide.with(context).load(url)
                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context))
                .into(view);
    }

    /** A person's avatar, cropped to a circle; placeholder while loading, on failure and for no url. */
    public static void loadAvatar(Context context, String url, ImageView view, int placeholder) {
        loadGroupAvatar(context, url, view, placeholder);
    }

    /**
     * As loadAvatarWithName with no name (the placeholder stands for a missing url); the person's
     * work status is told as the view's description.
     */
    public static void loadAvatarWithWorkStatus(Context context, String url, ImageView view, int placeholder,
                                                boolean circle, String workStatus, int paddingDp, int textSizeSp,
                                                int cornerRadiusDp) {
        view.setContentDescription(workStatus);
        loadAvatarWithName(context, url, view, placeholder, circle, null, paddingDp, textSizeSp, cornerRadiusDp);
    }

    /**
     * A group's avatar, cropped to a circle; fallback is shown while loading, on failure and when
     * url is empty.
     */
    public static void loadGroupAvatar(Context context, String url, ImageView view, int fallback) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showResource(view, fallback);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .bitmapTransform(new CenterCrop(context), new CropCircleTransformation(context));
        withPlaceholder(request, fallback).into(view);
    }

    /**
     * A person's avatar. With a URL, the picture is loaded with placeholder, as a circle or with
     * corners of cornerRadiusDp. Without one, the last two characters of name are drawn on a
     * coloured background of the same shape (textSizeSp, inset by paddingDp); with neither, the
     * placeholder is shown.
     */
    public static void loadAvatarWithName(Context context, String url, ImageView view, int placeholder,
                                          boolean circle, String name, int paddingDp, int textSizeSp,
                                          int cornerRadiusDp) {
        if (!canLoad(context, view)) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int radiusPx = Math.round(cornerRadiusDp * density);
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(name)) {
                showResource(view, placeholder);
            } else {
                Glide.clear(view);
                float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                        context.getResources().getDisplayMetrics());
                view.setImageDrawable(new NameDrawable(name, circle, radiusPx,
                        Math.round(paddingDp * density), textPx));
            }
            return;
        }
        BitmapTransformation shape = circle ? new CropCircleTransformation(context)
                : new RoundedCornersTransformation(context, radiusPx);
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .bitmapTransform(new CenterCrop(context), shape);
        withPlaceholder(request, placeholder).into(view);
    }

    // ---- loads with extras ------------------------------------------------------------------

    /**
     * Fetches url as a bitmap; when display is set it is shown in view. callback then gets the
     * image's average colour, black or white text colour (whichever reads better on it), and the
     * image size. Nothing is reported when the load fails.
     */
    public static void loadWithCallback(Context context, String url, final ImageView view, final boolean display,
                                        final LoadCallback callback) {
        if (!canLoad(context, view) || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                if (display && view != null) {
                    view.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    int bg = averageColor(bitmap);
                    callback.onLoaded(bg, readableTextColor(bg), bitmap.getWidth(), bitmap.getHeight());
                }
            }
        });
    }

    /**
     * Loads url with extra HTTP headers (e.g. a token) into view. thumbUrl, when given, is shown
     * first as a quick preview; callback, when given, is told the result as in
     * {@link #loadWithCallback}.
     */
    public static void displayImage(Context context, String url, String thumbUrl, final ImageView view,
                                    int placeholder, Map<String, String> headers, final LoadCallback callback) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showResource(view, placeholder);
            return;
        }
        Object model = url;
        if (headers != null && !headers.isEmpty() && (url.startsWith("http://") || url.startsWith("https://"))) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
            model = new GlideUrl(url, builder.build());
        }
        if (callback != null) {
            final boolean[] loaded = {false};
            Glide.with(context).load(model).asBitmap().placeholder(placeholder).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholderDrawable) {
                    if (placeholderDrawable != null) {
                        view.setImageDrawable(placeholderDrawable);
                    }
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    loaded[0] = true;
                    view.setImageBitmap(bitmap);
                    int bg = averageColor(bitmap);
                    callback.onLoaded(bg, readableTextColor(bg), bitmap.getWidth(), bitmap.getHeight());
                }
            });
            if (!TextUtils.isEmpty(thumbUrl)) {
                Glide.with(context).load(thumbUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        if (!loaded[0]) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            return;
        }
        DrawableRequestBuilder<Object> request = Glide.with(context).load(model);
        if (!TextUtils.isEmpty(thumbUrl)) {
            request = request.thumbnail(Glide.with(context).load((Object) thumbUrl));
        }
        withPlaceholder(request, placeholder).into(view);
    }

    /** Same as {@link #loadRoundedImage(Context, String, ImageView, int, int)}. */
    public static void displayImage(Context context, String url, ImageView view, int placeholder, int radiusPx) {
        loadRoundedImage(context, url, view, placeholder, radiusPx);
    }

    /** Same as {@link #displayImage(Context, String, ImageView, int, boolean)}. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder, boolean fade) {
        displayImage(context, url, view, placeholder, fade);
    }

    /**
     * Loads the image file at path into view (placeholder while loading and on failure);
     * skipCache reads the file afresh instead of a copy cached under the same path.
     */
    public static void loadLocalImage(Context context, String path, ImageView view, int placeholder, boolean skipCache) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            showResource(view, placeholder);
            return;
        }
        DrawableRequestBuilder<java.io.File> request = Glide.with(context).load(new java.io.File(path));
        if (skipCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        withPlaceholder(request, placeholder).into(view);
    }

    /** Same as {@link #loadImage(Context, String, ImageView, int)}. */
    public static void displayImage(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    /**
     * Loads url into view with placeholder shown while loading and on failure; fade makes the
     * image fade in.
     */
    public static void displayImage(Context context, String url, ImageView view, int placeholder, boolean fade) {
        if (!canLoad(context, view)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showResource(view, placeholder);
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        request = fade ? request.crossFade() : request.dontAnimate();
        withPlaceholder(request, placeholder).into(view);
    }

    /**
     * Loads url into view with placeholder shown while loading (0: none), fading in over fadeMillis;
     * listener, when given, is told once the image is in the view.
     */
    public static void loadWithListener(Context context, final String url, final ImageView view, int placeholder,
                                        int fadeMillis, final BaseImageLoadListener listener) {
        if (!canLoad(context, view) || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).asBitmap().placeholder(placeholder).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {
                if (placeholderDrawable != null) {
                    view.setImageDrawable(placeholderDrawable);
                }
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                view.setImageBitmap(bitmap);
                if (fadeMillis > 0) {
                    view.setAlpha(0f);
                    view.animate().alpha(1f).setDuration(fadeMillis).start();
                }
                if (listener != null) {
                    listener.onLoadingComplete(url, view, bitmap);
                }
            }
        });
    }

    /** Starts a configurable request: {@code with(ctx).load(url).strategy(..).placeholder(..).into(view)}. */
    public static Request with(Context context) {
        return new Request(context);
    }

    /** A request being set up by {@link #with(Context)}. */
    public static final class Request {
        private final Context context;
        private String url;
        private Strategy strategy;
        private int placeholder;

        private Request(Context context) {
            this.context = context;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        public Request strategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Request placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public void into(ImageView view) {
            if (!canLoad(context, view)) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                showResource(view, placeholder);
                return;
            }
            DrawableRequestBuilder<String> request = Glide.with(context).load(url);
            if (strategy != null) {
                request = request.diskCacheStrategy(strategy.toDiskCacheStrategy());
            } else {
                request = request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            }
            withPlaceholder(request, placeholder).into(view);
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static <T> DrawableRequestBuilder<T> withPlaceholder(DrawableRequestBuilder<T> request, int placeholder) {
        if (placeholder != 0) {
            return request.placeholder(placeholder).error(placeholder);
        }
        return request;
    }

    private static void showResource(ImageView view, int resId) {
        Glide.clear(view);
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static boolean canLoad(Context context, ImageView view) {
        if (context == null || view == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    static int averageColor(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = small.getPixel(0, 0);
        if (small != bitmap) {
            small.recycle();
        }
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    static int readableTextColor(int background) {
        double luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background)) / 255d;
        return luminance > 0.6 ? Color.BLACK : Color.WHITE;
    }

    /** Centre-crops nothing itself; rounds the corners of the (already cropped) image. */
    private static final class RoundedCornersTransformation extends BitmapTransformation {
        private final int radiusPx;

        RoundedCornersTransformation(Context context, int radiusPx) {
            super(context);
            this.radiusPx = radiusPx;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int w = source.getWidth();
            int h = source.getHeight();
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, w, h), radiusPx, radiusPx, paint);
            return result;
        }

        @Override
        public String getId() {
            return "image.ImageLoader.RoundedCorners(" + radiusPx + ")";
        }
    }

    /** The last two characters of a name on a background picked from the name. */
    private static final class NameDrawable extends Drawable {
        private final String text;
        private final boolean circle;
        private final int radiusPx;
        private final int paddingPx;
        private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        NameDrawable(String name, boolean circle, int radiusPx, int paddingPx, float textSizePx) {
            this.text = name.length() > 2 ? name.substring(name.length() - 2) : name;
            this.circle = circle;
            this.radiusPx = radiusPx;
            this.paddingPx = paddingPx;
            background.setColor(NAME_COLORS[(name.hashCode() & 0x7fffffff) % NAME_COLORS.length]);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSizePx);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            RectF area = new RectF(b.left + paddingPx, b.top + paddingPx, b.right - paddingPx, b.bottom - paddingPx);
            if (circle) {
                canvas.drawCircle(area.centerX(), area.centerY(), Math.min(area.width(), area.height()) / 2f, background);
            } else {
                canvas.drawRoundRect(area, radiusPx, radiusPx, background);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = area.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, area.centerX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            background.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            background.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
