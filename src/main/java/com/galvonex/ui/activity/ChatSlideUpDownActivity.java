package com.galvonex.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * A chat panel that slides up from the bottom over a dimmed screen and slides down to close.
 * Subclasses give the panel layout and its edit text; tapping the dimmed area dismisses it and
 * back is handed to onBackRequested. resetThrottle slides the panel down and finishes.
 */
public abstract class ChatSlideUpDownActivity extends FragmentActivity {

    private static final long ANIM_DURATION = 250;

    private View panel;
    private boolean closing;
    /** The panel's edit text (getEditTextId). */
    protected EditText editText;
    /** The dimmed root that holds the panel. */
    protected ContentLayout contentLayout;
    /** Whether the keyboard was last shown (showKeyboard) rather than hidden. */
    protected boolean isKeyboardShown;

    protected abstract int getLayoutRes();

    protected abstract int getEditTextId();

    /** The resources the panel texts are read from. */
    public abstract Resources getResources2();

    /** Back was pressed while the panel is shown. */
    public abstract void onBackRequested();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetupWindow();
        FrameLayout root = contentLayout = new ContentLayout(this);
        root.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismissRequested();
                resetThrottle();
            }
        });
        panel = LayoutInflater.from(this).inflate(getLayoutRes(), root, false);
        editText = panel.findViewById(getEditTextId());
        // Taps on the panel itself must not reach the dimmed area's dismiss listener.
        panel.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (panel.getLayoutParams() != null) {
            params.height = panel.getLayoutParams().height;
        }
        root.addView(panel, params);
        setContentView(root);
        panel.post(new Runnable() {
            @Override
            public void run() {
                panel.setTranslationY(panel.getHeight());
                panel.animate().translationY(0).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        onPostShow();
                    }
                }).start();
            }
        });
    }

    /** Called before the content is set, to adjust the window. */
    public void onSetupWindow() {
    }

    /** The panel has finished sliding in. */
    protected void onPostShow() {
    }

    /** The user dismissed the panel by tapping outside it; it is about to close. */
    protected void onDismissRequested() {
    }

    @Override
    public void onBackPressed() {
        onBackRequested();
    }

    /** Slides the panel down and finishes; repeated calls while closing do nothing. */
    protected void resetThrottle() {
        if (closing) {
            return;
        }
        closing = true;
        hideKeyboard();
        if (panel == null || panel.getHeight() == 0) {
            finish();
            return;
        }
        panel.animate().translationY(panel.getHeight()).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }).start();
    }

    protected void showKeyboard() {
        View edit = findViewById(getEditTextId());
        if (edit == null) {
            return;
        }
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
        isKeyboardShown = true;
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        isKeyboardShown = false;
    }

    /** The screen's root; setTopMargin keeps the panel that far below the top. */
    public class ContentLayout extends FrameLayout {

        ContentLayout(Context context) {
            super(context);
        }

        public void setTopMargin(int topMargin) {
            if (panel == null) {
                return;
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
            params.topMargin = topMargin;
            panel.setLayoutParams(params);
        }
    }
}
