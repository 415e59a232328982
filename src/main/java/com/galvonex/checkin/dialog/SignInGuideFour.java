package com.galvonex.checkin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.galvonex.checkin.data.DAFaceEnrollWrapper;
import com.yhej.yzj.R;

import config.LaunchConfig;

/**
 * Last step of the check-in guide: where the settings are, and the face entry when the company
 * uses face recognition.
 */
public class SignInGuideFour extends DialogFragment {
    private DAFaceEnrollWrapper faceEnrollWrapper;

    public void setFaceEnrollWrapper(DAFaceEnrollWrapper faceEnrollWrapper) {
        this.faceEnrollWrapper = faceEnrollWrapper;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int msg = LaunchConfig.shouldShowFaceEntry(faceEnrollWrapper) ? R.string.sign_guide_four_face : R.string.sign_guide_four;
        return new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton(R.string.i_know_tips, null).create();
    }
}
