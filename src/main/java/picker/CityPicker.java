package picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import region.BaseOperation;
import region.CityItem;
import region.DistrictItem;

/**
 * Dialog that picks a place from a province list in side-by-side columns: provinces, their cities
 * and (single choice only) a district column. Picking a province fills the city column. With
 * multi-select several cities can be checked; confirming reports each checked city once.
 */
public class CityPicker {

    public interface OnSelectListener {
        void onSelect(BaseOperation op, CityItem keyValue, DistrictItem district);
    }

    private final Activity activity;
    private final List<BaseOperation> provinces;
    private boolean multiSelect;
    private float[] twoColumnWeights = {0.5f, 0.5f};
    private float[] threeColumnWeights = {1f / 3, 1f / 3, 1f / 3};
    private String defaultCode = "";
    private String defaultName = "";
    private OnSelectListener listener;

    private ListView provinceList;
    private ListView cityList;
    private AlertDialog dialog;

    public CityPicker(Activity activity, List<BaseOperation> provinces) {
        this.activity = activity;
        this.provinces = provinces == null ? new ArrayList<BaseOperation>() : provinces;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Widths of the province and city columns in multi-select mode.
     */
    public void setTwoColumnWeights(double province, double city) {
        twoColumnWeights = new float[]{(float) province, (float) city};
    }

    /**
     * Widths of the province, city and district columns in single-choice mode.
     */
    public void setThreeColumnWeights(double province, double city, double district) {
        threeColumnWeights = new float[]{(float) province, (float) city, (float) district};
    }

    /**
     * Preselects the place whose code or name matches: a province, or a city and its province.
     * The extra value names the district, which this province list does not carry.
     */
    public void setDefaultSelection(String code, String name, String extra) {
        defaultCode = code == null ? "" : code;
        defaultName = name == null ? "" : name;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout columns = new LinearLayout(activity);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        float[] weights = multiSelect ? twoColumnWeights : threeColumnWeights;

        provinceList = column(columns, weights[0]);
        provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        provinceList.setAdapter(new ArrayAdapter<BaseOperation>(activity,
                android.R.layout.simple_list_item_single_choice, provinces));
        cityList = column(columns, weights[1]);
        cityList.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        if (!multiSelect) {
            ListView districtList = column(columns, weights[2]);
            districtList.setAdapter(new ArrayAdapter<DistrictItem>(activity,
                    android.R.layout.simple_list_item_single_choice, new ArrayList<DistrictItem>()));
        }
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCities(position);
            }
        });
        selectDefault();

        dialog = new AlertDialog.Builder(activity)
                .setView(columns)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        confirm();
                    }
                })
                .create();
        dialog.show();
    }

    private ListView column(LinearLayout parent, float weight) {
        ListView list = new ListView(activity);
        parent.addView(list, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return list;
    }

    private void showCities(int provincePosition) {
        provinceList.setItemChecked(provincePosition, true);
        cityList.clearChoices();
        cityList.setAdapter(new ArrayAdapter<CityItem>(activity,
                multiSelect ? android.R.layout.simple_list_item_multiple_choice
                        : android.R.layout.simple_list_item_single_choice,
                provinces.get(provincePosition).getChildren()));
    }

    private void selectDefault() {
        for (int p = 0; p < provinces.size(); p++) {
            BaseOperation province = provinces.get(p);
            if (matches(province.getId(), province.getName())) {
                showCities(p);
                return;
            }
            List<CityItem> cities = province.getChildren();
            for (int c = 0; c < cities.size(); c++) {
                if (matches(cities.get(c).getId(), cities.get(c).getName())) {
                    showCities(p);
                    cityList.setItemChecked(c, true);
                    return;
                }
            }
        }
        if (!provinces.isEmpty()) {
            showCities(0);
        }
    }

    private boolean matches(String id, String name) {
        return (!defaultCode.isEmpty() && defaultCode.equals(id))
                || (!defaultName.isEmpty() && defaultName.equals(name));
    }

    /**
     * Reports the checked province with each checked city; with no city checked the province
     * alone is reported once.
     */
    void confirm() {
        int p = provinceList.getCheckedItemPosition();
        if (listener == null || p == AdapterView.INVALID_POSITION || p >= provinces.size()) {
            return;
        }
        BaseOperation province = provinces.get(p);
        List<CityItem> cities = province.getChildren();
        SparseBooleanArray checked = cityList.getCheckedItemPositions();
        boolean any = false;
        for (int c = 0; c < cities.size(); c++) {
            if (checked != null && checked.get(c)) {
                any = true;
                listener.onSelect(province, cities.get(c), null);
            }
        }
        if (!any) {
            listener.onSelect(province, null, null);
        }
    }
}
