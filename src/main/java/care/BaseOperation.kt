package care

import app.team.settings.AppPrefs
import com.galvonex.care.service.ICareService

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

    /** In care mode the font size is set there: the font screen says so and offers to go. */
    @JvmStatic
    fun needShowMergeTip(): Boolean = ICareService.getCareService().isBigCareEnable()

    @JvmStatic
    fun zoomForGrade(grade: Int): Float = 1f + 0.15f * (grade - 1).coerceAtLeast(0)
}
