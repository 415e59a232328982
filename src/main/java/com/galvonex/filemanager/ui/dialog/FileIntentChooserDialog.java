package com.galvonex.filemanager.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galvonex.filemanager.bean.FOperateCfg;
import com.galvonex.filemanager.bean.FileIntentMetaData;

import java.util.ArrayList;
import java.util.List;

import app.files.FileOpenHelper;

/**
 * Lets the user pick the app that opens or shares a local file, from the apps that can take it.
 * The pick starts that app; a listener, when set, is told which one was picked.
 */
public class FileIntentChooserDialog extends DialogFragment {

    public static final String TAG = "FileIntentChooserDialog";

    public interface OnChooseListener {
        void onChoose(FOperateCfg operate, FileIntentMetaData choice);
    }

    private FOperateCfg operate;
    private List<FileIntentMetaData> choices = new ArrayList<>();
    private OnChooseListener listener;

    public static FileIntentChooserDialog newInstance(FOperateCfg operate, ArrayList<FileIntentMetaData> choices) {
        FileIntentChooserDialog dialog = new FileIntentChooserDialog();
        dialog.operate = operate;
        dialog.choices = choices;
        return dialog;
    }

    public FileIntentChooserDialog setOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> labels = new ArrayList<>();
        for (FileIntentMetaData choice : choices) {
            labels.add(choice.getLabelName());
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            FileIntentMetaData choice = choices.get(position);
            FileOpenHelper.startChosenIntent(requireContext(), choice);
            if (listener != null) {
                listener.onChoose(operate, choice);
            }
            dismissAllowingStateLoss();
        });
        return new AlertDialog.Builder(requireContext()).setView(list).create();
    }
}
