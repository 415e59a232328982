package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import res.R;

/**
 * The footer under a to-do list that tells whether more items are loading or the list has ended.
 */
public class TodoNoticeItemFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final TextView view;
    private State state = State.Idle;

    public TodoNoticeItemFooter(Context context) {
        view = new TextView(context);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    /** Loading and TheEnd show their text; Idle shows none. */
    public void setState(State state) {
        this.state = state;
        view.setText(state == State.Loading ? view.getContext().getString(R.string.todo_search_loading_more)
                : state == State.TheEnd ? view.getContext().getString(R.string.todo_search_the_end) : "");
    }
}
