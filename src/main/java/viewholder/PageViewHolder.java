package viewholder;

import android.app.Activity;
import android.content.Intent;

/**
 * The content of a screen kept apart from its activity: it finds its views in the activity's
 * layout (initView), gets the activity's results, and lets go of what it holds when the screen is
 * destroyed.
 */
public abstract class PageViewHolder {

    protected final Activity activity;

    protected PageViewHolder(Activity activity) {
        this.activity = activity;
    }

    public abstract void initView();

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void destroy();
}
