package androidx.fragment.app;

/**
 * The app's common base for dialog fragments (attendance dialogs extend it).
 */
public class KingdeeDialogFragment extends DialogFragment {
}
