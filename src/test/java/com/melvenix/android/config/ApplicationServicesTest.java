package com.melvenix.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.care.demo.CareDemoMergeAssistTextLayout;
import com.galvonex.care.demo.CareDemoMergeTextLayout;
import com.galvonex.care.service.ICareHelpService;
import com.galvonex.care.service.ICareService;
import com.galvonex.search.contact.model.remote.SearchContactWebRequest;
import com.galvonex.service.INavigationService;
import com.galvonex.utils.CareUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import care.BaseOperation;
import care.R;
import locator.ServiceLocator;

/** The services the started Application publishes in ServiceLocator, used as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationServicesTest {

    @Test
    public void startedApplicationPublishesEachServiceRequestsSignAndHomeRestarts() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MelvenixApplication);
        ServiceLocator locator = ServiceLocator.getInstance();
        assertTrue(locator.getService("runtime") instanceof IRuntimeService);
        assertTrue(locator.getService("TraceEvent") instanceof ITraceEventService);
        assertTrue(locator.getService(INavigationService.NAME) instanceof INavigationService);
        assertTrue(locator.getService(ICareService.NAME) instanceof ICareService);
        assertTrue(locator.getService(ICareHelpService.NAME) instanceof ICareHelpService);

        Bundle metaData = new Bundle();
        metaData.putString("yzj_signature", "sig-1");
        shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("sig-1", new SearchContactWebRequest(null).getHeaders().get("signature"));

        // the font settings screen restarts the home through the navigation service
        INavigationService.getInstance().restartHome();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void careModeFromTheSavedFontGradeZoomsLayoutMarginsAndGrids() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(4, CareUtils.getCareType());
        int normal = margin(new CareDemoMergeAssistTextLayout(activity));

        BaseOperation.saveGrade(3);
        try {
            assertEquals(3, CareUtils.getCareType());
            assertEquals(Math.round(normal * 1.3f), margin(new CareDemoMergeAssistTextLayout(activity)));
            // without the assist the layout keeps its XML margin
            assertEquals(normal, margin(new CareDemoMergeTextLayout(activity)));
        } finally {
            BaseOperation.saveGrade(1);
        }
    }

    private static int margin(ViewGroup layout) {
        TextView text = layout.findViewById(R.id.care_demo_merge_tv);
        return ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).leftMargin;
    }
}
