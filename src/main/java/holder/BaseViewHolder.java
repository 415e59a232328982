package holder;

/**
 * The view logic of one screen, kept apart from the activity: the screen calls onCreate once its
 * layout is set, and onDestroy when it goes.
 */
public abstract class BaseViewHolder {

    public abstract void onCreate();

    public abstract void onDestroy();
}
