package bluetooth;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：观察视图每次布局后的可见区域，底部被遮住超过视图高度的 1/4 即认为键盘已弹出
 */
public class KeyboardObserver {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();

        /** 布局变化了，但键盘状态没变 */
        void onNoChange();
    }

    private static final KeyboardObserver INSTANCE = new KeyboardObserver();

    public static KeyboardObserver getInstance() {
        return INSTANCE;
    }

    private KeyboardObserver() {
    }

    public void observeActivity(Activity activity, KeyboardListener listener) {
        observeView(activity.getWindow().getDecorView(), listener);
    }

    public void observeView(final View view, final KeyboardListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                int rootHeight = view.getRootView().getHeight();
                int keyboardHeight = rootHeight - visible.bottom;
                boolean nowShown = rootHeight > 0 && keyboardHeight > rootHeight / 4;
                if (nowShown && (!shown || keyboardHeight != lastHeight)) {
                    shown = true;
                    lastHeight = keyboardHeight;
                    listener.onKeyboardShown(keyboardHeight);
                } else if (!nowShown && shown) {
                    shown = false;
                    lastHeight = 0;
                    listener.onKeyboardHidden();
                } else {
                    listener.onNoChange();
                }
            }
        });
    }
}
