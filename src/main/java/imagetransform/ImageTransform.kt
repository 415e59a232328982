package imagetransform

/**
 * A transformation Glide applies to a loaded resource (e.g. a Bitmap): Glide's own Transformation.
 */
typealias ImageTransform<T> = com.bumptech.glide.load.Transformation<T>
