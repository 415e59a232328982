package com.galvonex.ui.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yhej.yzj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import logging.Logger;

/**
 * A pad a light app page opens to take a handwritten signature. Confirm saves what was drawn as a
 * PNG and returns its path as "bitmap_file" (no path when nothing was drawn); cancel or back
 * returns RESULT_CANCELED.
 */
public class SignaturePadActivity extends Activity {

    /** How the pad is set up: transparent background, pen colour and pen width (1, 2, 3). */
    public static class Parameter implements Serializable {
        public boolean bgTransparent;
        public int color = 1;
        public int pen = 1;
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE};
    private static final float[] PEN_DP = {2f, 4f, 6f};

    private PadView pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parameter parameter = (Parameter) getIntent().getSerializableExtra("parameter");
        if (parameter == null) {
            parameter = new Parameter();
        }
        float density = getResources().getDisplayMetrics().density;
        pad = new PadView(this, parameter.bgTransparent,
                COLORS[pick(parameter.color, COLORS.length)], PEN_DP[pick(parameter.pen, PEN_DP.length)] * density);

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }));
        buttons.addView(button(R.string.signature_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        }));
        buttons.addView(button(R.string.btn_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        }));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    /** Index of a 1-based choice, the first entry for one out of range. */
    private static int pick(int choice, int count) {
        return choice >= 1 && choice <= count ? choice - 1 : 0;
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void confirm() {
        Intent data = new Intent();
        if (!pad.isEmpty()) {
            File file = new File(getCacheDir(), "signature_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                pad.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                data.putExtra("bitmap_file", file.getAbsolutePath());
            } catch (IOException e) {
                Logger.warning("SignaturePad", "cannot save the signature: " + e.getMessage());
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** The drawing surface: one path of all strokes. */
    static class PadView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean transparent;
        private boolean empty = true;

        PadView(Activity context, boolean transparent, int color, float width) {
            super(context);
            this.transparent = transparent;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        /** What was drawn, on white unless the background is transparent. */
        Bitmap toBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (!transparent) {
                canvas.drawColor(Color.WHITE);
            }
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
