package com.galvonex.ui.titlebar;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

/**
 * 搜索框：一行输入框，有文字时右侧显示清除按钮
 */
public class CommonSearchLayout extends LinearLayout {

    private final EditText edit;
    private final ImageView clear;

    public CommonSearchLayout(Context context) {
        this(context, null);
    }

    public CommonSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        edit = new EditText(context);
        // the id the search fields of the app's layouts have
        edit.setId(com.yhej.yzj.R.id.txtSearchedit);
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setBackground(null);
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clear = new ImageView(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public EditText getEdit() {
        return edit;
    }

    /** 当前输入的文字 */
    public String getEditText() {
        return edit.getText().toString();
    }

    public String getText() {
        return getEditText();
    }

    public void setText(String text) {
        edit.setText(text);
        if (text != null) {
            edit.setSelection(text.length());
        }
    }

    public void setHint(String hint) {
        edit.setHint(hint);
    }

    public void setHint(@StringRes int hint) {
        edit.setHint(hint);
    }

    public void addTextWatcher(TextWatcher watcher) {
        edit.addTextChangedListener(watcher);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        addTextWatcher(watcher);
    }
}
