package com.galvonex.search.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhej.yzj.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The filter bar above search results: a keyword field and a reset button.
 */
public class SearchFilterView extends LinearLayout {

    private final EditText keywordEdit;
    private FilterType filter;

    public SearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keywordEdit = new EditText(context);
        keywordEdit.setHint(R.string.search_common_hint);
        keywordEdit.setSingleLine();
        keywordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(keywordEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Wires the keyword filter: submitting the field hands its text to the callback. */
    public void setupFilter(final Activity activity, FilterType type) {
        filter = type;
        if (type instanceof FilterType.KeywordCallback) {
            final FilterType.KeywordCallback keyword = (FilterType.KeywordCallback) type;
            keywordEdit.setOnEditorActionListener((v, actionId, event) -> {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                keyword.callback.invoke(v.getText().toString());
                return true;
            });
        }
    }

    /** The reset button empties the keyword field and then calls the listener. */
    public void setResetListener(final Function0<Unit> listener) {
        TextView reset = new TextView(getContext());
        reset.setText(R.string.search_filter_reset);
        reset.setOnClickListener(v -> {
            keywordEdit.setText("");
            listener.invoke();
        });
        addView(reset);
    }

    /** A filter is active while a keyword filter is set up and its field holds text. */
    public boolean isActive() {
        return filter != null && !TextUtils.isEmpty(keywordEdit.getText());
    }
}
