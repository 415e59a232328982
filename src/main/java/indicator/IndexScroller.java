/*
 * Draws a vertical section index strip for a ListView whose adapter is a SectionIndexer, plus a
 * large centered preview of the section under the finger, and handles touches on it. A host view
 * forwards its size changes, drawing and touches to onSizeChanged, draw and onTouchEvent, and
 * onSizeChanged must run first because touch handling uses indexRect. Visibility is a state
 * machine run by a Handler: 0 hidden, 1 fading in, 2 shown, 3 waiting three seconds and then
 * fading out. A touch inside the strip maps its y to a section and scrolls the list to that
 * section's first position, offset by header views.
 */
package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import db.CollectionHelper;

public class IndexScroller {
    private float density;
    private float scaledDensity;
    private float scale = (float) 1;
    /**
     * Starts at 2 with no pending message, so the strip stays drawn until fadeOut or another state
     * change.
     */
    private int state = 2;
    private int currentSection = -1;
    private int viewWidth;
    private int viewHeight;
    private RectF indexRect;
    /**
     * Set by draw to the baseline of section 0; a touch above it scrolls to the top of the list
     * instead of starting a drag.
     */
    private float firstSectionY = -1;
    private boolean dragging = false;
    private ListView listView = null;
    private SectionIndexer indexer = null;
    private String[] sections = null;
    private Context context;
    private float margin;
    private float padding;
    private float indexWidth;

    public IndexScroller(Context context, ListView lv) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        listView = lv;
        this.context = context;
        setAdapter(listView.getAdapter());

        indexWidth = 25 * density;
        padding = 5 * density;
        margin = 5 * density;
    }

    /**
     * Uses one message code, 0, and each step reads the current state. In state 1, scale moves 20%
     * of the way to 1 every 10ms (0, 0.2, 0.36, 0.488, ...) and snaps to 1 once above 0.9,
     * entering state 2. In state 3 it loses 20% per step and snaps to 0 below 0.1, entering state
     * 0.
     */
    private Handler animHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (state) {
                case 1:
                    // Fade in effect
                    scale += (1 - scale) * 0.2;
                    if (scale > 0.9) {
                        scale = 1;
                        setState(2);
                    }
                    listView.invalidate();
                    // This reschedule runs even after the switch to state 2. Ten milliseconds
                    // later the state-2 branch therefore moves on to state 3 and its three-second
                    // wait.
                    scheduleAnimation(10);
                    break;
                case 2:
                    // Displaying, wait for fading out
                    setState(3);
                    break;
                case 3:
                    // Fade out effect
                    scale -= scale * 0.2;
                    if (scale < 0.1) {
                        scale = 0;
                        setState(0);
                    }
                    listView.invalidate();
                    scheduleAnimation(10);
                    break;

            }
        }
    };

    /**
     * Pending messages are removed first, so at most one animation step is queued.
     */
    private void scheduleAnimation(long delayMillis) {
        animHandler.removeMessages(0);
        animHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * With two or fewer sections every y maps to 0. Otherwise a y above the first slot gives 0, a
     * y in the bottom band gives the last section, and between them the offset from the strip top
     * is divided by the step (height - 2*padding - 2*textOffset) / (length - 2). Example: height
     * 1000, padding 10, textOffset 0 and 28 sections give a step of about 37.7, so y 400 below the
     * top maps to section 10. textOffset comes from the last draw.
     */
    private int getSectionForY(float y) {
        if (sections == null || sections.length <= 2) {
            return 0;
        }
        if (y < indexRect.top + padding + textOffset) {
            return 0;
        } else if (y >= indexRect.top + indexRect.height() - padding - textOffset) {
            return sections.length - 1;
        }
        return (int) ((y - indexRect.top - textOffset) / ((indexRect.height() - padding * 2 - textOffset * 2) / (sections.length - 2)));
    }

    /**
     * Values outside 0..3 are ignored. Entering 1 restarts the fade from scale 0 at once, and
     * entering 3 sets scale to 1 and delays the next step by 3000ms. Entering 0 or 2 cancels any
     * pending step.
     */
    private void setState(int state) {
        if (state < 0 || state > 3) {
            return;
        }
        this.state = state;
        switch (this.state) {
            case 0:
                animHandler.removeMessages(0);
                break;
            case 1:
                scale = 0f;
                scheduleAnimation(0);
                break;
            case 2:
                animHandler.removeMessages(0);
                break;
            case 3:
                scale = 1f;
                scheduleAnimation(3000);
                break;
        }
    }


    private float textOffset;

    public void draw(Canvas canvas) {
        // Nothing is drawn while hidden or before onSizeChanged has set the strip bounds.
        if (state == 0 || indexRect == null) {
            return;
        }
        // Draw background
        Paint indexPaint = new Paint();
        // The background is fully transparent, so the strip itself shows only its letters.
        indexPaint.setColor(Color.TRANSPARENT);
        indexPaint.setAntiAlias(true);
        canvas.drawRect(indexRect, indexPaint);

        if (sections == null || sections.length <= 0) {
            return;
        }

        // Preview is shown when current section is valid
        if (currentSection >= 0) {
            // Show preview for current section
            if (!TextUtils.equals(sections[currentSection], "-")) {
                // Entries equal to "-" get no preview. The preview is a square whose side is the
                // text height plus twice margin, centered in the view, with the letter centered
                // horizontally inside it.
                Paint previewPaint = new Paint();
                previewPaint.setColor(Color.BLACK);
                previewPaint.setAlpha(96);
                previewPaint.setAntiAlias(true);
                previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

                Paint previewTextPaint = new Paint();
                previewTextPaint.setColor(Color.WHITE);
                previewTextPaint.setAntiAlias(true);
                previewTextPaint.setTextSize(50 * scaledDensity);

                float w = previewTextPaint.measureText(sections[currentSection]);
                float padded_wh = margin * 2 + previewTextPaint.descent() - previewTextPaint.ascent();
                RectF previewRect = new RectF((viewWidth - padded_wh) / 2, (viewHeight - padded_wh) / 2,
                        (viewWidth - padded_wh) / 2 + padded_wh, (viewHeight - padded_wh) / 2 + padded_wh);
                canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
                canvas.drawText(sections[currentSection], previewRect.left + (padded_wh - w) / 2 - 1, previewRect.top + margin - previewTextPaint.ascent() + 1, previewTextPaint);
            }
        }

        // Draw letters
        Paint indexLetterPaint = new Paint();
        indexLetterPaint.setColor(Color.BLACK);
        indexLetterPaint.setAntiAlias(true);
        indexLetterPaint.setTextSize(12 * scaledDensity);

        final float count = 28;  // the index column is divided into 28 rows
        float sectionHeight = (indexRect.height() - 2 * padding) / count;
        float textHeight = indexLetterPaint.descent() - indexLetterPaint.ascent();
        // Centers the letters vertically: each section short of 29 adds half a row height, plus
        // half the gap between row height and text height. Example: 27 sections shift the letters
        // down by one full row plus that half gap. getSectionForY also reads this value.
        textOffset = ((29 - sections.length) * sectionHeight / 2) + (sectionHeight - textHeight) / 2;

        for (int i = 0; i < sections.length; i++) {
            // Entries equal to "-" are skipped but still use up a row slot, so the letters after
            // them stay aligned with their index.
            if (!TextUtils.equals(sections[i], "-")) {
                float paddingLeft = (indexWidth - indexLetterPaint.measureText(sections[i])) / 2;
                canvas.drawText(sections[i], indexRect.left + paddingLeft,
                        indexRect.top + padding + sectionHeight * i + textOffset - indexLetterPaint.ascent(), indexLetterPaint);

                if (i == 0) {
                    // Set only when section 0 is not a "-" entry.
                    firstSectionY = indexRect.top + padding + textOffset - indexLetterPaint.ascent();
                }
            }
        }
    }

    /**
     * Only a strip that is fully shown starts the delayed fade-out.
     */
    public void fadeOut() {
        if (state == 2) {
            setState(3);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The strip is indexWidth wide and inset by padding from the right edge. It runs from 50dp
        // below the top to 50dp above the bottom.
        indexRect = new RectF(w - padding - indexWidth, CollectionHelper.dpToPx(context, 50), w - padding, h - CollectionHelper.dpToPx(context, 50));
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (indexer == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state != 0) {
                    if (isInside(event.getX(), event.getY())) {
                        // A down inside the strip but above the first letter jumps to list
                        // position 0 without starting a drag and is not consumed.
                        if (firstSectionY != -1 && event.getY() < firstSectionY) {
                            listView.setSelection(0);
                        } else {
                            dragging = true;
                            currentSection = getSectionForY(event.getY());
                            // Handles only the case where the mapping yields exactly the indexer's
                            // section count; that value becomes the last section.
                            if (indexer.getSections() != null && currentSection >= indexer.getSections().length) {
                                currentSection -= 1;
                            }
                            int position = indexer.getPositionForSection(currentSection);
                            if (position > -1) {
                                // Header views are added because section positions count adapter
                                // rows, while setSelection counts list rows including headers.
                                listView.setSelection(position + this.listView.getHeaderViewsCount());
                            }
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves outside the strip keep the drag alive and are still consumed, but they
                    // don't change the section.
                    if (isInside(event.getX(), event.getY())) {
                        currentSection = getSectionForY(event.getY());
                        int position = indexer.getPositionForSection(currentSection);
                        Log.d("IndexScroller", String.valueOf(position));
                        if (position > -1) {
                            listView.setSelection(position + this.listView.getHeaderViewsCount());
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Clearing currentSection removes the preview on the next draw; the strip's
                    // visibility state is left unchanged.
                    currentSection = -1;
                    return true;
                }
                break;
        }
        return false;
    }

    public void setAdapter(Adapter adapter) {
        // An adapter that is not an indexer leaves the previous indexer and sections in place. The
        // indexer's sections are cast to String[], so it must return a String array.
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            sections = (String[]) indexer.getSections();
        }
    }

    /**
     * From hidden it starts a fade-in, and while waiting to fade out it restarts the three-second
     * wait. During a fade-in or while shown it does nothing.
     */
    public void show() {
        if (state == 0) {
            setState(1);
        } else if (state == 3) {
            setState(3);  // Restart fade out animation
        }
    }

    private boolean isInside(float x, float y) {
        // Only the left edge is checked horizontally, so touches to the right of the strip also
        // count as inside.
        return x >= indexRect.left && y >= indexRect.top && y <= indexRect.top + indexRect.height();
    }

    /**
     * Replaces only the labels used for drawing and y mapping; list positions still come from the
     * indexer's own sections.
     */
    public void setSections(String[] sections) {
        this.sections = sections;
    }
}
