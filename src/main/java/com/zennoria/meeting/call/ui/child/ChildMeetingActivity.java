package com.zennoria.meeting.call.ui.child;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.yhej.yzj.R;

/**
 * A screen opened from inside a meeting: a bar with back, title and a right text button over the
 * child's own layout. The child's view model closes the screen through its close live data.
 */
public abstract class ChildMeetingActivity<VM extends ChildMeetingViewModel, B extends ViewBinding>
        extends MelveNixFragmentActivity {

    private VM viewModel;
    private B binding;
    private View backView;
    private TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_child);
        viewModel = ChildMeetingViewModel.obtain(this, getViewModelClass());
        backView = findViewById(R.id.meeting_child_back);
        rightTextView = findViewById(R.id.meeting_child_right);
        ((TextView) findViewById(R.id.meeting_child_title)).setText(getTitleResId());
        backView.setOnClickListener(v -> {
            if (!onBackClick(v)) {
                finish();
            }
        });
        ViewGroup content = findViewById(R.id.meeting_child_content);
        View inflated = getLayoutInflater().inflate(getLayoutResId(), content, false);
        content.addView(inflated);
        if (getBgColorRes() != 0) {
            content.setBackgroundResource(getBgColorRes());
        }
        binding = createBinding(inflated);
        viewModel.getCloseLiveData().observe(this, close -> finish());
        initViews();
    }

    /**
     * Back was tapped; true when handled here, else the screen closes.
     */
    protected boolean onBackClick(View v) {
        return false;
    }

    /**
     * Sets up the child's views; a child overrides this or setupViews.
     */
    protected void initViews() {
        initView();
    }

    protected void initView() {
        setupViews();
    }

    protected void setupViews() {
    }

    /** A child overrides this or getTitleRes. */
    protected int getTitleResId() {
        return getTitleRes();
    }

    protected int getTitleRes() {
        return 0;
    }

    /** A child overrides this or getLayoutRes. */
    protected int getLayoutResId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    /** Background colour of the child's content; 0 keeps the default. A child overrides this or getContentBackgroundRes. */
    protected int getBgColorRes() {
        return getContentBackgroundRes();
    }

    protected int getContentBackgroundRes() {
        return 0;
    }

    protected abstract Class<VM> getViewModelClass();

    /**
     * Binds the child's layout; a child overrides this or inflateBinding.
     */
    protected B createBinding(View inflated) {
        return bindView(inflated);
    }

    protected B bindView(View inflated) {
        return inflateBinding(inflated);
    }

    protected B inflateBinding(View inflated) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " binds no layout");
    }

    public VM getViewModel() {
        return viewModel;
    }

    public B getBinding() {
        return binding;
    }

    public View getBackView() {
        return backView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightText(int resId) {
        rightTextView.setText(resId);
    }

    public void setRightTextVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public TextView getRightButton() {
        return rightTextView;
    }

    public void setRightButtonText(int resId) {
        setRightText(resId);
    }

    public void setRightButtonVisibility(int visibility) {
        setRightTextVisibility(visibility);
    }
}
