package assist;

import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galvonex.care.service.ICareHelpService;

import locator.ServiceLocator;

/**
 * Passes layout params through the care (large font) help service when one is registered.
 */
public class ViewStyler {

    /**
     * Returns the params the care help service makes of them, or the params unchanged when no care
     * help service is registered.
     */
    public static <T extends ViewGroup.MarginLayoutParams> T assistGenerateCareLayoutParams(
            ViewGroup viewGroup, AttributeSet attrs, T layoutParams) {
        Object service = ServiceLocator.getInstance().getService(ICareHelpService.NAME);
        if (service instanceof ICareHelpService) {
            return ((ICareHelpService) service).assistGenerateCareLayoutParams(viewGroup, attrs, layoutParams);
        }
        return layoutParams;
    }
}
