/*
 * Small String helpers; several of them treat the literal words null, Null and NULL the same as a
 * missing value.
 */
package androidext

import android.net.Uri
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import paths.PathConstants

fun String.urlDecode(): String = Uri.decode(this)
fun String.toDefaultUrl(): String = UrlUtils.createDefaultUrl(this)
@JvmName("toDefaultUrlOf")
fun toDefaultUrl(path: String): String = path.toDefaultUrl()

fun String?.toEmptyIfNull(): String =
    if (null == this || "null" == this || "Null" == this || "NULL" == this) "" else this

fun String?.nullIfInvalid(): String? = if (isInvalidString()) null else this

/**
 * Unlike toEmptyIfNull, a blank string also counts as invalid here.
 */
fun String?.isInvalidString(): Boolean =
    null == this || isBlank() || "null" == this || "Null" == this || "NULL" == this

fun String?.isCurrentUser() = !isNullOrEmpty() && Me.get().isCurrentMe(this)

fun String?.removeOuterEnding(): String? = this?.removeSuffix(PathConstants.OUTER_ENDING)

/**
 * Strips only a three-letter extension after the first dot: "a.txt" gives "a", while "a.b.txt"
 * (first dot at 1, length 7) and ".txt" (dot at 0) stay unchanged.
 */
fun String.stripTrailingExtension(): String {
    val i = indexOf(".")
    return if (i > 0 && i == length - 4) {
        substring(0, i)
    } else {
        this
    }
}
