/*
 * Shows a dialog whose content is a looping frame animation. Dialog runs onCreate on the first
 * show, which inflates the layout, and initView then starts the animation set as the image's
 * background. show() also writes a log line.
 */
package com.galvonex.euterpelib.loadingdlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import euterpe.drawable;
import euterpe.id;
import euterpe.layout;

import logging.DialogLogger;

public class TranslateLoadingDlg extends Dialog {

    private ImageView animationView = null;
    private AnimationDrawable animationDrawable = null;
    private Context context = null;

    public TranslateLoadingDlg(Context context) {
        super(context);
    }

    public TranslateLoadingDlg(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layout.dialog_transalte);

        initView();
    }

    private void initView() {
        animationView = (ImageView) findViewById(id.iv_translate_anim);
        animationView.setBackgroundResource(drawable.anim_translating);
        // The cast holds only if the anim_translating resource is a frame-animation list; the
        // animation starts each time the content is created.
        animationDrawable = (AnimationDrawable) animationView.getBackground();
        animationDrawable.start();
    }

    @Override
    public void show() {
        super.show();
        DialogLogger.log("dlg show");
    }

}
