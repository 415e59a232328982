package program;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Starts the program under Robolectric, doing the host's part only: the stand-in server on the
 * port of the manifest's open_endpoint, the Application the manifest names (Robolectric creates it),
 * the launcher activity started by an ACTION_MAIN/CATEGORY_LAUNCHER intent, and the system's part
 * of activities (starting what the app starts, finishing, results, answering permission requests
 * with what is granted: nothing, unless a grant step allowed it). It runs the main looper and
 * prints each screen that comes up; optional steps (-Dsteps=FILE, one a line) go on from there:
 * <pre>
 *   tap TEXT_OR_ID      clicks the view that shows TEXT or has the id name ID
 *   type ID TEXT        puts TEXT into the text field with the id name ID
 *   hold TEXT_OR_ID     long-presses the view that shows TEXT or has the id name ID
 *   back                presses the back key
 *   link URI            the system hands the app an ACTION_VIEW intent for URI (a tapped link)
 *   js NAME JSON        the showing web page's bridge script calls NAME with JSON; the answer is printed
 *   grant PERMISSION    the user allows the permission (android.permission.PERMISSION) when it is asked
 *   location LAT LNG    the device's GPS and network providers report a fix at LAT, LNG
 *   choose FILE_NAME    the system's picker or camera that the app awaits a result from hands back a
 *                       small image FILE_NAME (written into the camera's output uri, or the app's cache)
 *   menu TEXT           picks the item titled TEXT from the showing screen's options menu
 *   send-as ACCOUNT PASSWORD GROUP_ID TEXT
 *                       another device: ACCOUNT signs in on the stand-in and sends TEXT to the group
 * </pre>
 * Not run by surefire by default (the name matches no test pattern):
 * mvn -B -o -q test -Dtest=StartProgram -Dsteps=src/test/resources/program/sample-steps.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgram.PageScripts.class)
public class StartProgram {

    /** Wall time without main-looper work after which the app counts as waiting. */
    private static final long QUIET_MS = 1000;
    /** Delayed main-looper tasks due within this are run by moving the clock on... */
    private static final long HORIZON_MS = 5000;
    /** ...up to this much clock time per step. */
    private static final long CLOCK_BUDGET_MS = 10000;
    private static final long STEP_TIMEOUT_MS = 60000;

    private static StandInServer server;

    /** An activity the host started, as the system keeps it. */
    private static final class Task {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Task caller;
        Intent request;
        boolean resumed;
        boolean stopped;
        ShadowActivity.PermissionsRequest answered;
        final List<Object[]> results = new ArrayList<>();
    }

    private final List<Task> stack = new ArrayList<>();
    /** The system activity (no activity of the app's) started for a result, awaiting a choose step. */
    private ShadowActivity.IntentForResult systemPick;
    private Application app;
    private Activity shownTop;
    private String lastScreen = "";
    private int toastsSeen;
    private String loadedUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // -Dport=0: a free port, so that runs can go side by side (the app is pointed at it in run())
        server = new StandInServer(new File("stubs/server/users.json"))
                .start(Integer.getInteger("port", StandInServer.DEFAULT_PORT));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (Integer.getInteger("port", StandInServer.DEFAULT_PORT) != StandInServer.DEFAULT_PORT) {
            testing.OpenEndpoint.standIn(server);
        }
        System.out.println("stand-in server: " + server.getBaseUrl());
        System.out.println("stand-in IM side: " + server.getImSide().getEndpoint());
        System.out.println("application: " + app.getClass().getName());
        // the device's storage: 1 GB free on the app's data partition
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 18, 1 << 18, 1 << 18);
        // its external storage holds Android/data/<package>, as a device's does
        String files = app.getExternalFilesDir(null).getPath();
        ShadowEnvironment.setExternalStorageDirectory(new File(files.substring(0, files.indexOf("/Android/"))).toPath());
        // as a launcher does: find the package's MAIN/LAUNCHER activity and start it in a new task
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertTrue("the manifest names no launcher activity", !found.isEmpty());
        launcher.setClassName(app.getPackageName(), found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        System.out.println("> launch " + launcher);
        app.startActivity(launcher);
        settle();

        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) {
            return;
        }
        int number = 0;
        for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
            number++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + number + ": " + line);
            assertTrue("step " + number + ": no activity is showing", !stack.isEmpty());
            String[] words = line.split("\\s+", 3);
            // a system picker that the step before did not start is gone (left by back or a tap)
            systemPick = words[0].equals("choose") ? systemPick : null;
            if (words[0].equals("tap") && words.length > 1) {
                tap(await(line.substring(3).trim(), number));
            } else if (words[0].equals("type") && words.length > 1) {
                View field = await(words[1], number);
                assertTrue("step " + number + ": " + words[1] + " is no text field", field instanceof TextView);
                field.requestFocus();
                ((TextView) field).setText(words.length > 2 ? words[2] : "");
            } else if (words[0].equals("hold") && words.length > 1) {
                View view = await(line.substring(4).trim(), number);
                for (View v = view; v != null && !v.performLongClick(); ) {
                    v = v.getParent() instanceof View ? (View) v.getParent() : null;
                }
            } else if (words[0].equals("link") && words.length > 1) {
                // as the system does for a tapped link: an ACTION_VIEW intent for the uri
                app.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(words[1]))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (words[0].equals("choose") && words.length > 1) {
                choose(words[1], number);
            } else if (words[0].equals("grant") && words.length > 1) {
                shadowOf(app).grantPermissions("android.permission." + words[1]);
            } else if (words[0].equals("location") && words.length > 2) {
                LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(words[1]));
                    fix.setLongitude(Double.parseDouble(words[2]));
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(locationManager).simulateLocation(fix);
                }
            } else if (words[0].equals("menu") && words.length > 1) {
                Activity top = stack.get(stack.size() - 1).activity;
                android.view.Menu menu = new org.robolectric.fakes.RoboMenu(top);
                top.onCreateOptionsMenu(menu);
                top.onPrepareOptionsMenu(menu);
                MenuItem item = null;
                for (int i = 0; i < menu.size(); i++) {
                    item = line.substring(4).trim().contentEquals(menu.getItem(i).getTitle()) ? menu.getItem(i) : item;
                }
                assertNotNull("step " + number + ": the options menu has no " + line.substring(4).trim(), item);
                top.onOptionsItemSelected(item);
            } else if (words[0].equals("js") && words.length > 1) {
                js(words[1], words.length > 2 ? words[2] : "{}", number);
            } else if (words[0].equals("send-as")) {
                String[] send = line.split("\\s+", 5);
                assertTrue("step " + number + ": send-as ACCOUNT PASSWORD GROUP_ID TEXT", send.length == 5);
                sendAs(send[1], send[2], send[3], send[4]);
            } else if (words[0].equals("back")) {
                View root = window();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                fail("step " + number + ": not a step: " + line);
            }
            settle();
            pageAnswers();
        }
    }

    /**
     * As the system's picker or camera does: a small image, written where the camera was told to
     * (EXTRA_OUTPUT) or else into the app's cache and handed back as the data uri; the app gets it
     * as the result of the activity it started, and its screen pauses and resumes as for a picker.
     */
    private void choose(String name, int number) throws Exception {
        assertNotNull("step " + number + ": no system picker awaits a result", systemPick);
        Task top = stack.get(stack.size() - 1);
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3a7bd5);
        android.net.Uri output = systemPick.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File file = new File(app.getCacheDir(), name);
        // the camera writes through the uri it is given (only the stream is closed: closing the
        // ParcelFileDescriptor needs java.io opened to Robolectric, which this JVM does not do)
        try (OutputStream out = output == null ? new java.io.FileOutputStream(file) : new java.io.FileOutputStream(
                app.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            image.compress(name.endsWith(".png") ? android.graphics.Bitmap.CompressFormat.PNG
                    : android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent result = output != null ? new Intent() : new Intent().setData(android.net.Uri.fromFile(file));
        top.results.add(new Object[]{systemPick.intent, Activity.RESULT_OK, result});
        System.out.println("  (the picker hands back " + (output != null ? output : result.getData()) + ")");
        systemPick = null;
        top.controller.pause();
        top.resumed = false;
    }

    private int calls;

    /**
     * As the page's bridge script does: the showing web view's AndroidInterface gets the call, in the
     * script's form for a namespaced name ("ui.toast") or a plain one ("getPersonInfo"); the answer
     * the page gets is printed.
     */
    private void js(String name, String params, int number) throws Exception {
        WebView page = webView(window());
        assertNotNull("step " + number + ": no web page is showing", page);
        int id = ++calls;
        int dot = name.lastIndexOf('.');
        String message = dot < 0 ? "xuntong:" + name + ":" + id + ":" + android.net.Uri.encode(params)
                : "cloudhub://" + name.substring(0, dot) + ":" + id + "/" + name.substring(dot + 1)
                + "?" + android.net.Uri.encode(params);
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidInterface");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, message);
        settle();
        if (PageScripts.SENT.size() == scriptsSeen) {
            System.out.println("  (the page gets: no answer yet)");
        }
    }

    /** What the app has handed the pages since the last step (answers, later ones too, and events). */
    private void pageAnswers() {
        for (; scriptsSeen < PageScripts.SENT.size(); scriptsSeen++) {
            System.out.println("  (the page gets: " + PageScripts.SENT.get(scriptsSeen) + ")");
        }
    }

    private int scriptsSeen;

    /**
     * The web view's part: each script the app hands a page is kept, so each answer can be printed;
     * the view takes the frame its layout gives it, as the system web view's engine hands it on.
     */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        static final List<String> SENT = new ArrayList<>();
        @org.robolectric.annotation.RealObject
        private WebView page;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return org.robolectric.util.reflector.Reflector.reflector(ViewFrame.class, page).setFrame(left, top, right, bottom);
        }

        @org.robolectric.util.reflector.ForType(View.class)
        interface ViewFrame {
            @org.robolectric.util.reflector.Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            SENT.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another device's part: account signs in on the stand-in and sends text to the group, as the app's requests do. */
    private static void sendAs(String account, String password, String groupId, String text) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("account", account);
        login.addProperty("password", password);
        String token = post(StandInServer.LOGIN, login, null).getAsJsonObject("data").get("token").getAsString();
        JsonObject message = new JsonObject();
        message.addProperty("groupId", groupId);
        message.addProperty("msgType", 2);
        message.addProperty("content", text);
        JsonObject sent = post("/xuntong/ecLite/convers/send.action", message, token);
        assertTrue("not sent: " + sent, sent.get("success").getAsBoolean());
        System.out.println("  (" + account + " sent \"" + text + "\" to " + groupId + ")");
    }

    private static JsonObject post(String path, JsonObject body, String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            http.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Runs the main looper and does the host's part until the app waits; prints what comes up. */
    private void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + STEP_TIMEOUT_MS;
        long quietSince = System.currentTimeMillis();
        long clockUsed = 0;
        String before = lastScreen;
        String seen = screen();
        while (System.currentTimeMillis() < deadline) {
            boolean worked = false;
            if (!looper.isIdle()) {
                looper.idle();
                // work is what shows: a thread that keeps posting to the main looper (the crash
                // reporter's watchdog) without changing the screen does not hold the clock back
                String now = screen();
                worked = !now.equals(seen);
                seen = now;
            }
            worked |= hostRound();
            if (worked) {
                quietSince = System.currentTimeMillis();
                continue;
            }
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
            if (top != shownTop) {
                shownTop = top;
                printScreen();
                continue;
            }
            if (System.currentTimeMillis() - quietSince < QUIET_MS) {
                Thread.sleep(10);
                continue;
            }
            long delay = nextLaterTask() - SystemClock.uptimeMillis();
            if (delay < 0 || delay > HORIZON_MS || clockUsed + delay > CLOCK_BUDGET_MS) {
                break;
            }
            long step = Math.max(delay, 250);
            looper.idleFor(Duration.ofMillis(step));
            clockUsed += step;
            quietSince = System.currentTimeMillis() - QUIET_MS + 300;
        }
        printScreen();
        if (lastScreen.equals(before)) {
            System.out.println("  (the screen has not changed)");
        }
    }

    /** When the first main-looper task due after now falls due (the clock's ms), -1 when none is. */
    private static long nextLaterTask() throws Exception {
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        long now = SystemClock.uptimeMillis();
        long first = -1;
        synchronized (Looper.getMainLooper().getQueue()) {
            for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
                if (m.getWhen() > now && (first < 0 || m.getWhen() < first)) {
                    first = m.getWhen();
                }
            }
        }
        return first;
    }

    /** The system's part: permission answers, started activities, finished ones, the top resumed. */
    private boolean hostRound() throws Exception {
        boolean changed = false;
        for (Task task : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(task.activity).getLastRequestedPermission();
            if (request != null && request != task.answered) {
                task.answered = request;
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
                }
                System.out.println("  (permissions asked, none granted: "
                        + String.join(", ", request.requestedPermissions) + ")");
                task.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult s : started) {
            launch(s.intent, s.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Task task = stack.get(i);
            if (task.activity.isFinishing()) {
                stack.remove(i);
                System.out.println("  (" + task.activity.getClass().getName() + " closes)");
                if (task.resumed) {
                    task.controller.pause();
                }
                if (!task.stopped) {
                    task.controller.stop();
                }
                task.controller.destroy();
                if (task.caller != null && stack.contains(task.caller)) {
                    ShadowActivity shadow = shadowOf(task.activity);
                    task.caller.results.add(new Object[]{task.request, shadow.getResultCode(), shadow.getResultIntent()});
                }
                changed = true;
            }
        }
        if (!stack.isEmpty()) {
            Task top = stack.get(stack.size() - 1);
            if (!top.resumed) {
                if (top.stopped) {
                    top.controller.restart();
                    top.stopped = false;
                }
                for (Object[] result : top.results) {
                    shadowOf(top.activity).receiveResult((Intent) result[0], (Integer) result[1], (Intent) result[2]);
                }
                top.results.clear();
                top.controller.resume();
                top.resumed = true;
                changed = true;
            }
        }
        // the system web view's part: the page it was given has loaded (progress 100)
        WebView page = stack.isEmpty() ? null : webView(window());
        if (page != null && page.getUrl() != null && !page.getUrl().equals(loadedUrl)
                && shadowOf(page).getWebChromeClient() != null) {
            loadedUrl = page.getUrl();
            shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
            changed = true;
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the permission dialog: hostRound answers the request
        }
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                System.out.println("  (no activity opens " + intent + ")");
                systemPick = requestCode >= 0 ? new ShadowActivity.IntentForResult(intent, requestCode) : null;
                return;
            }
            name = info.activityInfo.name;
        }
        System.out.println("  (starts " + name + ")");
        Task previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Task task : stack) {
                task.activity.finish();
            }
        }
        if (previous != null && previous.resumed) {
            previous.controller.pause();
            previous.resumed = false;
        }
        Task task = new Task();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name, true, app.getClassLoader());
        task.controller = Robolectric.buildActivity(type, intent);
        task.activity = task.controller.get();
        if (requestCode >= 0 && previous != null) {
            task.caller = previous;
            task.request = intent;
            shadowOf(task.activity).setCallingActivity(previous.activity.getComponentName());
        }
        stack.add(task);
        task.controller.setup();
        task.resumed = true;
        if (previous != null && !previous.stopped) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    private void tap(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                if (!v.isEnabled()) {
                    System.out.println("  (disabled: the tap does nothing)");
                    return;
                }
                v.performClick();
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
    }

    /** The view that shows the text or has the id name, waiting for it while the app works. */
    private View await(String key, int number) throws Exception {
        long end = System.currentTimeMillis() + STEP_TIMEOUT_MS / 4;
        View view;
        while ((view = find(window(), key)) == null && System.currentTimeMillis() < end && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            hostRound();
            Thread.sleep(50);
        }
        assertNotNull("step " + number + ": nothing on the screen shows or is named \"" + key + "\"", view);
        return view;
    }

    private View find(View view, String key) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view)) || key.equals(text(view))
                || (view.getContentDescription() != null && key.equals(view.getContentDescription().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window on top: a showing dialog's, else the top activity's. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity.getWindow().getDecorView();
    }

    private void printScreen() {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        String screen = screen();
        if (!screen.equals(lastScreen)) {
            System.out.print(screen);
            lastScreen = screen;
        }
    }

    /** What the top activity and a showing dialog show, a line per view. */
    private String screen() {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            out.append("== no activity left (the app has closed)\n");
        } else {
            Activity top = stack.get(stack.size() - 1).activity;
            out.append("== ").append(top.getClass().getName()).append('\n');
            describe(top.findViewById(android.R.id.content), 1, out);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                out.append("  dialog ").append(dialog.getClass().getName()).append('\n');
                describe(dialog.getWindow().getDecorView(), 2, out);
            }
        }
        return out.toString();
    }

    /** One line per visible view with an id name or a text, indented by nesting. */
    private void describe(View view, int depth, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = text(view);
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        CharSequence description = view.getContentDescription();
        if (id != null || text != null || hint != null || description != null) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null) {
                out.append(" \"").append(shorten(text)).append('"');
            } else if (hint != null) {
                out.append(" (hint \"").append(shorten(hint.toString())).append("\")");
            }
            if (description != null) {
                out.append(" [").append(shorten(description.toString())).append(']');
            }
            if (view instanceof Checkable) {
                out.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
            }
            if (!view.isEnabled()) {
                out.append(" (disabled)");
            }
            out.append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth, out);
            }
        }
    }

    private static String text(View view) {
        if (view instanceof WebView) {
            return ((WebView) view).getUrl();
        }
        if (!(view instanceof TextView)) {
            return null;
        }
        CharSequence text = ((TextView) view).getText();
        return text == null || text.length() == 0 ? null : text.toString();
    }

    private static String shorten(String text) {
        String line = text.replace("\n", "\\n");
        return line.length() > 100 ? line.substring(0, 97) + "..." : line;
    }

    /** The view's id name, for the app's own ids (not the platform's). */
    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            Resources resources = view.getResources();
            return "android".equals(resources.getResourcePackageName(id)) ? null : resources.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
