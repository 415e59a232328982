package com.galvonex.biz.todo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of todo_act_content: the to-do's title and content under the title bar.
 */
public final class TodoActContentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView content;

    private TodoActContentBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView content) {
        this.rootView = rootView;
        this.title = title;
        this.content = content;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TodoActContentBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(com.yhej.yzj.R.layout.todo_act_content, null, false);
        TextView title = root.findViewById(com.yhej.yzj.R.id.title);
        TextView content = root.findViewById(com.yhej.yzj.R.id.content);
        if (title == null || content == null) {
            throw new NullPointerException("Missing required view in todo_act_content");
        }
        return new TodoActContentBinding((LinearLayout) root, title, content);
    }
}
