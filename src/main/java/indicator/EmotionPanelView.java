/*
 * Drives a bottom panel in a host Activity that switches between an emotion pager and a paged grid
 * of function items. The constructor finds the views by id, wires emotion taps, sizes both panes
 * through adjustHeight, then calls init, which fills a ViewPager with grid pages and builds a row
 * of page dots. Emotion taps are routed by type to text insertion, the send listener or the
 * emotion edit screen. Grid item taps reach this class as its click listener and are forwarded to
 * the item listener. Tab changes toggle visibilities and report to a PanelTabListener.
 */
package indicator;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import logging.Logger;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.adapter.MyPagerAdapter;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.dornemex.eas.eclite.model.Me;
import com.yhej.yzj.R;

import listeners.EmotionItemClickListener;
import repository.EmotionRepository;
import io.reactivex.schedulers.Schedulers;
import db.ActivityIntentTools;
import db.AppUtil;
import db.DensityUtils;
import session.UserSession;
import model.CustomEmotionData;
import model.EmotionData;
import sp.MsgChangeTimeStore;
import ui.adapter.QuickFuncAdapter;
import ui.adapter.SessionFuncAdapter;
import model.AppConfigItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmotionPanelView implements View.OnClickListener {
    private LinearLayout padLayout;
    private FrameLayout panelLayout;

    private EmotionPackageViewPager emotionPager;//表情View
    private EditText editText;
    private int currentPage = 0;
    /**
     * Text emotion map with Integer keys; it feeds the grid pages only when customEmotionMap is
     * null or empty.
     */
    private LinkedHashMap emotionMap;
    private ViewPager viewPager;
    private SessionFuncAdapter adapter;
    /**
     * Map of AppConfigItem pairs keyed by String; when non-empty it replaces emotionMap as the
     * page source and selects SessionFuncAdapter for every page.
     */
    private LinkedHashMap customEmotionMap;
    private final int columnCount = 4;
    private final int initialPage = 0;
    /**
     * Items per grid page; with four columns a full page holds two rows.
     */
    private final int pageSize = 8;

    private Activity activity;
    /**
     * Set by createPageViews and read by createDots; a value below 2 leaves the dot row empty.
     */
    private int pageCount = 0;
    private int verticalSpacing;
    private View.OnClickListener clickListener;
    private PanelTabListener panelListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private SendListener sendListener;

    public interface SendListener {
        void onEmotionSend(String name, String value, String imagePath);
    }

    public EmotionPanelView(Activity activity, EditText et_content, LinkedHashMap<Integer, Pair<Integer, String>> sentTextEmotionMap, LinkedHashMap<String, Pair<String, AppConfigItem>> customEmotionMap, boolean isPersonalAccount) {
        this.activity = activity;
        padLayout = (LinearLayout) activity.findViewById(R.id.session_function_item_padlayout);
        panelLayout = (FrameLayout) activity.findViewById(R.id.session_function_item_layout);
        viewPager = (ViewPager) activity.findViewById(R.id.session_function_item_vPager);
        verticalSpacing = DensityUtils.dpToPx(activity, 12f);

        emotionPager = (EmotionPackageViewPager) activity.findViewById(R.id.epp_emotion);
        // The type argument picks the route: 1 with data type -1 opens the edit screen and other
        // type-1 items are sent, 2 is always sent, and 0 inserts text unless the data type is -2.
        // sendListener has no null check here, so it must be set before any tap that sends.
        emotionPager.setItemClickListener(new EmotionItemClickListener() {
            @Override
            public void onItemClick(View view, int type, int index, EmotionData data) {
                Logger.debug("talmer", "FuncPanelView, exprViewPager onItemClick, position = " + index + ", data = " + data);
                switch (type) {
                    case 1:
                        if (data.getType() == -1) {//如果是添加按钮，就启动表情界面管理
                            ActivityIntentTools.startActivityOrNewTask(EmotionPanelView.this.activity, EmotionEditActivity.class);
                        } else {
                            sendListener.onEmotionSend(data.getValue(), data.getImagePath(), data.getName());
                        }
                        break;
                    case 2:
                        //小表情
                        sendListener.onEmotionSend(data.getName() + ":" + data.getValue(), data.getImagePath(), data.getValue());
                        break;
                    case 0:
                        // Data type -2 marks an entry that is handed to clickListener instead of
                        // being inserted; without a click listener the tap does nothing.
                        if (data.getType() == -2) {
                            if (clickListener != null) {
                                clickListener.onClick(view);
                            }
                        } else {
                            String text = data.getValue();
                            if (text == null)
                                text = "";
                            //设置输入框
                            EmotionPanelView.this.editText.getText().replace(EmotionPanelView.this.editText.getSelectionStart(), EmotionPanelView.this.editText.getSelectionEnd(), text);
                            // Only custom emotion data is recorded as recent, keyed by its value
                            // for the current user; the save runs on the IO scheduler and its
                            // result is ignored.
                            if (data instanceof CustomEmotionData) {
                                String key = data.getValue();
                                EmotionRepository.getInstance().saveRecent(Me.get().userId, key).subscribeOn(Schedulers.io()).subscribe();
                            }
                        }
                        break;

                }
            }
        });
        this.editText = et_content;
        this.emotionMap = sentTextEmotionMap;
        this.customEmotionMap = customEmotionMap;
        // adjustHeight needs padLayout and emotionPager already found, and init needs both maps
        // assigned, so these calls must stay after the assignments above.
        adjustHeight();
        init();
    }

    /**
     * Builds one full-size FrameLayout per page, each holding a four-column GridView fed with the
     * next pageSize entries of the chosen map. Example: 19 custom items give ceil(19 / 8.0) = 3
     * pages of 8, 8 and 3 entries. If customEmotionMap is null or empty, emotionMap must not be
     * null.
     */
    private ArrayList<View> createPageViews() {
        // 生成分页的显示数据
        if (customEmotionMap != null && customEmotionMap.size() > 0)
            pageCount = (int) Math.ceil(customEmotionMap.size() / (pageSize * 1.0f));
        else
            pageCount = (int) Math.ceil(emotionMap.size() / (pageSize * 1.0f));
        ArrayList<View> pageList = new ArrayList<View>();// 页面列表
        // 临时的分页显示数据
        LinkedHashMap cdd = null;

        // A single iterator shared by all pages, so each page continues where the previous one
        // stopped and entries keep map order.
        Iterator iter = null;
        if (customEmotionMap != null && customEmotionMap.size() > 0) {
            iter = customEmotionMap.entrySet().iterator();
        } else {
            iter = emotionMap.entrySet().iterator();
        }

        for (int i = 0; i < pageCount; i++) {
            //创建一个pageLayout以放置GridView
            FrameLayout pageLayout = new FrameLayout(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            pageLayout.setLayoutParams(params);//创建相关的layoutParams
            //创建GridView
            GridView gv = new GridView(activity);
            //将GridView添加到pageLayout里面去，并设置页样式
            int pad_top = DensityUtils.dpToPx(activity, 192f);

            // The grid is fixed at 192dp high and centered in a page that fills the pager.
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad_top, Gravity.CENTER);
            pageLayout.addView(gv, flParams);
            gv.setHorizontalSpacing(0);
            gv.setVerticalSpacing(verticalSpacing);
            gv.setNumColumns(columnCount);
            gv.setSelector(activity.getResources().getDrawable(R.drawable.transparent_background));
            cdd = new LinkedHashMap();
            //从map获取相关的表情
            //分页加载
            int end;
            if (customEmotionMap != null && customEmotionMap.size() > 0)
                end = customEmotionMap.size();
            else
                end = emotionMap.size();
            // j only limits how many entries this page takes. The entries themselves come from the
            // shared iterator, so page i holds positions i*8 to i*8+7, clipped to the map size.
            for (int j = i * pageSize; (j < end) && (j < (i + 1) * pageSize); j++) {
                if (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    cdd.put(entry.getKey(), entry.getValue());
                }
            }
            // The adapter field is overwritten on each page and ends up holding the last page's
            // adapter, which is the one refresh notifies. Both adapters receive this object as
            // their click listener, so item taps arrive in onClick.
            if (customEmotionMap != null && customEmotionMap.size() > 0) {
                adapter = new SessionFuncAdapter(activity, cdd, this);
                gv.setAdapter(adapter);
            } else {
                QuickFuncAdapter ai = new QuickFuncAdapter(activity, cdd, this);
                gv.setAdapter(ai);
            }
            pageList.add(pageLayout);
        }
        return pageList;
    }

    /**
     * 创建图片浏览过渡背景图
     */
    private void createDots() {
        // Rebuilds the dot row from scratch. With fewer than two pages it stays empty, and
        // selectDot then finds no children. Each dot is square, sized to the intrinsic width of
        // the pressed drawable, with half that width as margin on each side.
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.session_function_item_imageDot);
        ll.removeAllViews();
        if (this.pageCount < 2) {
            return;
        }
        //提前获取一张图片的长度（设置了尺寸)
        int p_w = activity.getResources().getDrawable(R.drawable.message_btn_display_press).getIntrinsicWidth();
        // 小图片的尺寸
        ImageView[] dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(activity);
            LinearLayout.LayoutParams dotLayout = new LinearLayout.LayoutParams(p_w, p_w);
            dotLayout.setMargins(p_w / 2, 0, p_w / 2, 0);
            dots[i].setLayoutParams(dotLayout);
            ll.addView(dots[i]);
        }
    }

    private void setupViewPager(ArrayList<View> pageList) {
        viewPager.setAdapter(new MyPagerAdapter(activity, pageList));
        // Keeps currentPage in step with the pager so showPadTab can re-highlight the right dot.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                selectDot(position, R.id.session_function_item_imageDot);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(initialPage);
    }

    private void init() {
        // Pages must exist before the pager adapter is set, and createDots must run before
        // selectDot, which only styles dots already added.
        ArrayList<View> pageList = createPageViews();
        setupViewPager(pageList);
        //dots个数的背景
        createDots();
        //主要是选中图片
        selectDot(initialPage, R.id.session_function_item_imageDot);

    }

    /**
     * Every child of the dot row is cast to ImageView. The child at index gets the pressed
     * drawable and the rest get the normal one; an index past the child count leaves all dots
     * normal.
     */
    private void selectDot(int index, int viewID) {
        LinearLayout ll = (LinearLayout) activity.findViewById(viewID);
        for (int i = 0; i < ll.getChildCount(); i++) {
            if (i == index) {
                ((ImageView) ll.getChildAt(i))
                        .setImageResource(R.drawable.message_btn_display_press);
            } else {
                ((ImageView) ll.getChildAt(i))
                        .setImageResource(R.drawable.message_btn_display_normal);
            }
        }
    }

    /**
     * 显示表情Tab
     */
    private void showEmotionTab() {
        panelLayout.setVisibility(View.VISIBLE);
        emotionPager.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the pad's layout space while the emotion pager is
        // shown.
        padLayout.setVisibility(View.INVISIBLE);
        if (panelListener != null) {
            panelListener.onEmotionTabSelected(true);
            panelListener.onPadTabSelected(false);
        }
    }

    /**
     * 显示Pad Tab
     */
    private void showPadTab() {
        panelLayout.setVisibility(View.VISIBLE);
        emotionPager.setVisibility(View.INVISIBLE);
        padLayout.setVisibility(View.VISIBLE);
        if (panelListener != null) {
            panelListener.onEmotionTabSelected(false);
            panelListener.onPadTabSelected(true);
        }
        // Re-applies the dot highlight for the page last selected in the pager.
        selectDot(currentPage, R.id.session_function_item_imageDot);
    }

    public void adjustHeight() {
        // Both panes get the larger of the stored value and dpToPx(240), so they never fall below
        // that 240dp floor.
        int msgHight = Math.max(MsgChangeTimeStore.getMsgChangeTime(), DensityUtils.dpToPx(activity, 240f));

        ViewGroup.LayoutParams padParams = padLayout.getLayoutParams();
        padParams.height = msgHight;
        padLayout.setLayoutParams(padParams);

        ViewGroup.LayoutParams pagerParams = emotionPager.getLayoutParams();
        pagerParams.height = msgHight;
        emotionPager.setLayoutParams(pagerParams);
    }

    public void hide() {
        // Only the outer panel becomes GONE and the inner panes keep their visibility.
        // isEmotionVisible and isPadVisible still both return false afterwards, so the next
        // switchTab shows its tab again.
        panelLayout.setVisibility(View.GONE);

        if (panelListener != null) {
            panelListener.onEmotionTabSelected(false);
            panelListener.onPadTabSelected(false);
        }
    }

    /**
     * Takes an Integer id from the tapped view's tag, or from the tag of a view stored as that
     * tag. When that inner tag is an AppConfigItem, the app item is opened and no id is produced.
     * A found id goes to onItemClick as the position, with the view's own id as the row id and a
     * null AdapterView. Without an item listener, nothing happens, including the AppConfigItem
     * case.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            Integer id = null;
            if (v.getTag() instanceof Integer) {
                id = (Integer) v.getTag();
            } else if (v.getTag() instanceof View) {
                if (((View) v.getTag()).getTag() instanceof Integer) {
                    id = (Integer) ((View) v.getTag()).getTag();
                } else if (((View) v.getTag()).getTag() instanceof AppConfigItem) {
                    AppConfigItem result = (AppConfigItem) ((View) v.getTag()).getTag();
                    AppUtil.openAppItem(result);
                    result.getAppName();
                }
            }
            if (id != null) {
                itemClickListener.onItemClick(null, v, id, v.getId());

                MelvenixApplication.getAppContext().getString(id);

            }
        }

    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 1 shows emotions, 0 shows the pad, and any other value is ignored. A tab that is already
     * visible is not shown again, so listeners get no repeat callback.
     */
    public void switchTab(int type) {
        if (type == 1) {
            if (!isEmotionVisible()) {
                showEmotionTab();
            }
        } else if (type == 0) {
            if (!isPadVisible()) {
                showPadTab();
            }
        }
    }

    public boolean isEmotionVisible() {
        return panelLayout.getVisibility() == View.VISIBLE && emotionPager.getVisibility() == View.VISIBLE;
    }

    public boolean isPadVisible() {
        return panelLayout.getVisibility() == View.VISIBLE && padLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isShowing() {
        return panelLayout.getVisibility() == View.VISIBLE;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPanelListener(PanelTabListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * The pad is the default tab.
     */
    public void showDefaultTab() {
        switchTab(0);
    }

    /**
     * Only reloads the shared model; the grid pages built in init are not rebuilt here.
     */
    public void reloadCustomEmotions() {
        CustomEmotionModel.getInstance().reload();
    }
}
