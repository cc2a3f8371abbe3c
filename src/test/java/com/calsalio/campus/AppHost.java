package com.calsalio.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.CloudServer;

/**
 * Plays the phone for the app under Robolectric: starts the cloud stand-in, points the app's host setting at it,
 * launches activities as the system would (each started intent becomes the next screen), and lets time pass on
 * the main thread in step with real time (the app reads both clocks) so that timers fire and replies arrive.
 */
public class AppHost {
    public final CloudServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** The user allows what the app asks for (storage, location, camera…). */
    public AppHost(int port) throws IOException {
        try {
            String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        bindable(fentania.android.buletooth.DeviceCollectService.class);
        // Each host is a new install in a new app process, though the test JVM keeps the app's static state: the
        // sign-in and user kept in memory, the event buses' listeners and the started-BLE flag are dropped, and the
        // cloud answers on the same port, where the app's services built earlier look.
        com.calsalio.basic.data.api.token.TokenManager.getInstance().clear();
        com.calsalio.hetloginbizsdk.manager.HetUserManager.getInstance().setUserModel(null);
        UserManager.init();
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        org.robolectric.util.ReflectionHelpers.setField(com.calsalio.basic.base.RxBus.getInstance(), "bus",
                new rx.subjects.SerializedSubject<>(rx.subjects.PublishSubject.create()));
        com.calsalio.campus.MyApplication.setIsStartService(false);
        server = CloudServer.start(port == 0 && samePort > 0 ? samePort : port);
        samePort = port == 0 ? server.port() : samePort;
        prefs().edit().putString("net_environment", server.origin()).commit();
    }

    private static int samePort;

    /** Binding to the app's own service gets that service's binder, as the system gives it. */
    private static void bindable(Class<? extends android.app.Service> type) {
        android.app.Service service = Robolectric.buildService(type).create().get();
        android.content.ComponentName name = new android.content.ComponentName(RuntimeEnvironment.getApplication(), type);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent().setComponent(name)));
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("clife_info", Context.MODE_PRIVATE);
    }

    /** The new screen covers the one on top, which is paused and stopped as the system does. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<? extends Activity> below = topController();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        if (below != null) {
            below.pause();
        }
        controller.setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
            stopped.add(below);
        }
        lastTop = topController();
        return controller.get();
    }

    private ActivityController<? extends Activity> topController() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** A screen that finished goes away, and the one it covered comes back to the front. */
    private void closeFinished() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                boolean wasTop = controller == lastTop;
                controller.pause().stop().destroy();
                Activity requester = requesters.remove(controller.get());
                if (requester != null && !requester.isDestroyed()) {
                    shadowOf(requester).receiveResult(controller.get().getIntent(),
                            shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                }
                ActivityController<? extends Activity> front = topController();
                if (wasTop && front != null && stopped.remove(front)) {
                    front.restart().start().resume();
                }
            }
        }
        lastTop = topController();
    }

    private ActivityController<? extends Activity> lastTop;
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

    /** Every screen launched so far, in order. */
    public List<Activity> screens() {
        List<Activity> all = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : screens) {
            all.add(controller.get());
        }
        return all;
    }

    /** The screen on top: the last launched that has not finished. */
    public Activity top() {
        ActivityController<? extends Activity> top = topController();
        return top == null ? null : top.get();
    }

    /** Lets ms of time pass; activities the app starts meanwhile are launched in turn. */
    public void run(long ms) {
        long step = 50;
        for (long t = 0; t < ms; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            followStartedActivities();
            closeFinished();
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets time pass until the top screen is of the given type, for at most ms. */
    public boolean runUntil(Class<? extends Activity> type, long ms) {
        for (long t = 0; t < ms; t += 100) {
            if (type.isInstance(top())) {
                return true;
            }
            run(100);
        }
        return type.isInstance(top());
    }

    @SuppressWarnings("unchecked")
    private void followStartedActivities() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Activity requester = top();
            if (next.getComponent() == null) {
                answerPick(requester, next);
                continue;
            }
            if (bringToFront(next)) {
                continue;
            }
            try {
                Activity started = launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
                if (requester != null && askedForResult(next)) {
                    requesters.put(started, requester);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A screen of launch mode singleTask that is open already comes to the front with the new intent
     * (onNewIntent), and the screens above it close, as the system does; false when a new screen is due.
     */
    private boolean bringToFront(Intent intent) {
        try {
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                return false;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
        for (ActivityController<? extends Activity> controller : screens) {
            Activity open = controller.get();
            if (open.getClass().getName().equals(intent.getComponent().getClassName()) && !open.isFinishing()) {
                for (ActivityController<? extends Activity> above : screens.subList(screens.indexOf(controller) + 1, screens.size())) {
                    above.get().finish();
                }
                closeFinished();
                controller.newIntent(intent);
                return true;
            }
        }
        return false;
    }

    /** Who started each screen for a result, to hear it when that screen finishes. */
    private final java.util.Map<Activity, Activity> requesters = new java.util.HashMap<>();
    private File pick;

    /** The next picture or file the app asks for (gallery, documents or camera) is answered with this file. */
    public void answerNextPick(File file) {
        pick = file;
    }

    private static boolean askedForResult(Intent intent) {
        Object instrumentation = shadowOf(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        java.util.Map<?, ?> asked = org.robolectric.util.ReflectionHelpers.getField(instrumentation, "intentRequestCodeMap");
        return asked.containsKey(new Intent.FilterComparison(intent));
    }

    private void answerPick(Activity requester, Intent asked) {
        Intent inner = Intent.ACTION_CHOOSER.equals(asked.getAction()) ? asked.getParcelableExtra(Intent.EXTRA_INTENT) : asked;
        String action = inner == null ? null : inner.getAction();
        if (pick == null || requester == null || !askedForResult(asked) || !(Intent.ACTION_PICK.equals(action)
                || Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_OPEN_DOCUMENT.equals(action)
                || android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(action))) {
            return;
        }
        File file = pick;
        pick = null;
        Intent answer = new Intent().setData(android.net.Uri.fromFile(file));
        android.net.Uri output = inner.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (java.io.OutputStream out = requester.getContentResolver().openOutputStream(output)) {
                out.write(java.nio.file.Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException("cannot write the picture to " + output, e);
            }
            answer = null;
        }
        shadowOf(requester).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** The texts a person sees on the screen: every shown TextView with text, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The windows shown, topmost first: an open popup window, an open dialog, then the top screen. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView().getRootView());
        }
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
                break;
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The first shown view, topmost window first, whose text or id entry name is x; null when none. */
    public View find(String x) {
        for (View root : windows()) {
            View found = find(root, x);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String x) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && x.equals(String.valueOf(((TextView) view).getText()).trim())
                || view.getId() > 0 && x.equals(entryName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), x);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String entryName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    /** Taps the shown view whose text or id entry name is x (see find), then lets 1.5 s pass. */
    public void tap(String x) {
        View view = find(x);
        if (view == null) {
            throw new AssertionError("NOT FOUND " + x + " in " + shownTexts());
        }
        tap(view);
        run(1500);
    }

    /** The texts of the shown windows, topmost first. */
    public List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            texts.addAll(visibleTexts(window));
        }
        return texts;
    }

    /** The screen shown in home's content area (FragmentManagerHelper), or null when home is not on top. */
    public android.support.v4.app.Fragment shownFragment() {
        FragmentManagerHelper helper = FragmentManagerHelper.getInstance();
        Activity top = top();
        return helper == null || !(top instanceof android.support.v4.app.FragmentActivity) || helper.getFragmentManager()
                != ((android.support.v4.app.FragmentActivity) top).getSupportFragmentManager() ? null : helper.getVisibleFragment();
    }

    /** Starts the app from its launcher (not a first install) and logs in on the login screen home opens. */
    public com.calsalio.campus.ui.HomeActivity startLoggedIn(String account, String password) {
        prefs().edit().putBoolean("first_install", false).commit();
        launch(com.calsalio.campus.ui.activity.StartActivity.class, new Intent());
        if (!runUntil(com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity.class, 12000)) {
            throw new AssertionError("no login screen: " + screens());
        }
        Activity login = top();
        ((android.widget.EditText) login.findViewById(com.calsalio.hetloginuisdk.R.id.het_login_account)).setText(account);
        ((android.widget.EditText) login.findViewById(com.calsalio.hetloginuisdk.R.id.het_login_password)).setText(password);
        login.findViewById(com.calsalio.hetloginuisdk.R.id.het_login_button).performClick();
        if (!runUntil(com.calsalio.campus.ui.HomeActivity.class, 10000)) {
            throw new AssertionError("not back home: " + screens());
        }
        run(2000);
        return (com.calsalio.campus.ui.HomeActivity) top();
    }

    /**
     * Taps a day in the shown date picker (R.id.datePicker, which opens on this month; its third child draws six
     * rows of seven days, Sunday first), turning to the day's month with its "<" and ">" first.
     */
    public void tapDay(java.time.LocalDate day) {
        java.time.LocalDate now = java.time.LocalDate.now();
        int months = (day.getYear() - now.getYear()) * 12 + day.getMonthValue() - now.getMonthValue();
        for (int i = 0; i < Math.abs(months); i++) {
            tap(months < 0 ? "<" : ">");
        }
        View days = ((ViewGroup) find("datePicker")).getChildAt(2);
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        touch(days, (cell % 7 + 0.5f) * days.getWidth() / 7f, (cell / 7 + 0.5f) * days.getHeight() / 6f,
                (cell % 7 + 0.5f) * days.getWidth() / 7f, (cell / 7 + 0.5f) * days.getHeight() / 6f);
        run(1500);
    }

    /** Pulls the shown view whose text or id entry name is x down by 500 px from its top, as to refresh it. */
    public void pull(String x) {
        View view = find(x);
        if (view == null) {
            throw new AssertionError("NOT FOUND " + x + " in " + shownTexts());
        }
        touch(view, 50, 5, 50, 505);
    }

    /** The account logs in on another phone (the cloud ends this phone's token); the server's HTTP status. */
    public int loginElsewhere(String account, String password) throws IOException {
        java.net.HttpURLConnection other = (java.net.HttpURLConnection) new java.net.URL(server.origin() + "/v1/account/login")
                .openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("account=" + account + "&password=" + password).getBytes("UTF-8"));
        return other.getResponseCode();
    }

    /** Pushes the shown view whose text or id entry name is x up from its bottom, 500 px at a time to its end, as to load more. */
    public void scroll(String x) {
        View view = find(x);
        if (view == null) {
            throw new AssertionError("NOT FOUND " + x + " in " + shownTexts());
        }
        for (int push = 0; push < 20 && (push == 0 || view.canScrollVertically(1)); push++) {
            touch(view, 50, view.getHeight() - 5, 50, view.getHeight() - 505);
        }
    }

    /** A finger goes down at (x0, y0) of the view, moves in ten steps to (x1, y1) and goes up there. */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; x0 != x1 || y0 != y1 ? i <= 10 : false; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The back key: it closes an open dialog or focusable popup window first, else goes to the top screen. */
    public void back() {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                return;
            }
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.isFocusable()) {
            popup.dismiss();
            return;
        }
        top().onBackPressed();
    }

    /** The user closes the app and opens it again from the launcher, still signed in; home is reached. */
    public void restart() {
        for (Activity screen : screens()) {
            screen.finish();
        }
        run(500);
        launch(com.calsalio.campus.ui.activity.StartActivity.class, new Intent());
        if (!runUntil(com.calsalio.campus.ui.HomeActivity.class, 12000)) {
            throw new AssertionError("home not reached: " + screens());
        }
        run(3000);
    }

    /** Taps the view as a finger would: its nearest clickable parent, or the list row it sits in. */
    public static void tap(View view) {
        // A touch outside an open popup window that watches outside touches closes it; a focusable one takes the
        // touch, another lets it through to the view behind.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.isOutsideTouchable() && popup.getContentView() != null
                && view.getRootView() != popup.getContentView().getRootView()) {
            popup.dismiss();
            if (popup.isFocusable()) {
                return;
            }
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    /** Draws the shown windows into a PNG file: the top screen, and a dialog or popup over it centred. */
    public static File screenshot(AppHost host, File out) throws IOException {
        List<View> windows = host.windows();
        View root = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            int save = canvas.save();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** The screens close (so none of them hears a later host's events) and the cloud stops. */
    public void stop() {
        for (Activity screen : screens()) {
            screen.finish();
        }
        run(200);
        server.stop();
    }
}
