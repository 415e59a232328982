/*
 * Popup window that lists the default open modes in a RecyclerView and marks the mode passed in as
 * selected. Tapping a row marks that row's mode, tells the optional listener and closes the popup.
 * The adapter is created in the constructor, so setOpenMode may be called any time after
 * construction. The root view found in the layout is returned to the base popup through
 * getRootLayout.
 */
package app.openmode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.filemanager.bean.FEOModeData;
import com.galvonex.filemanager.ui.adapter.OpenModeAdapter;

import popup.BasePopupWindow;
import res.RId;
import res.RLayout;

public class OpenModeDialog extends BasePopupWindow {

    private OpenModeAdapter adapter;
    private View rootView;
    private OpenModeListener listener;

    public OpenModeDialog(Activity activity, int openMode) {
        super(activity);
        // Builds the views during construction, so the adapter and rootView exist before any other
        // method runs.
        initView(activity, openMode);
    }

    private void initView(Activity activity, int openMode) {
        // Inflated with no parent; the popup itself becomes its container through setContentView.
        final View view = LayoutInflater.from(activity).inflate(RLayout.layout_open_mode, null);
        setContentView(view);
        rootView = view.findViewById(RId.rootWindowOpenMode);
        adapter = new OpenModeAdapter(activity, FEOModeData.getDefaultOpenModeList());
        adapter.setSelectedMode(openMode);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(RId.rvOpenMode);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reads the tapped entry from the adapter's own list, so the position matches the
                // rows shown.
                FEOModeData data = adapter.getDatas().get(position);
                // The selection is updated before the listener runs, then the popup is dismissed
                // whether or not a listener is set.
                setOpenMode(data.getOpenMode());
                if (listener != null) {
                    listener.onOpenModeSelected(data);
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    public void setOpenMode(int openMode) {
        adapter.setSelectedMode(openMode);
        // Redraws every row so the old selection mark is cleared as well as the new one shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View getRootLayout() {
        return rootView;
    }

    @Override
    protected void onInit() {

    }

    public void setOnOpenModeListener(OpenModeListener listener) {
        this.listener = listener;
    }

    public interface OpenModeListener {

        void onOpenModeSelected(FEOModeData feoModeData);
    }
}
