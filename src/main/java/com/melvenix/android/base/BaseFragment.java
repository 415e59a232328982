package com.melvenix.android.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import common.ActivityAware;

/**
 * Base of the app's fragments. Fragments that implement ActivityAware and say so through
 * isActivityAware hear about attach and detach of their host activity.
 */
public class BaseFragment extends Fragment {

    private Activity attachedActivity;
    /** The host activity, kept while the fragment is attached. */
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            attachedActivity = (Activity) context;
            mActivity = attachedActivity;
            if (this instanceof ActivityAware && ((ActivityAware) this).isActivityAware()) {
                ((ActivityAware) this).onAttachedTo(attachedActivity);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (attachedActivity != null && this instanceof ActivityAware && ((ActivityAware) this).isActivityAware()) {
            ((ActivityAware) this).onDetachedFrom(attachedActivity);
        }
        attachedActivity = null;
        mActivity = null;
    }

    /**
     * The activity hosting this fragment, or null while it is not attached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * The activity the fragment was attached to, or null while it is not attached.
     */
    public Activity getAttachedActivity() {
        return attachedActivity;
    }
}
