package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.melvenix.android.dao.ExternalDatabaseHelper;
import com.melvenix.android.dao.PersonDao;
import com.sun.net.httpserver.HttpServer;
import com.tencent.wcdb.database.SQLiteDatabase;

import database.DatabaseManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.qrcode.ZbarQrDecoder;
import com.galvonex.qrcode.ProcessType;
import com.galvonex.qrcode.QRCodeFormat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import qrcore.QRResult;

import app.contact.invite.OrgListCallback;
import app.namecard.PartnerNumPresenter;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.contact.Presenter.DepartmentSelectedPresenter;
import com.galvonex.contact.extfriends.AddExtFriendPermissonActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.dao.ContactExtPersonDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;
import contact.view.ProgressView;
import server.StandInServer;
import testing.OpenEndpoint;
import testing.QueryProvider;
import app.personselect.PersonSelectLauncher;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /** The phone's address book, holding ROWS contacts. */
    public static class AddressBook extends QueryProvider {
        static int rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            for (int i = 0; i < rows; i++) {
                cursor.addRow(new Object[]{i + 1});
            }
            return cursor;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private ContactPermissionChecker checker() {
        return new ContactPermissionChecker(app, new ContactPermissionChecker.Callback2() {
            @Override
            public void onNoContacts() {
                calls.add("none");
            }

            @Override
            public void onHasContacts() {
                calls.add("has");
            }
        });
    }

    private void awaitCallback() throws InterruptedException {
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void withoutPermissionReportsNoContactsAtOnce() {
        shadowOf(app).denyPermissions("android.permission.READ_CONTACTS");
        checker().checkPermission();
        assertEquals(1, calls.size());
        assertEquals("none", calls.get(0));
    }

    @Test
    public void withPermissionCountsTheAddressBook() throws InterruptedException {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);

        AddressBook.rows = 2;
        checker().checkPermission();
        awaitCallback();
        assertEquals("has", calls.get(0));

        calls.clear();
        AddressBook.rows = 0;
        checker().checkPermission();
        awaitCallback();
        assertEquals("none", calls.get(0));
    }

    private static List<PersonDetail> persons(int n) {
        List<PersonDetail> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            PersonDetail p = new PersonDetail();
            p.id = "p" + i;
            list.add(p);
        }
        return list;
    }

    private static String lastDialogMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void selectionLimitsWarnWithTheLimit() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ContactSelectionValidator validator = ContactSelectionValidator.getInstance();

        // minimum: 2 of at least 3 warns, an empty selection does not
        assertTrue(validator.showMinSelectedWarning(activity, 3, persons(2)));
        assertEquals("Please select at least 3 people", lastDialogMessage());
        assertFalse(validator.showMinSelectedWarning(activity, 3, Collections.<PersonDetail>emptyList()));

        // maximum: reaching the limit already warns; 0 means no limit
        assertTrue(validator.showMaxSelectedWarning(activity, 5, persons(5)));
        assertEquals("You can select at most 5 people", lastDialogMessage());
        assertFalse(validator.showMaxSelectedWarning(activity, 5, persons(4)));
        assertFalse(validator.checkSelectionLimit(activity, 0, persons(50), "9"));

        // selected plus disabled persons count against the limit
        assertFalse(validator.checkSelectionLimit(activity, 10, persons(7), "3"));
        assertTrue(validator.checkSelectionLimit(activity, 10, persons(7), "4"));

        // selection plus earlier picks of the same flow
        assertTrue(validator.checkTotalSelection(activity, 10, persons(6), persons(5)));
        assertFalse(validator.checkTotalSelection(activity, 10, persons(5), persons(5)));
    }

    private static void awaitMain(List<?> results) throws InterruptedException {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void personDetailComesFromCacheElseFromServerAndIsCached() throws Exception {
        PersonDetail cached = new PersonDetail();
        cached.id = "p-cached";
        cached.name = "Cached";
        PersonDao.getInstance().savePerson(cached);

        final List<String> requests = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openaccess/newrest/getPersonsByIds", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            requests.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            byte[] reply = "{\"success\":true,\"data\":[{\"id\":\"p-remote\",\"name\":\"Remote\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        NetworkExecutor.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        try {
            final List<PersonDetail> results = new ArrayList<>();
            new PersonDetailFetcher().fetchPersonDetail("p-cached", results::add);
            awaitMain(results);
            assertEquals("Cached", results.get(0).name);
            assertTrue(requests.isEmpty());

            results.clear();
            new PersonDetailFetcher().fetchPersonDetail("p-remote", results::add);
            awaitMain(results);
            assertEquals("Remote", results.get(0).name);
            assertEquals(Collections.singletonList("personIds=[\"p-remote\"]"), requests);
            assertEquals("Remote", PersonDao.getInstance().getPersonById("p-remote").name);
        } finally {
            NetworkExecutor.setEndpoint(null);
            server.stop(0);
        }
    }

    @Test
    public void savingAnExternalPersonAgainKeepsItsTeamName() {
        SQLiteDatabase db = ExternalDatabaseHelper.getInstance().getWritableDatabase();
        PersonDao.createPersonIndex(db);
        db.execSQL("INSERT OR REPLACE INTO PersonCacheItem (personId, wbUserId, teamName) VALUES ('t1_ext', 't1', 'Team T')");
        PersonDetail person = new PersonDetail();
        person.id = "t1_ext";
        person.wbUserId = "t1";
        PersonDao.getInstance().save(Collections.singletonList(person), true);
        assertEquals("Team T", PersonDao.getInstance().getExtFlagMapBySqlIds(Collections.singletonList("'t1'")).get("t1").teamName);
    }

    @Test
    public void indexCheckRemovesDuplicatePersonsAndBuildsIndex() throws InterruptedException {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        PersonDao.createPersonIndex(db);
        db.execSQL("DROP INDEX IF EXISTS PersonCacheItem_PID");
        db.execSQL("DELETE FROM PersonCacheItem WHERE personId = 'dup'");
        db.execSQL("INSERT INTO PersonCacheItem (personId, name) VALUES ('dup', 'old')");
        db.execSQL("INSERT INTO PersonCacheItem (personId, name) VALUES ('dup', 'new')");

        final List<Boolean> results = new ArrayList<>();
        PersonIndexChecker.getInstance().checkAndCreateIndex(results::add);
        awaitMain(results);

        assertEquals(Collections.singletonList(true), results);
        android.database.Cursor rows = db.rawQuery("SELECT name FROM PersonCacheItem WHERE personId = 'dup'", null);
        try {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("new", rows.getString(0));
        } finally {
            rows.close();
        }
        android.database.Cursor index = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'index' AND name = 'PersonCacheItem_PID'", null);
        try {
            assertEquals(1, index.getCount());
        } finally {
            index.close();
        }
    }

    // ---- QR code decoding
    private static final String LINK = "https://www.cloudwork.example/qr?id=42";

    private static BitMatrix qr() throws Exception {
        return new QRCodeWriter().encode(LINK, BarcodeFormat.QR_CODE, 200, 200);
    }

    @Test
    public void decodesQrFromBitmapAndFromCameraFrame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BitMatrix matrix = qr();
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        byte[] frame = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = matrix.get(x, y);
                bitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
                frame[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        ZbarQrDecoder decoder = new ZbarQrDecoder();

        QRResult[] fromBitmap = decoder.decodeBitmap(context, ProcessType.QR_CODE, bitmap);
        assertEquals(1, fromBitmap.length);
        assertEquals(LINK, fromBitmap[0].getText());
        assertEquals(QRCodeFormat.QR_CODE, fromBitmap[0].getFormat());
        assertEquals(4, fromBitmap[0].getResultPoints().length);
        assertTrue(fromBitmap[0].getResultPoints()[2].getX() > fromBitmap[0].getResultPoints()[0].getX());

        QRResult[] fromFrame = decoder.decode(context, ProcessType.ALL, frame, w, h, null);
        assertEquals(LINK, fromFrame[0].getText());

        // bar-code-only requests and blank frames give null
        assertNull(decoder.decodeBitmap(context, ProcessType.BAR_CODE, bitmap));
        assertNull(decoder.decode(context, ProcessType.QR_CODE, new byte[w * h], w, h, null));
    }

    // ---- jobs against the stand-in server, signed in as the sign-in screen does

    private static StandInServer signedInServer() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        BaseLoginRequest.LoginResult login = NetManager.getInstance()
                .performRequest(new PasswordLoginRequest("13800000001", "north-2024", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(login.token, login.tokenSecret);
        NetworkExecutor.setCredentials(login.token, login.tokenSecret);
        return server;
    }

    @Test
    public void loadedPersonsAreCachedAndSeveralAtOnceTurnStatusThree() throws Exception {
        StandInServer server = signedInServer();
        try {
            PersonCacheLoader.getInstance().loadPersons(Arrays.asList("u-1002", "u-1003"));
            OpenEndpoint.await(() -> PersonDao.getInstance().getPersonById("u-1003") != null);
            assertEquals("Chen Jie", PersonDao.getInstance().getPersonById("u-1002").name);
            assertEquals(3, PersonDao.getInstance().getPersonById("u-1003").status);
        } finally {
            NetworkExecutor.setCredentials(null, null);
            server.stop();
        }
    }

    @Test
    public void createdContactComesBackInTheExtensionSync() throws Exception {
        StandInServer server = signedInServer();
        try {
            // the data file's persons of other companies are in the extension file already
            assertTrue(ContactExtPersonSync.getInstance().syncFromServer(null));
            int before = ContactExtPersonDao.getInstance().getCount();
            final List<PersonInfo> created = new ArrayList<>();
            new ContactBatchCreator(app, "contact", "1", created::addAll).createContact("Wang Fang", "13900000009");
            OpenEndpoint.await(() -> !created.isEmpty());
            assertEquals("Wang Fang", created.get(0).name);

            assertTrue(ContactExtPersonSync.getInstance().syncFromServer(null));
            assertEquals(before + 1, ContactExtPersonDao.getInstance().getCount());
            assertFalse(UserPrefs.getContactExtFriendUpdateTime().isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noPartnersSetsStatusOneAndHidesProgress() throws Exception {
        StandInServer server = signedInServer();
        try {
            PartnerNumPresenter presenter = new PartnerNumPresenter();
            presenter.attachView(new ProgressView() {
                @Override
                public void setProgress(int progress) {
                    calls.add("progress " + progress);
                }

                @Override
                public void showEmpty() {
                    calls.add("empty");
                }

                @Override
                public void hideProgress() {
                    calls.add("hide");
                }
            });
            presenter.release();
            OpenEndpoint.await(() -> calls.contains("hide"));
            assertEquals(Arrays.asList("empty", "progress 1", "hide"), calls);
        } finally {
            server.stop();
        }
    }

    @Test
    public void departmentsListedAtTopAndFoundByName() throws Exception {
        StandInServer server = signedInServer();
        try {
            final List<String> shown = new ArrayList<>();
            DepartmentSelectedPresenter presenter = new DepartmentSelectedPresenter(app);
            presenter.setView(new OrgListCallback() {
                @Override
                public void showEmpty(boolean can) {
                }

                @Override
                public void showOrgs(List<OrgInfo> organizations, boolean canShowSearch) {
                    shown.add("found " + organizations.size() + " " + canShowSearch);
                }

                @Override
                public void onOrgsLoaded(List<OrgInfo> list) {
                    shown.add("loaded " + list.size());
                }
            });
            presenter.loadOrgs("");
            OpenEndpoint.await(() -> shown.size() == 1);
            presenter.searchOrgs("SAL");
            OpenEndpoint.await(() -> shown.size() == 2);
            // empty search text lists the last loaded level again
            presenter.searchOrgs("");
            OpenEndpoint.await(() -> shown.size() == 3);
            assertEquals(Arrays.asList("loaded 3", "found 1 false", "loaded 3"), shown);
        } finally {
            server.stop();
        }
    }

    @Test
    public void extFriendPermissionSwitchIsSavedOnTheServer() throws Exception {
        StandInServer server = signedInServer();
        try {
            UserPrefs.setUserExtProfile(false);
            AddExtFriendPermissonActivity activity =
                    Robolectric.buildActivity(AddExtFriendPermissonActivity.class).setup().get();
            CommonListItem permission = activity.findViewById(R.id.layout_add_extfriend_permission);
            permission.getSingleHolder().setSwitchChecked(true);
            OpenEndpoint.await(UserPrefs::getUserExtProfile);
        } finally {
            server.stop();
        }
    }
    // ---- the group member picker

    @Test
    public void groupPickerHidesContactSourcesOnlyOfAGroupClosedToOutsiders() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Group group = new Group();
        group.groupId = "g-1";
        group.groupType = 2;
        PersonSelectLauncher.startPersonSelect(activity, group, 7, true);
        org.robolectric.shadows.ShadowActivity.IntentForResult closed = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, closed.requestCode);
        assertEquals(PersonContactsSelectActivity.class.getName(), closed.intent.getComponent().getClassName());
        assertEquals("add", closed.intent.getStringExtra("grouplist"));
        assertTrue(closed.intent.getBooleanExtra("CREATE_EXT_GROUP_REMIND", false));
        assertFalse(org.robolectric.util.ReflectionHelpers.<Boolean>getField(closed.intent
                .getSerializableExtra("intent_personcontact_select_personcontactuiinfo"), "showOrganizationView"));

        group.canAddExt = true;
        PersonSelectLauncher.startPersonSelect(activity, group, 7, false);
        android.content.Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("creates", open.getStringExtra("grouplist"));
        assertTrue(org.robolectric.util.ReflectionHelpers.<Boolean>getField(open
                .getSerializableExtra("intent_personcontact_select_personcontactuiinfo"), "showOrganizationView"));
    }

    @Test
    public void openPersonLoaderResolvesTheOpenIdOrReportsItUnavailable() throws Exception {
        StandInServer server = signedInServer();
        String openEid = com.dornemex.eas.eclite.model.Me.get().open_eid;
        com.dornemex.eas.eclite.model.Me.get().open_eid = "10001";
        try {
            android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            final java.util.List<String> ids = new java.util.ArrayList<>();
            com.galvonex.utils.OpenPersonLoader.OpenPersonCallback callback = new com.galvonex.utils.OpenPersonLoader.OpenPersonCallback() {
                @Override
                public void onPersonId(String personId) {
                    ids.add(personId);
                }

                @Override
                public void onUnavailable(boolean isOpenId) {
                    ids.add("unavailable " + isOpenId);
                }
            };
            new com.galvonex.utils.OpenPersonLoader(activity, callback).resolveAndOpenPerson("o-1002");
            OpenEndpoint.await(() -> ids.size() == 1);
            // a person of the user's own eid keeps the server id and is cached under it
            assertEquals("u-1002", ids.get(0));
            assertEquals("Chen Jie", PersonDao.getInstance().getPersonById("u-1002").name);

            new com.galvonex.utils.OpenPersonLoader(activity, callback).resolveAndOpenPerson("o-9");
            OpenEndpoint.await(() -> ids.size() == 2);
            assertEquals("unavailable true", ids.get(1));
            new com.galvonex.utils.OpenPersonLoader(activity, callback).resolveAndOpenPerson("");
            assertEquals("unavailable true", ids.get(2));
        } finally {
            com.dornemex.eas.eclite.model.Me.get().open_eid = openEid;
            NetworkExecutor.setCredentials(null, null);
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }


    /** The row at position of list, laid out. */
    private static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void jobTitlePickerChecksAJobTitleOpensOneAndHandsTheSelectionBack() throws Exception {
        StandInServer server = signedInServer();
        try {
            android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            db.PersonSelectionHolder.getInstance().clear();
            router.RouterUtils.open(caller, "cloudhub://person/select/jobtitle");
            android.content.Intent intent = shadowOf(caller).getNextStartedActivity();
            com.galvonex.contact.jobtitle.JobTitleSelectionActivity screen = Robolectric
                    .buildActivity(com.galvonex.contact.jobtitle.JobTitleSelectionActivity.class, intent).setup().get();
            androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recyclerView);
            OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 3);

            // Engineer, Manager, Sales Lead: checking Engineer selects its person
            row(list, 0).findViewById(R.id.jobtitle_item_check).performClick();
            android.widget.TextView selected = screen.findViewById(R.id.jobtitle_bottom_selected);
            OpenEndpoint.await(() -> selected.getText().toString().equals(screen.getString(R.string.jobtitle_selected_count, 1)));
            // Manager opens to its department and its person; back returns to the job titles
            row(list, 1).performClick();
            OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 2);
            screen.onBackPressed();
            assertEquals(3, list.getAdapter().getItemCount());
            assertFalse(screen.isFinishing());

            screen.findViewById(R.id.jobtitle_bottom_confirm).performClick();
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("u-1003", ((PersonDetail) db.PersonSelectionHolder.getInstance().getPersons().get(0)).id);
        } finally {
            db.PersonSelectionHolder.getInstance().clear();
            NetworkExecutor.setCredentials(null, null);
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }


    /** Types word into the screen's search field and lets the 400 ms debounce run out. */
    private static void search(android.app.Activity screen, String word) {
        ((android.widget.EditText) screen.findViewById(R.id.yzj_search_editext)).setText(word);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void jobTitleSearchOpensTheJobTitlesPersonsWhereTheJobRowSelectsThemAll() throws Exception {
        StandInServer server = signedInServer();
        try {
            android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            router.RouterUtils.open(caller, "cloudhub://person/select/jobtitle/search");
            com.galvonex.contact.jobtitle.JobTitleSearchJobActivity jobs = Robolectric.buildActivity(
                    com.galvonex.contact.jobtitle.JobTitleSearchJobActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            androidx.recyclerview.widget.RecyclerView list = jobs.findViewById(R.id.recyclerView);
            search(jobs, "sales");
            OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 1);

            row(list, 0).performClick();
            com.galvonex.contact.jobtitle.JobTitlePersonsActivity persons = Robolectric.buildActivity(
                    com.galvonex.contact.jobtitle.JobTitlePersonsActivity.class, shadowOf(jobs).getNextStartedActivityForResult().intent).setup().get();
            androidx.recyclerview.widget.RecyclerView people = persons.findViewById(R.id.recyclerView);
            // the job title row, then its person
            OpenEndpoint.await(() -> people.getAdapter().getItemCount() == 2);
            row(people, 0).performClick();
            android.widget.TextView selected = persons.findViewById(R.id.jobtitle_bottom_selected);
            OpenEndpoint.await(() -> selected.getText().toString().equals(persons.getString(R.string.jobtitle_selected_count, 1)));
            persons.finish();
            assertTrue(shadowOf(persons).getResultIntent().getBooleanExtra("isCheck", false));
            assertEquals("job-sales-lead", shadowOf(persons).getResultIntent().getStringExtra("jobId"));
            assertEquals("u-1002", ((PersonDetail) ((java.util.List<?>) db.PersonSelectionHolder.getInstance().getData()).get(0)).id);
        } finally {
            db.PersonSelectionHolder.getInstance().clear();
            NetworkExecutor.setCredentials(null, null);
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

    @Test
    public void personSearchInAJobTitlePicksThePersonFound() throws Exception {
        StandInServer server = signedInServer();
        try {
            android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            android.os.Bundle extras = new android.os.Bundle();
            extras.putSerializable("extra_protocol", new com.galvonex.contact.jobtitle.entity.JobTitleEntity("job-engineer", "Engineer"));
            router.RouterUtils.open(caller, "cloudhub://person/select/jobtitle/searchPerson", extras);
            com.galvonex.contact.jobtitle.JobTitleSearchPersonsActivity screen = Robolectric.buildActivity(
                    com.galvonex.contact.jobtitle.JobTitleSearchPersonsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.recyclerView);
            search(screen, "zhou");
            OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 1);

            row(list, 0).performClick();
            screen.findViewById(R.id.jobtitle_bottom_confirm).performClick();
            assertTrue(screen.isFinishing());
            PersonDetail picked = (PersonDetail) db.PersonSelectionHolder.getInstance().getSelectedPersons().get(0);
            assertEquals("Zhou Min", picked.name);
            assertEquals("Engineering/Engineer", picked.jobTitle);
        } finally {
            db.PersonSelectionHolder.getInstance().clear();
            NetworkExecutor.setCredentials(null, null);
            NetManager.getInstance().setTokenWithSecret(null, null);
            server.stop();
        }
    }

}
