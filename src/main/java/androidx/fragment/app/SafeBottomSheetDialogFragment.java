package androidx.fragment.app;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The app's base for bottom-sheet dialogs; showing after the state was saved is allowed (no
 * IllegalStateException), the dialog then simply does not appear.
 */
public class SafeBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }
}
