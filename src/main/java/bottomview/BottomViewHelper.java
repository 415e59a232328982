package bottomview;

import android.app.Activity;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import hk.BottomBarHelper;

/**
 * The detail bottom bar of a person list (the pickers' new bottom bar): the extra button lists
 * the selection, the confirm button confirms it.
 */
public class BottomViewHelper extends BottomBarHelper {

    public interface Callback {
        void onExtraClick();

        void onConfirmClick();
    }

    public BottomViewHelper(Activity activity) {
        super(activity);
    }

    public View createBottomView(final Callback callback) {
        return createView(new BottomBarInterface() {
            @Override
            public void onConfirm() {
                callback.onConfirmClick();
            }

            @Override
            public void onShowSelected() {
                callback.onExtraClick();
            }
        });
    }

    public void handleExtraClick(Activity activity) {
        showSelected(activity);
    }

    public void updateBottomView(List<PersonDetail> persons, boolean allowEmpty, String buttonText) {
        refresh(persons, allowEmpty, buttonText);
    }
}
