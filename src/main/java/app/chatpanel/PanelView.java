/*
 * Common contract for all panels: attach adds the panel into a given FrameLayout.
 */
package app.chatpanel;

import android.content.Context;
import android.widget.FrameLayout;

public interface PanelView {

    void attach(Context activity, FrameLayout parent);
}
