package groupfile;

import android.content.Context;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.yhej.yzj.R;
import com.galvonex.chatfile.ui.adapter.GroupFilePageAdapter;

import java.util.ArrayList;
import java.util.List;

import db.ResourceUtils;

/**
 * Tab and menu set-up of the group-file screen: the two tabs (files, pictures and videos), their
 * colours, the bold current tab and the options of the "more" menu.
 */
public final class BaseOperation2 {

    /** "More" menu option: add a file from the cloud drive. */
    public static final int MENU_UPLOAD = 0;
    /** "More" menu option: multi-select. */
    public static final int MENU_MULTI_SELECT = 1;

    private BaseOperation2() {
    }

    public static ArrayList<CustomTabEntity> createTabEntities() {
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        entities.add(new TabEntity(ResourceUtils.getString(R.string.gf_tab_common_file)));
        entities.add(new TabEntity(ResourceUtils.getString(R.string.gf_tab_media_file)));
        return entities;
    }

    public static void configTabLayout(CommonTabLayout tabLayout, List<CustomTabEntity> entities) {
        Context context = tabLayout.getContext();
        tabLayout.setTextSelectColor(context.getResources().getColor(R.color.fc1));
        tabLayout.setTextUnselectColor(context.getResources().getColor(R.color.fc2));
    }

    /**
     * Bold title for the current tab, plain for the others.
     */
    public static void refreshTabStyle(CommonTabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTitleView(i).getPaint().setFakeBoldText(i == tabLayout.getCurrentTab());
            tabLayout.getTitleView(i).invalidate();
        }
    }

    /**
     * Adding a file is always offered; multi-select only when a page holds files.
     */
    public static List<Integer> getMenuOptions(GroupFilePageAdapter pageAdapter) {
        List<Integer> options = new ArrayList<>();
        options.add(MENU_UPLOAD);
        if (pageAdapter != null && pageAdapter.hasFiles()) {
            options.add(MENU_MULTI_SELECT);
        }
        return options;
    }

    private static final class TabEntity implements CustomTabEntity {
        private final String title;

        TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
