/*
 * Passes the receiver Int and the string arguments straight to ResourceUtils.format.
 */
package androidext

import db.ResourceUtils

fun Int.formatString(vararg str: String): String = ResourceUtils.format(this, *str)
