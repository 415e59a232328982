/*
 * A bottom sheet that lists shifts and lets the user pick and confirm one. withArguments packs the
 * shift list, a type, a group id and a version into the bundle, and onViewCreated reads them back,
 * fills an SAShiftAdapter and sizes the list. Tapping a row stores it as selectedClass and marks
 * it in the adapter. Confirm does nothing until a row has been picked; after that it dismisses the
 * dialog and sends the pick to the listener, wrapped with the group id and version. A type of 0
 * chooses the inner button background, and any other value chooses the outer one.
 */
package com.galvonex.attendance.ui.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.SafeBottomSheetDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.ui.adapter.SAShiftAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.utils.ClickUtils;

import db.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import res.ShortcutIcons;
import mh.R.id;
import mh.R.layout;

import app.resources.ColorRes2;
import app.resources.Dimens;

/**
 * 班次选择组件
 */
public class SASelectShiftDialog extends SafeBottomSheetDialogFragment {

    public static final String TAG = SASelectShiftDialog.class.getSimpleName();

    private List<SAClassInfo> classList;
    private SAClassInfo selectedClass;
    private OnShiftSelectedListener listener;
    private String groupId;
    /**
     * Defaults to 0 when the argument is missing, which chooses the inner button style.
     */
    private int type;
    private int groupVersion;

    public interface OnShiftSelectedListener {
        /**
         * 选择班次，考勤组id，版本号
         */
        void onShiftSelected(SAWrapClassInfo selectedClass);
    }

    /**
     * Must be applied before the dialog is shown, because onViewCreated builds the list and its
     * height from these arguments.
     */
    public SASelectShiftDialog withArguments(int type, String groupId, int groupVersion, ArrayList<SAClassInfo> classList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("dataList", classList);
        bundle.putInt("type", type);
        bundle.putString("groupId", groupId);
        bundle.putInt("groupVersion", groupVersion);
        setArguments(bundle);
        return this;
    }

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(layout.layout_bottom_select_shift, container, false);
        // Posted so that it runs after layout, when the sheet parent exists and the view has a
        // measured height.
        view.post(() -> setupBottomSheet(view));
        return view;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            classList = arguments.getParcelableArrayList("dataList");
            groupId = arguments.getString("groupId");
            groupVersion = arguments.getInt("groupVersion");
            type = arguments.getInt("type", 0);
        }
        ClickUtils.setClickListenerByViewId(view, id.ll_cancel, this::dismissAllowingStateLoss);

        View selectInfoBtn = view.findViewById(id.btnSelectClassInfo);
        selectInfoBtn.setBackgroundResource(type == 0 ? ShortcutIcons.selector_attend_btn_state_inner
                : ShortcutIcons.selector_attend_btn_state_out);

        RecyclerView recyclerView = view.findViewById(id.saMaxRecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter and the click handler share this list, so a click position indexes it
        // directly.
        List<SAClassInfo> dataList = this.classList;
        SAShiftAdapter adapter = new SAShiftAdapter(view.getContext(), dataList);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(view.getContext())
                .colorResId(ColorRes2.dividing_line)
                .sizeResId(Dimens.common_dp_divider)
                .build());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SAClassInfo info = dataList.get(position);
                setSelectedClass(info);
                adapter.setSelectedItem(info);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Each row gets 64dp, with the height capped at 320dp once there are more than four rows:
        // 3 rows give 192dp, and 6 rows give 320dp and scroll.
        if (dataList.size() > 4) {
            layoutParams.height = DensityUtils.dp2px(view.getContext(), 320);
        } else {
            layoutParams.height = DensityUtils.dp2px(view.getContext(), dataList.size() * 64);
        }
        recyclerView.setLayoutParams(layoutParams);
        ClickUtils.setClickListener(selectInfoBtn, this::confirmSelection);
    }

    public static SASelectShiftDialog newInstance() {
        return new SASelectShiftDialog();
    }

    private static void setupBottomSheet(View view) {
        // The parent is the sheet container; making it transparent and setting the peek height to
        // the full measured height shows the whole content in the collapsed state.
        View concreteBottomSheet = (View) view.getParent();
        concreteBottomSheet.setBackgroundColor(Color.TRANSPARENT);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(concreteBottomSheet);
        behavior.setPeekHeight(view.getMeasuredHeight());
    }

    private void confirmSelection() {
        // With nothing picked, the dialog stays open.
        if (getSelectedClass() == null) return;
        dismissAllowingStateLoss();
        if (listener != null) {
            // When no listener is set, the dialog is still dismissed and the pick is dropped.
            SAWrapClassInfo classInfo = new SAWrapClassInfo(getSelectedClass());
            classInfo.setGroupId(groupId);
            classInfo.setGroupVersion(groupVersion);
            listener.onShiftSelected(classInfo);
        }
    }

    public SAClassInfo getSelectedClass() {
        return selectedClass;
    }

    public void setSelectedClass(SAClassInfo selectedClass) {
        this.selectedClass = selectedClass;
    }

    public SASelectShiftDialog setListener(OnShiftSelectedListener listener) {
        this.listener = listener;
        return this;
    }
}
