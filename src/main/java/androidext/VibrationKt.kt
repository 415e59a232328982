/*
 * Plays a timing waveform once, with repeat index -1, using VibrationEffect from API 26 and the
 * older array call below that.
 */
package androidext

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

fun Context.vibrate(timings: LongArray) {
    val vibrator = applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createWaveform(timings, -1))
    else vibrator.vibrate(timings, -1)
}
