package picker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.ui.MPreviewActivity;
import com.yhej.yzj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.talrolia.MediaSelectionCache;
import db.ToastUtils;

/**
 * Lists the photos on the device, newest first, and lets the user check up to the max count.
 * Confirming returns the checked photos (see {@link MediaPicker}); going back cancels.
 */
public class MediaPickerActivity extends Activity {

    private static final int REQUEST_PREVIEW = 1;

    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private CheckBox originBox;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_photos);
        maxCount = getIntent().getIntExtra(MediaPicker.EXTRA_MAX_COUNT, 9);

        paths.addAll(loadPhotoPaths());
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    ToastUtils.show(MediaPickerActivity.this, getString(R.string.select_photos_max, maxCount));
                }
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            preview(position);
            return true;
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        originBox = new CheckBox(this);
        originBox.setText(R.string.select_photos_origin);
        root.addView(originBox);
        originBox.setVisibility(getIntent().getBooleanExtra(MediaPicker.EXTRA_SHOW_ORIGIN, true) ? View.VISIBLE : View.GONE);
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm);
        setContentView(root);
    }

    private List<String> loadPhotoPaths() {
        List<String> found = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(path);
                }
            }
        } catch (SecurityException e) {
            ToastUtils.show(this, e.getMessage());
        }
        return found;
    }

    /** Opens the photos in the preview at position, the checked ones selected there. */
    private void preview(int position) {
        MPreviewConfig config = new MPreviewConfig();
        for (String path : paths) {
            config.displayFileList.add(new PictureFile(path));
        }
        config.anchorPosition = position;
        config.maxCount = maxCount;
        config.showOriginal = originBox.getVisibility() == View.VISIBLE;
        config.showEdit = getIntent().getBooleanExtra(MediaPicker.EXTRA_EDITABLE, false);
        List<BMediaFile> selected = MediaSelectionCache.getInstance().getSelectedFiles();
        selected.clear();
        selected.addAll(checkedFiles());
        startActivityForResult(new Intent(this, MPreviewActivity.class).putExtra(MPreviewConfig.EXTRA, config)
                .putExtra(MediaPicker.EXTRA_OPEN_ORIGIN, originBox.isChecked()), REQUEST_PREVIEW);
    }

    /** Sending from the preview ends the pick with the preview's result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private ArrayList<BMediaFile> checkedFiles() {
        ArrayList<BMediaFile> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(new PictureFile(paths.get(i)));
            }
        }
        return picked;
    }

    private void confirm() {
        ArrayList<BMediaFile> picked = checkedFiles();
        Intent data = new Intent();
        data.putExtra(MediaPicker.EXTRA_MEDIA_PICK_DATA, picked);
        data.putExtra(MediaPicker.EXTRA_OPEN_ORIGIN, originBox.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }
}
