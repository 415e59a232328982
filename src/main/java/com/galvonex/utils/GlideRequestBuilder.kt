/*
 * Gathers Glide load options through chained with* calls and applies them all in into(), which
 * must come last. The factories choose where the request manager comes from: the fragment's
 * activity, the activity or the context. They also keep a Context for resources and
 * transformations. Options sit in mutable fields, so the order of with* calls does not matter, and
 * a repeated call overwrites the earlier value. In into(), a drawable resource is chosen over the
 * url. The size, disk cache, placeholder or shaped thumbnail, transformation chain and cross-fade
 * are then applied before the load starts.
 */
package com.galvonex.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.Transformation
import logging.Logger
import overlay.ColorOverlayTransformation
import app.resources.Dimens
import app.resources.DrawableRes2
import transformations.BlurTransformation
import transformations.CropCircleTransformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import transformations.RoundedCornersTransformation

/**
 *<pre>
 * 集中进行Glide加载时设置各项属性、转换等
 *</pre>
 */
class GlideRequestBuilder private constructor(
    fragment: Fragment? = null,
    activity: Activity? = null,
    context: Context? = null
) {
    private val logTag = GlideRequestBuilder::class.java.simpleName
    private val requestManager = when {
        fragment != null -> Glide.with(fragment.activity)
        activity != null -> Glide.with(activity)
        else -> Glide.with(context)
    }
    /**
     * The !! throws if the fragment has no context or if the plain context is null.
     */
    private val context = when {
        fragment != null -> fragment.context!!
        activity != null -> activity
        else -> context!!
    }
    private var url: String? = null
    private var sizeParams: SizeParams? = null
    private var cornerRadius: Int? = null
    private var circleCrop: Boolean = false
    private var placeholderParams: PlaceholderParams? = null
    private var blurRadius: Int? = null
    private var animate: Boolean = true

    /**
     * When set, this resource is loaded instead of url.
     */
    @DrawableRes
    private var placeholderRes: Int? = null

    @ColorRes
    private var tintColor: Int? = null

    /**
     * from() takes the Activity path whenever the given Context is an Activity; create() and get()
     * only forward to it.
     */
    companion object FACTORY {
        fun from(context: Context): GlideRequestBuilder {
            return if (context is Activity) {
                GlideRequestBuilder(activity = context)
            } else {
                GlideRequestBuilder(context = context)
            }
        }

        fun withActivity(activity: Activity): GlideRequestBuilder {
            return GlideRequestBuilder(activity = activity)
        }

        fun withFragment(fragment: Fragment): GlideRequestBuilder {
            return GlideRequestBuilder(fragment = fragment)
        }

        /** Same as from(context). */
        fun create(context: Context): GlideRequestBuilder = from(context)

        /** Same as from(context). */
        fun get(context: Context): GlideRequestBuilder = from(context)
    }

    /**
     * FitCenter always comes first, and a circle crop replaces any corner radius. A new list is
     * built on each call, so into() can append tint and blur to the main chain without changing
     * the thumbnail's chain.
     */
    private fun buildTransformations(): ArrayList<Transformation<Bitmap>> {
        return arrayListOf<Transformation<Bitmap>>().also {
            it.add(FitCenter(context))
            if (circleCrop) {
                Logger.e(logTag, "getDefaultTransformations : borderParams is null")
                it.add(CropCircleTransformation(context))
            } else {
                cornerRadius?.let { radius ->
                    it.add(
                        RoundedCornersTransformation(
                            context,
                            radius,
                            0,
                            RoundedCornersTransformation.CornerType.ALL
                        )
                    )
                }
            }
        }
    }

    /**
     * 使用占位图，且圆形裁剪
     */
    fun withBorderPlaceholder(
        @DrawableRes drawableRes: Int = DrawableRes2.common_img_people,
        transformation: Boolean = false
    ): GlideRequestBuilder {
        // The circle crop is applied to the main image and also to the thumbnail when
        // transformation is true.
        circleCrop = true
        return withPlaceholderTransform(drawableRes, transformation)
    }

    /**
     * 加载到[imageView]
     */
    fun into(imageView: ImageView) {
        // The drawable resource wins over url, so withPlaceholder overrides any withUrl call.
        val requestBuilder = placeholderRes?.let { requestManager.load(it) }
            ?: requestManager.load(url)

        // A size override is applied only after withSize has been called; otherwise Glide uses its
        // own target sizing.
        sizeParams?.let {
            requestBuilder.override(it.width, it.height)
        }

        //磁盘缓存策略：ALL
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)

        placeholderParams?.run {
            // When true, the placeholder drawable is loaded as a thumbnail with the same shape
            // transforms, without tint or blur, so it matches the final image's shape. When false,
            // it is set as a plain, untransformed placeholder.
            if (transformation) {
                val thumbnailRequestBuilder = Glide.with(context)
                    .load(drawableRes)

                val defaultTransformations = buildTransformations().toTypedArray()

                requestBuilder.thumbnail(
                    thumbnailRequestBuilder.bitmapTransform(
                        *defaultTransformations
                    )
                )
            } else {
                requestBuilder.placeholder(this.drawableRes)
            }
        }

        // The order is shape first, then tint, then blur.
        buildTransformations().also { transformations ->
            //图片设置默认着色
            tintColor?.let {
                transformations.add(ColorOverlayTransformation(context, ContextCompat.getColor(context, it)))
            }
            blurRadius?.let {
                transformations.add(BlurTransformation(context, it))
            }
            if (transformations.size > 0) {
                requestBuilder.bitmapTransform(*transformations.toTypedArray())
            }
        }

        if (animate) {
            //加载时默认两张图片间渐变动画
            requestBuilder.crossFade()
        }

        requestBuilder.into(imageView)
    }

    /**
     * [spec] 拼接头像压缩规格 例如：spec=s
     */
    fun withUrlSpec(outUrl: String?, spec: Int? = null): GlideRequestBuilder {
        // Example: "img/a.png" with spec 180 becomes "img/a.png?spec=180", and "img/a.png?v=1"
        // becomes "img/a.png?v=1&spec=180". A null spec or url is stored as given.
        this.url = if (spec != null && outUrl != null) {
            "$outUrl${if (outUrl.contains("?")) "&" else "?"}spec=$spec"
        } else outUrl
        return this
    }

    /**
     * The blur radius defaults to 65.
     */
    fun withBlur(value: Int = 65): GlideRequestBuilder {
        blurRadius = value
        return this
    }

    /**
     * Stores the color resource; it is resolved to a color only in into().
     */
    fun withTint(@ColorRes colorRes: Int): GlideRequestBuilder {
        tintColor = colorRes
        return this
    }

    /**
     * 直接加载drawable资源，设置后优先于url
     */
    fun withPlaceholder(@DrawableRes drawableRes: Int): GlideRequestBuilder {
        // Despite the name, this sets the main image source, not a loading placeholder.
        placeholderRes = drawableRes
        return this
    }

    fun withUrl(outUrl: String?): GlideRequestBuilder {
        // Always appends spec=180 to the url.
        withUrlSpec(outUrl, 180)
        return this
    }

    fun withPlaceholderTransform(
        @DrawableRes drawableRes: Int,
        transformation: Boolean = false
    ): GlideRequestBuilder {
        // Replaces any earlier placeholder setting, including one made by withBorderPlaceholder;
        // the circle crop that call set stays on.
        placeholderParams = PlaceholderParams(drawableRes, transformation)
        return this
    }

    /**
     * 使用DimenRes设置圆角
     */
    fun withCornerRadius(
        @DimenRes dimenRes: Int = Dimens.yzj_image_corners_radius
    ): GlideRequestBuilder {
        // Resolved to whole pixels at once from the builder's context, with the fraction dropped.
        this.cornerRadius = context.resources.getDimensionPixelOffset(dimenRes)
        return this
    }

    /**
     * Height defaults to width, giving a square size override; without a size, 180 px (the size
     * withUrl asks the server for).
     */
    fun withSize(width: Int = 180, height: Int = width): GlideRequestBuilder {
        sizeParams = SizeParams(width, height)
        return this
    }

    /**
     * Holds the pixel width and height passed to Glide's override.
     */
    private data class SizeParams(val width: Int, val height: Int)

    /**
     * Holds the drawable and whether it is shown as a transformed thumbnail or as a plain
     * placeholder.
     */
    private data class PlaceholderParams(
        @DrawableRes val drawableRes: Int,
        val transformation: Boolean
    )

}
