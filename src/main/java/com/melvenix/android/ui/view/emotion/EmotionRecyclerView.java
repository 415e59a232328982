/*
 * Shows a grid of emotion cells that reports taps and, when preview is on, opens a popup image
 * above a long-pressed cell that follows the finger as it slides across other cells. onTouchEvent
 * records the cell under each event and passes the event to a GestureDetector. The detector's
 * long-press callback takes a snapshot of every visible cell's window bounds into childRects,
 * builds the popup once and shows it. Later MOVE events are matched against that snapshot to move
 * the popup to another cell, and UP or CANCEL dismiss it and tell preViewListener false.
 * setGifUrls must be called before a long press, since both the snapshot and loadImage read that
 * list by index.
 */
package com.melvenix.android.ui.view.emotion;

import emotionmodel.EmotionPreViewListener;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.Strategy;
import com.yhej.yzj.R;

import db.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import image.ImageLoader;

import prefs.AppPrefs;

public class EmotionRecyclerView extends RecyclerView {

    /**
     * Used to inflate the popup and to load images; both constructors store the context they
     * receive.
     */
    private Context context;

    /**
     * Gets every event from onTouchEvent and calls the listener set up in the constructors.
     */
    private GestureDetector gestureDetector;

    private EmotionRecyclerView.ItemClickListener onItemClickListener;

    /**
     * Window-coordinate bounds of each visible child, in child order, each paired with the URL at
     * the same index of gifUrls. It is rebuilt on every long press and read during MOVE to find
     * the cell under the finger.
     */
    private List<Pair<RectF, String>> childRects;

    /**
     * Child under the latest touch event, or null when the touch falls between or outside cells.
     * It is reassigned at the start of every onTouchEvent call, before the gesture detector sees
     * the event.
     */
    private View pressedView;

    /**
     * Created the first time a long press reaches it and reused afterwards; its size is fixed at
     * 160 by 146 dp through DensityUtils.dip2px.
     */
    private PopupWindow popupWindow;

    private ImageView imageView;

    /**
     * Preview URLs in adapter order; an entry may be null or empty, and then no popup is shown for
     * that cell.
     */
    private List<String> gifUrls;

    /**
     * Chooses between the plain-tap branch and the preview branch of onTouchEvent; when false,
     * onLongPress returns early.
     */
    private boolean showPreView = false;

    /**
     * True from the moment onLongPress runs past its early returns until ACTION_UP or
     * ACTION_CANCEL; while true, MOVE events carry the popup from cell to cell.
     */
    private boolean longPressed = false;

    /**
     * Index of the highlighted cell, where -1 means none. lastPosition holds the index it
     * replaced, so that cell can be un-highlighted.
     */
    private int pressedPosition = 0;

    private int lastPosition = 0;

    /**
     * This view's own offset in the window, refreshed on each long press. MOVE adds it to the
     * view-relative event coordinates so they can be compared with childRects.
     */
    private int[] windowLocation = new int[2];

    int pressedWidth = 0;

    int pressedHeight = 0;

    /**
     * Popup size in pixels, read once after the popup is built. It is used to center the popup
     * over a cell and place it directly above.
     */
    int popupWidth = 0;

    int popupHeight = 0;

    /**
     * Sent with remote preview loads; holds the openToken value put in by initHeaders.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * Told true when the preview opens and false when the finger lifts or the gesture is
     * cancelled.
     */
    private EmotionPreViewListener preViewListener;

    /**
     * Both callbacks carry the view under the finger and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongPress(View view, int position);
    }

    public EmotionRecyclerView(Context context) {
        super(context);
        this.context = context;
        childRects = new ArrayList<>();
        // Both constructors install the same listener code, so a change to long-press or tap
        // handling has to be made in each.
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Long press does nothing unless preview is on, so grids without preview
                        // get neither onItemLongPress nor a popup.
                        if (!showPreView) {
                            return;
                        }
                        // Skips presses that started between cells.
                        if (pressedView == null) {
                            return;
                        }
                        if (pressedView != null && onItemClickListener != null) {
                            onItemClickListener.onItemLongPress(pressedView,
                                    getChildAdapterPosition(pressedView));
                        }
                        // pos is an adapter position, and below it is also used as an index into
                        // childRects, which is in child order. The two agree only while the first
                        // visible child is adapter position 0.
                        int pos = getChildAdapterPosition(pressedView);
                        // Records the view's window offset and clears the old bounds before
                        // measuring the children again, so a scroll or layout change since the
                        // last long press is picked up.
                        getLocationInWindow(windowLocation);
                        childRects.clear();
                        pressedPosition = pos;
                        lastPosition = pressedPosition;
                        if (preViewListener != null){
                            preViewListener.onPreViewChanged(true);
                        }
                        // Each visible child adds a rectangle from its window position and size. A
                        // cell at window (40, 300) with size 100 by 120 spans 40 to 140 across and
                        // 300 to 420 down.
                        for (int i = 0; i < getChildCount(); i++) {
                            View childAt = getChildAt(i);
                            int[] childRect = new int[2];
                            if (childAt != null) {
                                childAt.getLocationInWindow(childRect);
                                RectF f = new RectF(childRect[0], childRect[1],
                                        childRect[0] + childAt.getWidth(),
                                        childRect[1] + childAt.getHeight());
                                // gifUrls.get(i) throws if there are more children than URLs, so
                                // the URL list must cover every item in the grid.
                                Pair<RectF, String> pair = new Pair<>(f,
                                        gifUrls.get(i));
                                childRects.add(pair);
                            }
                        }
                        // The popup is built only once. Touch and focus are turned off so the grid
                        // keeps getting the MOVE and UP events of the same gesture.
                        if (popupWindow == null) {
                            View popupView = LayoutInflater.from(context).inflate(
                                    R.layout.emoji_popup_layout, null);
                            popupWindow = new PopupWindow(popupView, DensityUtils.dip2px(context, 160.0F),
                                    DensityUtils.dip2px(context, 146.0F), true);
                            popupWindow.setTouchable(false);
                            popupWindow.setFocusable(false);
                            popupWindow.setOutsideTouchable(true);
                            imageView = popupView.findViewById(R.id.imageview);
                            pressedWidth = pressedView.getWidth();
                            pressedHeight = pressedView.getHeight();

                            popupWidth = popupWindow.getWidth();
                            popupHeight = popupWindow.getHeight();
                        }
                        // Keeps the pressed cell highlighted while its preview shows.
                        pressedView.setPressed(true);
                        loadImage(pos);
                        RectF childRect = childRects.get(pos).first;
                        // With popupWidth 400 and popupHeight 300, a cell centered at x 250 with
                        // top 600 puts the popup's top-left at (50, 300), centered directly above
                        // the cell. A cell with an empty URL gets no popup but still enters the
                        // long-press state.
                        if (!TextUtils.isEmpty(gifUrls.get(pos))) {
                            popupWindow.showAtLocation(EmotionRecyclerView.this,
                                    Gravity.NO_GRAVITY,
                                    (int) (childRect.centerX() - popupWidth / 2),
                                    (int) (childRect.top - popupHeight));
                        }
                        // Setting this switches MOVE handling from highlight tracking to popup
                        // tracking.
                        longPressed = true;
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Reports the tap with its adapter position, then clears the highlight set
                        // on ACTION_DOWN.
                        if (pressedView != null && onItemClickListener != null) {
                            onItemClickListener.onItemClick(pressedView,
                                    getChildAdapterPosition(pressedView));
                        }
                        if (pressedView != null) {
                            pressedView.setPressed(false);
                        }
                        return true;
                    }
                });
        // With no double-tap listener, a quick second tap is not taken as a double tap and still
        // reaches onSingleTapUp.
        gestureDetector.setOnDoubleTapListener(null);
        initHeaders();
    }

    /**
     * Loads the preview for pos into the popup's image view, which exists only after the popup has
     * been built. URLs with the asset prefix go through the builder with Strategy.SOURCE. Every
     * other URL, including a null entry, goes through displayImage with the placeholder drawable
     * and the token headers.
     */
    private void loadImage(int pos) {
        if (gifUrls.get(pos) != null && gifUrls.get(pos).startsWith("file:///android_asset")) {
            ImageLoader.with(context).load(gifUrls.get(pos)).strategy(Strategy.SOURCE).into(imageView);
        } else {
            ImageLoader.displayImage(context, gifUrls.get(pos),
                    null, imageView, R.drawable.common_img_place_pic, headers, null);
        }
    }

    /**
     * Used when the view is inflated from XML; sets up the same state as the single-argument
     * constructor.
     */
    public EmotionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        childRects = new ArrayList<>();
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (!showPreView) {
                            return;
                        }
                        if (pressedView == null) {
                            return;
                        }
                        if (pressedView != null && onItemClickListener != null) {
                            onItemClickListener.onItemLongPress(pressedView,
                                    getChildAdapterPosition(pressedView));
                        }
                        int pos = getChildAdapterPosition(pressedView);
                        getLocationInWindow(windowLocation);
                        childRects.clear();
                        pressedPosition = pos;
                        lastPosition = pressedPosition;
                        if (preViewListener != null){
                            preViewListener.onPreViewChanged(true);
                        }
                        for (int i = 0; i < getChildCount(); i++) {
                            View childAt = getChildAt(i);
                            int[] childRect = new int[2];
                            if (childAt != null) {
                                childAt.getLocationInWindow(childRect);
                                RectF f = new RectF(childRect[0], childRect[1],
                                        childRect[0] + childAt.getWidth(),
                                        childRect[1] + childAt.getHeight());
                                Pair<RectF, String> pair = new Pair<>(f,
                                        gifUrls.get(i));
                                childRects.add(pair);
                            }
                        }
                        if (popupWindow == null) {
                            View popupView = LayoutInflater.from(context).inflate(
                                    R.layout.emoji_popup_layout, null);
                            popupWindow = new PopupWindow(popupView, DensityUtils.dip2px(context, 160.0F),
                                    DensityUtils.dip2px(context, 146.0F), true);
                            popupWindow.setTouchable(false);
                            popupWindow.setFocusable(false);
                            popupWindow.setOutsideTouchable(true);
                            imageView = popupView.findViewById(R.id.imageview);
                            pressedWidth = pressedView.getWidth();
                            pressedHeight = pressedView.getHeight();

                            popupWidth = popupWindow.getWidth();
                            popupHeight = popupWindow.getHeight();
                        }
                        pressedView.setPressed(true);
                        loadImage(pos);
                        RectF childRect = childRects.get(pos).first;
                        if (!TextUtils.isEmpty(gifUrls.get(pos))) {
                            popupWindow.showAtLocation(EmotionRecyclerView.this,
                                    Gravity.NO_GRAVITY,
                                    (int) (childRect.centerX() - popupWidth / 2),
                                    (int) (childRect.top - popupHeight));
                        }
                        longPressed = true;
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (pressedView != null && onItemClickListener != null) {
                            onItemClickListener.onItemClick(pressedView,
                                    getChildAdapterPosition(pressedView));
                        }
                        if (pressedView != null) {
                            pressedView.setPressed(false);
                        }
                        return true;
                    }
                });
        gestureDetector.setOnDoubleTapListener(null);
        initHeaders();
    }

    /**
     * The token is read once per view, so a token change after construction does not reach later
     * loads.
     */
    private void initHeaders() {
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
    }

    /**
     * The list is stored as given and indexed by the same positions as the grid's adapter.
     */
    public void setGifUrls(List<String> gifUrls) {
        this.gifUrls = gifUrls;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setPreViewListener(EmotionPreViewListener listener) {
        this.preViewListener = listener;
    }

    /**
     * super.onTouchEvent is never called, so the list's own touch scrolling does not run, and both
     * branches consume the event by returning true. The child under the event is looked up first
     * so that gesture callbacks fired by this same event see it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Log.e("atto","onTouchEvent event:"+e.toString());
        pressedView = findChildViewUnder(e.getX(), e.getY());
        gestureDetector.onTouchEvent(e);
        // Without preview only the highlight is managed: DOWN presses the touched cell, and UP or
        // CANCEL clear every visible child.
        if (!showPreView) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (pressedView != null) {
                        pressedView.setPressed(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setPressed(false);
                    }
                    break;
            }
            return true;
        } else {
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (pressedView != null) {
                        pressedView.setPressed(true);
                        // Records where the press started so MOVE can tell when the finger reaches
                        // another cell.
                        pressedPosition = getChildAdapterPosition(pressedView);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Event coordinates are relative to this view, while childRects is in window
                    // coordinates, so the window offset is added. With an offset of (0, 800), a
                    // touch at (120, 50) is tested as (120, 850).
                    float x = (float) windowLocation[0] + e.getX();
                    float y = (float) windowLocation[1] + e.getY();
                    int touch = -1;
                    // Scans every rectangle and keeps the last match. touch stays -1 when the
                    // finger is between or outside the cells, and childRects is empty until the
                    // first long press.
                    for (int i = 0; i < childRects.size(); i++) {
                        if (childRects.get(i).first.contains(x, y)) {
                            touch = i;
                        }
                    }
                    // Before a long press, sliding to another cell only moves the recorded
                    // position and clears the old highlight.
                    if (!longPressed) {
                        if (touch != -1) {
                            if (pressedPosition != touch) {
                                lastPosition = pressedPosition;
                                pressedPosition = touch;
                                if (lastPosition >= 0) {
                                    getChildAt(lastPosition).setPressed(false);
                                }
                            }
                        }
                    } else {
                        if (touch != -1) {
                            Pair<RectF, String> pair = childRects.get(touch);
                            if (pressedPosition != touch) {
                                lastPosition = pressedPosition;
                                pressedPosition = touch;
                                // Dismisses and shows the popup again rather than moving it. The
                                // new cell's image is loaded first, and the popup is placed over
                                // that cell's rectangle the same way onLongPress does.
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                    loadImage(pressedPosition);
                                    float childLeft = pair.first.centerX() - popupWidth / 2;
                                    float childTop = pair.first.top - popupHeight;
                                    if (lastPosition >= 0) {
                                        getChildAt(lastPosition).setPressed(false);
                                    }
                                    getChildAt(pressedPosition).setPressed(true);
                                    if (!TextUtils.isEmpty(gifUrls.get(pressedPosition))) {
                                        popupWindow.showAtLocation(EmotionRecyclerView.this,
                                                Gravity.NO_GRAVITY,
                                                (int) childLeft,
                                                (int) childTop);
                                    }
                                }
                            }
                        } else {
                            // The finger has left all cells, so the popup is hidden and no cell is
                            // marked pressed. longPressed stays true, so moving back onto a cell
                            // brings the preview back.
                            lastPosition = pressedPosition;
                            pressedPosition = -1;
                            popupWindow.dismiss();
                            if (lastPosition >= 0) {
                                getChildAt(lastPosition).setPressed(false);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Ends the preview for the whole gesture and leaves pressedPosition at -1, so
                    // the next gesture starts with no cell selected.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (preViewListener != null){
                        preViewListener.onPreViewChanged(false);
                    }
                    longPressed = false;
                    lastPosition = pressedPosition;
                    if (pressedPosition != -1) {
                        getChildAt(pressedPosition).setPressed(false);
                    }
                    pressedPosition = -1;
                    if (lastPosition >= 0) {
                        getChildAt(lastPosition).setPressed(false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Ends any showing preview, then resets the pressed state
                    if (longPressed) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        if (preViewListener != null) {
                            preViewListener.onPreViewChanged(false);
                        }
                        longPressed = false;
                    }
                    // longPressed is always false by this point, so this reset runs on every
                    // cancel.
                    if (!longPressed) {
                        if (pressedView != null) {
                            pressedView.setPressed(false);
                        }
                        lastPosition = pressedPosition;
                        if (pressedPosition != -1) {
                            getChildAt(pressedPosition).setPressed(false);
                        }
                        pressedPosition = -1;
                        if (lastPosition != -1) {
                            getChildAt(lastPosition).setPressed(false);
                        }
                    }
                    break;
            }
            return true;
        }

    }

    /**
     * Set by EmotionAdapter for each package type. Changing it mid-gesture changes which branch of
     * onTouchEvent handles the rest of the events.
     */
    public void setShowPreView(boolean showPreView) {
        this.showPreView = showPreView;
    }

}
