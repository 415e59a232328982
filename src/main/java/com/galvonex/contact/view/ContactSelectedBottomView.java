package com.galvonex.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhej.yzj.R;

/**
 * The bar under a person picker: how many persons are selected (tap it to see and edit them) and
 * the confirm button.
 */
public class ContactSelectedBottomView extends LinearLayout {

    /**
     * The screens name the two taps differently: the count tap reaches onOpenSelected,
     * onSelectedClick and onConfirm; the button reaches onConfirmClick, onDoneClick and onCancel.
     */
    public interface BottomActionListener {
        default void onOpenSelected() {
        }

        default void onSelectedClick() {
        }

        default void onConfirm() {
        }

        default void onConfirmClick() {
        }

        default void onDoneClick() {
        }

        default void onCancel() {
        }
    }

    private final TextView selectedText;
    private BottomActionListener listener;

    public ContactSelectedBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.jobtitle_bottom_view, this, true);
        selectedText = findViewById(R.id.jobtitle_bottom_selected);
        selectedText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOpenSelected();
                listener.onSelectedClick();
                listener.onConfirm();
            }
        });
        findViewById(R.id.jobtitle_bottom_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClick();
                listener.onDoneClick();
                listener.onCancel();
            }
        });
        setSelectedCount(0);
    }

    public void setOnBottomClickListener(BottomActionListener listener) {
        this.listener = listener;
    }

    public void setSelectedCount(int count) {
        selectedText.setText(getContext().getString(R.string.jobtitle_selected_count, count));
    }
}
