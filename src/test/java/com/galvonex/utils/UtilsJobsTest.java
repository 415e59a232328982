package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.team.settings.AppPrefs;
import com.galvonex.account.login.LoginContact;
import com.galvonex.euterpelib.loadingdlg.TranslateLoadingDlg;
import com.galvonex.utils.provider.ConfigProvider;
import com.galvonex.widget.RoundEditText;
import com.tencent.mmkv.MMKV;
import com.yhej.yzj.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Jobs of the utils group, run through the first-commit classes as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileTypesComeFromExtensionsWithoutDot() {
        assertEquals(YZJFileType.IMAGE, FileTypeMapper.getFileType("PNG"));
        assertEquals(YZJFileType.WORD, FileTypeMapper.getFileType("docx"));
        assertEquals(YZJFileType._3DMAX, FileTypeMapper.getFileType("max"));
        assertEquals(YZJFileType.UNKNOWN, FileTypeMapper.getFileType(".png"));
        assertEquals(YZJFileType.UNKNOWN, FileTypeMapper.getFileType(null));
    }

    @Test
    public void colorsParseFromRgbaAndFallBack() {
        assertEquals(Color.parseColor("#40ff0080"), ColorUtil.parseArgbColor("255,0,128,64"));
        assertEquals(7, ColorUtil.parseColorOrDefault("not-a-color", 7));
        try {
            ColorUtil.parseArgbColor("1,2,3");
            fail("three fields must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void appNamesTranslateOnlyOutsideChinese() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("Kdrive", AppNameTranslator.translate("企业云盘"));
            assertEquals("Other", AppNameTranslator.translate("Other"));
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("企业云盘", AppNameTranslator.translate("企业云盘"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void loginContactsBecomeJsonWithWritePermission() throws Exception {
        LoginContact phone = LoginContactUtils.createContact("Mobile", "13800000000", "P");
        List<LoginContact> list = new ArrayList<>(Arrays.asList(phone, null));
        JSONArray json = LoginContactUtils.toJsonArray(list);
        assertEquals(1, json.length());
        assertEquals("W", json.getJSONObject(0).getString("permission"));
        assertEquals("13800000000", json.getJSONObject(0).getString("value"));
        assertFalse(json.getJSONObject(0).has("uri"));
        assertNull(LoginContactUtils.toJsonArray(new ArrayList<LoginContact>()));
    }

    @Test
    public void avatarTextKeepsSmallAndDropsHugeImages() {
        assertEquals("", ImageEncodeUtils.compressImageString(null));
        String small = "abcd";
        assertEquals(small, ImageEncodeUtils.compressImageString(small));
        char[] huge = new char[1024 * 1024 + 1];
        Arrays.fill(huge, 'A');
        assertEquals("", ImageEncodeUtils.compressImageString(new String(huge)));
    }

    @Test
    public void textViewsHideOnBlankAndCopyToClipboard() {
        TextView view = new TextView(context);
        ViewVisibilityUtils.setTextOrHide("  ", view);
        assertEquals(View.GONE, view.getVisibility());
        ViewVisibilityUtils.setTextOrHide("hello", view);
        assertEquals(View.VISIBLE, view.getVisibility());

        new ClipboardHelper(context, view).copyToClipboard();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceIdFailsFastWhenNoOaidService() {
        final List<Object> results = new ArrayList<>();
        DeviceIdHelper helper = new DeviceIdHelper(new DeviceIdHelper.DeviceIdCallback() {
            @Override
            public void onResult(boolean result, String ids) {
                results.add(result);
                results.add(ids);
            }
        });
        helper.requestDeviceIds(context);
        assertEquals(Arrays.<Object>asList(false, null), results);
        // no timeout failure follows the answer
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, results.size());
    }

    @Test
    public void configProviderServesValuesByKeyOnly() {
        MMKV.initialize(context);
        ConfigProvider provider = Robolectric.setupContentProvider(ConfigProvider.class, "com.yhej.yzj.configProvider");
        Uri longUri = Uri.parse("content://com.yhej.yzj.configProvider/getLong");
        Cursor cursor = provider.query(longUri, null, null, new String[]{"missing_key"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(0L, cursor.getLong(0));
        assertNull(provider.query(Uri.parse("content://com.yhej.yzj.configProvider/getString"), null, null, new String[]{"missing_key"}, null));
        assertNull(provider.query(longUri, null, null, new String[]{"a", "b"}, null));
        try {
            provider.insert(longUri, null);
            fail("the provider is read-only");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void roundEditTextDrawsPillBackground() {
        RoundEditText edit = new RoundEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_isRadiusHalfHeight, "true")
                .addAttribute(R.attr.rv_backgroundColor, "#ff3c8ce7")
                .build());
        edit.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 200, 40);
        GradientDrawable background = (GradientDrawable) edit.getBackground();
        assertEquals(20f, background.getCornerRadius(), 0.01f);
    }

    @Test
    public void translateDialogStartsFrameAnimation() {
        TranslateLoadingDlg dialog = new TranslateLoadingDlg(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        dialog.show();
        ImageView anim = dialog.findViewById(R.id.iv_translate_anim);
        assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
        dialog.dismiss();
    }

    @Test
    public void cityListShowsPickerAndReportsDefaultCity() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        CityListTask task = new CityListTask(activity, false, new CityListTask.CityPickListener() {
            @Override
            public void onSelected(region.BaseOperation op, region.CityItem keyValue, region.DistrictItem third) {
                picked.add(op.getName() + "/" + (keyValue == null ? null : keyValue.getName()));
            }
        });
        region.BaseOperation province = new region.BaseOperation();
        province.setId("44");
        province.setName("Guangdong");
        region.CityItem shenzhen = new region.CityItem();
        shenzhen.setId("4403");
        shenzhen.setName("Shenzhen");
        province.setChildren(new ArrayList<region.CityItem>(Arrays.asList(shenzhen)));
        task.execute("4403");
        try {
            task.get(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        // no city.json asset: the task ends with the empty-list toast
        assertEquals(context.getString(R.string.ext_196), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        task.onPostExecute(new ArrayList<region.BaseOperation>(Arrays.asList(province)));
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Guangdong/Shenzhen"), picked);
    }

    @Test
    public void downloadNamesComeFromHeaderOrUrl() {
        com.melvenix.android.domain.KdFileInfo info = new com.melvenix.android.domain.KdFileInfo();
        FileNameUtils.applyFileInfo("application/pdf", "http://files.example/d",
                "attachment; filename*=UTF-8''%E6%8A%A5%E5%91%8A.pdf", info);
        assertEquals("报告.pdf", info.getFileName());
        assertEquals("pdf", info.getFileExt());

        FileNameUtils.applyFileInfo(null, "http://files.example/x", "attachment; filename=\"plan%20B.docx\"", info);
        assertEquals("plan B.docx", info.getFileName());

        FileNameUtils.applyFileInfo(null, "http://files.example/dir/notes.txt?v=2", null, info);
        assertEquals("notes.txt", info.getFileName());
        assertEquals("txt", FileNameUtils.getExtension(info.getFileName()));
    }

    @Test
    public void officeFilesAndMissingWps() {
        assertTrue(OfficeFileHelper.isPptFile("a.b.PPTX"));
        assertFalse(OfficeFileHelper.isPptFile("pptx"));
        assertFalse(OfficeFileHelper.isPptFile("a.ppt."));
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertFalse(OfficeFileHelper.checkWpsInstalled(activity, true));
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void birthdayTipShowsOnceUnderItsAnchor() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        try {
            AppPrefs.setShowSetBirthdayTip(true);
            BirthdayTipHelper.showBirthdayTip(8, 4, anchor);
            assertFalse(AppPrefs.getShowSetBirthdayTip());
            List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                    .extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
            View tip = windows.get(windows.size() - 1).findViewById(android.R.id.text1);
            assertEquals(context.getString(R.string.tips_birthday), ((TextView) tip).getText().toString());
        } finally {
            AppPrefs.setShowSetBirthdayTip(true);
        }
    }
}
