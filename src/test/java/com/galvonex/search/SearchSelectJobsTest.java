package com.galvonex.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.search.forwardingselect.SearchCommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import db.PersonSelectionHolder;

/** Picking persons on the search screen: the selection comes in and goes back through PersonSelectionHolder. */
@RunWith(RobolectricTestRunner.class)
public class SearchSelectJobsTest {

    @After
    public void tearDown() {
        PersonSelectionHolder.getInstance().clear();
    }

    private static PersonDetail person(String id) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        return p;
    }

    @Test
    public void picksAreWrittenBackOnFinish() {
        List<PersonDetail> before = new ArrayList<>();
        before.add(person("p1"));
        PersonSelectionHolder.getInstance().setSelected(before);

        Intent intent = new Intent(AppContext.getContext(), SearchCommonActivity.class);
        SearchCommonActivity activity = Robolectric.buildActivity(SearchCommonActivity.class, intent).setup().get();
        activity.onPersonSelected(person("p2"), true);
        activity.onPersonSelected(person("p2"), true);
        activity.onPersonSelected(person("p1"), false);
        activity.finish();

        @SuppressWarnings("unchecked")
        List<PersonDetail> after = (List<PersonDetail>) PersonSelectionHolder.getInstance().getSelected();
        assertEquals(1, after.size());
        assertEquals("p2", after.get(0).id);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
