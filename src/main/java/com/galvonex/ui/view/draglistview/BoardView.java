package com.galvonex.ui.view.draglistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import model.AppConfigItem;

/**
 * The DragListView board of the app sort screen: columns of apps that can be dragged into a new order and, in
 * edit mode, deleted. It keeps the order it was given (oriApps) to tell whether anything changed.
 */
public class BoardView extends com.woxthebox.draglistview.BoardView {

    /** Drag events of the board. */
    public interface BoardListener {
        void onItemDragStarted(int fromColumn, int fromRow);

        void onItemDragEnded(int fromColumn, int fromRow);

        void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow);
    }

    private boolean editMode;
    private List<AppConfigItem> oriApps = new ArrayList<>();
    private final List<String> delFIDs = new ArrayList<>();

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoardListener(final BoardListener listener) {
        super.setBoardListener(new BoardListenerAdapter() {
            @Override
            public void onItemDragStarted(int column, int row) {
                listener.onItemDragStarted(column, row);
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
                listener.onItemDragEnded(fromColumn, fromRow);
            }

            @Override
            public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
                listener.onItemChangedPosition(oldColumn, oldRow, newColumn, newRow);
            }
        });
    }

    public void addColumnList(DragItemAdapter adapter, View header, boolean hasFixedItemSize) {
        addColumn(adapter, header, null, hasFixedItemSize);
        adapter.setCanDelete(editMode);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < getColumnCount(); i++) {
            ((DragItemAdapter) getAdapter(i)).setCanDelete(editMode);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** The board fills the window below the title bar (windowTop: top of the visible frame). */
    public void bindTitleBar(TitleBar titleBar, int windowTop) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getResources().getDisplayMetrics().heightPixels - windowTop - titleBar.getHeight();
        setLayoutParams(params);
    }

    /** A delete button removes its app from its column and keeps its id for getDelGroupAppFIDs. */
    public void setDelListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fid = (String) v.getTag(R.id.tag_app_sort_fid);
                for (int i = 0; i < getColumnCount(); i++) {
                    List<Pair<Long, AppConfigItem>> items = getAdapter(i).getItemList();
                    for (int row = 0; row < items.size(); row++) {
                        if (TextUtils.equals(fid, items.get(row).second.getGroupAppFID())) {
                            getAdapter(i).removeItem(row);
                            delFIDs.add(fid);
                            return;
                        }
                    }
                }
            }
        };
        for (int i = 0; i < getColumnCount(); i++) {
            ((DragItemAdapter) getAdapter(i)).setClickListener(listener);
        }
    }

    public void setOriApps(List<AppConfigItem> apps) {
        oriApps = apps == null ? new ArrayList<AppConfigItem>() : new ArrayList<>(apps);
        delFIDs.clear();
    }

    public List<AppConfigItem> getOriApps() {
        return oriApps;
    }

    /** The apps in the order the board shows them, column by column. */
    public List<AppConfigItem> getSortApps() {
        List<AppConfigItem> apps = new ArrayList<>();
        for (int i = 0; i < getColumnCount(); i++) {
            for (Object item : getAdapter(i).getItemList()) {
                apps.add(((Pair<Long, AppConfigItem>) item).second);
            }
        }
        return apps;
    }

    /** The ids of the shown apps in their order, comma separated. */
    public String getSortGroupAppFIDs() {
        return joinFIDs(getSortApps());
    }

    /** The ids of the apps deleted since the last save, comma separated ("" when none). */
    public String getDelGroupAppFIDs() {
        return TextUtils.join(",", delFIDs);
    }

    public boolean isSortChanged() {
        return !joinFIDs(oriApps).equals(getSortGroupAppFIDs());
    }

    /** The server took the changes: the shown order becomes the original. */
    public void applyChanges() {
        setOriApps(getSortApps());
    }

    private static String joinFIDs(List<AppConfigItem> apps) {
        List<String> fids = new ArrayList<>();
        for (AppConfigItem app : apps) {
            fids.add(app.getGroupAppFID());
        }
        return TextUtils.join(",", fids);
    }
}
