package com.galvonex.cast.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.hpplay.listener.OnMirrorListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import di.R;
import fn.NetClient;

/**
 * The cast icon shows whether the screen is being cast and follows mirror events while its page
 * lives.
 */
@RunWith(RobolectricTestRunner.class)
public class CastIconViewTest {

    @Test
    public void iconFollowsMirrorEventsUntilPageDestroyed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        CastIconView view = new CastIconView(activity);
        TextView tip = view.findViewById(R.id.cast_ly_icon_text);
        assertEquals(activity.getString(R.string.cast_icon_tip_off), tip.getText().toString());

        view.onAttached();
        LelinkServiceInfo tv = new LelinkServiceInfo("TV", "10.0.0.2");
        NetClient.getInstance().onMirrorStart(tv);
        assertEquals(activity.getString(R.string.cast_icon_tip_on), tip.getText().toString());
        NetClient.getInstance().onMirrorError(new OnMirrorListener.ErrorInfo(1, 2));
        assertEquals(activity.getString(R.string.cast_icon_tip_off), tip.getText().toString());

        controller.pause().stop().destroy();
        NetClient.getInstance().onMirrorStart(tv);
        assertEquals(activity.getString(R.string.cast_icon_tip_off), tip.getText().toString());
        NetClient.getInstance().onMirrorStop(tv, new OnMirrorListener.StopInfo(0));
    }
}
