/*
 * Lets the user preview a font grade and, once confirmed, stores it and restarts the home screen.
 * onCreate reads the stored grade from BaseOperation and, unless it is 1, moves the slider and
 * applies that grade's zoom. Each slider change passes through applyGrade, which records the grade
 * and resizes the preview text (sp) and avatars (dp converted to px). Saving compares the
 * previewed grade with the stored one: if they match the screen just closes, otherwise a dialog
 * asks before saving and restarting. getResources pins scaledDensity to density, and a one-time
 * tip dialog can appear once the main thread is idle.
 */
package com.galvonex.care

import care.BaseOperation
import care.R
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import logging.Logger
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.Me
import com.galvonex.care.databinding.CareActFontBinding
import com.galvonex.service.INavigationService
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.utils.GlideRequestBuilder
import db.DensityUtils

class CareSettingFontActivity : SwipeBackActivity() {

    companion object {

        private val TAG = CareSettingFontActivity::class.java.simpleName

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CareSettingFontActivity::class.java))
        }
    }

    private val binding by lazy { CareActFontBinding.inflate(layoutInflater) }

    private val avatarViews: List<ImageView> by lazy { listOf(binding.ivAvatar1, binding.ivAvatar2, binding.ivAvatar3) }

    /**
     * Grade being previewed. It starts at 1, the value onCreate skips as needing no setup, and
     * onSaveClick compares it with the stored grade.
     */
    private var grade = 1
    /**
     * Base sizes scaled by the grade's zoom: for a zoom of 1.25, the text becomes 16 × 1.25 = 20sp
     * and the avatars 30 × 1.25 = 37.5dp.
     */
    private val baseTextSize = 16f
    private val baseAvatarSize = 30f

    override fun canSwipeBack(): Boolean = true

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.apply {
            setTopTitle(R.string.care_font_setting)
            setRightBtnText(R.string.care_font_done)
            setTopRightClickListener { onSaveClick(it) }
        }
    }

    private fun onSaveClick(view: View) {
        // An unchanged grade needs no restart, so the activity closes with no dialog.
        if (grade == BaseOperation.loadGrade()) {
            finish()
            return
        }
        CommonDialog.Builder(this)
            .setMessage(R.string.care_font_restart)
            .withNegativeButton()
            .setPositiveListener { onRestartConfirm(it) }
            .show()
    }

    private fun onRestartConfirm(view: View) {
        // The grade is saved before the restart so the restarted home reads the new value.
        BaseOperation.saveGrade(grade)
        INavigationService.getInstance().restartHome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initTitleBar(this)
        loadAvatars()

        // 初始化滑块档位，grade为1时跳过
        BaseOperation.loadGrade().takeIf { it != 1 }?.let { gradeinit ->
            binding.fontSlider.setSliderGrade(gradeinit + 1)
            applyGrade(gradeinit)
        }
        binding.fontSlider.setOnFontChangeListener { onSlideChanged(it) }

        // The tip is queued as an idle handler, so it appears after the layout has been set up and
        // the avatars requested.
        if (BaseOperation.needShowMergeTip()) {
            // 在闲暇的时候展示
            Looper.myQueue().addIdleHandler { showMergeTipDialog() }
        }
    }

    private fun onSlideChanged(progress: Float) {
        Logger.e(
            TAG,
            "onCreate : $progress,grade=${binding.fontSlider.currentSlideGrade}"
        )
        applyGrade(binding.fontSlider.currentSlideGrade)
    }

    override fun getResources(): Resources {
        // 保持密度一致
        return super.getResources().also {
            // With scaledDensity equal to density, an sp value turns into the same pixels as a dp
            // value, so the system font scale is not added on top of the grade's zoom.
            if (it.displayMetrics.scaledDensity != it.displayMetrics.density) {
                it.displayMetrics.scaledDensity = it.displayMetrics.density
            }
        }
    }

    private fun showMergeTipDialog(): Boolean {
        // The dialog cannot be cancelled, so the user must pick a button: "known" only finishes,
        // while "close" opens CareMainActivity and then finishes.
        CommonDialog.Builder(this)
            .setCancelable(false)
            .setMessage(R.string.care_font_merge)
            .setNegativeButton(R.string.care_font_known) {
                onKnownClick(it)
            }
            .setPositiveButton(R.string.care_font_close) {
                onCloseClick(it)
            }
            .show()
        //不重复执行
        return false
    }

    private fun onKnownClick(view: View) {
        finish()
    }

    private fun onCloseClick(view: View) {
        CareMainActivity.start(this)
        finish()
    }

    private fun loadAvatars() {
        avatarViews.forEach { loadAvatar(it) }
    }

    private fun loadAvatar(imageView: ImageView) {
        GlideRequestBuilder.FACTORY.create(this)
            .withUrl(Me.get().open_photoUrl)
            .withBorderPlaceholder()
            .into(imageView)
    }

    private fun applyGrade(currentSlideGrade: Int) {
        // The grade is stored before resizing, so a save made afterwards uses the last slide
        // position.
        this.grade = currentSlideGrade
        BaseOperation.zoomForGrade(this.grade).let {
            applyZoom(it)
        }
    }

    private fun applyZoom(zoom: Float) {
        Logger.e(TAG, "updateSize : zoom=$zoom")

        // 文字遵循系统的缩放规则，使用sp作为单位，这里直接设置sp的值即可
        baseTextSize.times(zoom).let {
            binding.tvPreview1.textSize = it
            binding.tvPreview2.textSize = it
            binding.tvPreview3.textSize = it
        }
        // 头像遵循系统缩放规则和加入动态缩放规则
        baseAvatarSize.times(zoom).let { dp ->
            DensityUtils.dpToPx(this, dp).let {
                // The same pixel size is given to every avatar, and to both its width and its
                // height, so the avatars stay square.
                avatarViews.forEach { iv -> iv.setViewSize(it) }
            }
        }
    }

    /**
     * Setting layoutParams again, after changing them in place, makes the view lay itself out once
     * more with the new size.
     */
    private fun ImageView.setViewSize(width: Int) {
        layoutParams = layoutParams.apply {
            this.width = width
            this.height = width
        }
    }
}
