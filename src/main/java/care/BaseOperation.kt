package care

import app.team.settings.AppPrefs

/**
 * The font grade of the care (large font) mode, as the font settings screen saves it. Grade 1 is
 * the normal size; each grade above it zooms by a further 15%.
 */
object BaseOperation {

    private const val KEY_GRADE = "care_font_grade"

    @JvmStatic
    fun loadGrade(): Int = AppPrefs.getInstance().getIntOrDefault(KEY_GRADE, 1)

    @JvmStatic
    fun saveGrade(grade: Int) = AppPrefs.getInstance().putInt(KEY_GRADE, grade)

    @JvmStatic
    fun zoomForGrade(grade: Int): Float = 1f + 0.15f * (grade - 1).coerceAtLeast(0)
}
