package r00

import java.util.Calendar

/**
 * A closed range of instants between two calendars, given in either order (the earlier one is the
 * lower end).
 */
class CalendarRange private constructor(private val lower: Calendar, private val upper: Calendar) {

    fun contains(time: Calendar): Boolean = time >= lower && time <= upper

    companion object {
        @JvmStatic
        fun of(a: Calendar, b: Calendar): CalendarRange = if (a <= b) CalendarRange(a, b) else CalendarRange(b, a)
    }
}
