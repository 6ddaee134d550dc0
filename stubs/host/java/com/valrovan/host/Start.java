// The program's start. Android's part is played by Robolectric, the Unity game's by the stand-in
// com.unity3d.player.UnityPlayer. It starts the stand-in back end, lets Robolectric create the
// Application named in the manifest, launches the launcher activity, and then reads from standard
// input one thing a player or the game does per line and prints what follows.
package com.valrovan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

public class Start {

    private static final String USAGE = "usage: show | tap ID|#N|TEXT | type ID TEXT | back | call [CLASS.]METHOD [ARGS] "
            + "| js NAME METHOD [ARGS] | choose | pick PATH | push JSON | drop | wait MS | quit";
    private static final long STEP_MS = 10;
    private static volatile boolean ending;

    public static void main(String[] args) {
        StandInServer.start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                if (!ending) {
                    System.out.println("exit: the app ended the process");
                }
            }
        }));
        Result result = new JUnitCore().run(Device.class);
        ending = true;
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device: Robolectric runs it on Android's main thread while the commands are read. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = ShadowMicrophone.class)
    public static class Device {

        /** A running activity, with the activity that asked for its result. */
        private static class Running {
            ActivityController<? extends Activity> controller;
            Activity caller;
            int requestCode;
            boolean stopped;
        }

        /** An activity of another app (a picker) started for a result, and who waits for it. */
        private static class Outside {
            Running caller;
            int requestCode;
            Intent intent;
        }

        private final List<Running> stack = new ArrayList<>();
        private final Map<WebView, String> pages = new WeakHashMap<>();
        private Outside outside;
        private final Set<IBinder> tokens = new HashSet<>();
        private int toastsShown;
        private ShadowActivity.PermissionsRequest answered;
        /** Permissions the player denied: once (Android asks again, and the app may explain why), and twice (refused from then on). */
        private final Set<String> deniedOnce = new HashSet<>();
        private final Set<String> deniedForGood = new HashSet<>();

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // The device is on Wi-Fi, named as a phone names it (Robolectric's default has no type name).
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
            // Its Wi-Fi signal is -65 dBm, and Android tells the apps of the change.
            WifiInfo signal = ShadowWifiInfo.newInstance();
            shadowOf(signal).setRssi(-65);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(signal);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Its battery (the sticky status broadcast), mounted storage with the host disk's sizes, an
            // Android ID, and a microphone (ShadowMicrophone).
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            for (File dir : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
                dir.mkdirs();
                ShadowStatFs.registerStats(dir, (int) (dir.getTotalSpace() / 4096), (int) (dir.getFreeSpace() / 4096),
                        (int) (dir.getUsableSpace() / 4096));
            }
            // Android answers the old Settings.System name of the Android ID from Settings.Secure; Robolectric keeps the two apart.
            String androidId = Long.toHexString(new Random().nextLong());
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
            Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, androidId);
            app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line = "";
            do {
                String[] words = line.trim().split("\\s+", 2);
                try {
                    if (!line.trim().isEmpty()) {
                        command(words[0], words.length > 1 ? words[1] : "");
                    }
                    settle();
                } catch (Throwable e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("error: " + cause);
                    cause.printStackTrace();
                }
            } while ((line = in.readLine()) != null && !line.trim().equals("quit"));
        }

        private void command(String name, String rest) throws Exception {
            String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+", 2);
            if (name.equals("show")) {
                show();
            } else if (name.equals("tap") && args.length == 1 && args[0].startsWith("permission_") && asked() != null) {
                answer(args[0].equals("permission_allow_button"));
            } else if (name.equals("tap") && args.length >= 1) {
                View view = find(rest);
                if (view != null) {
                    tap(view);
                }
            } else if (name.equals("type") && args.length == 2) {
                View view = find(args[0]);
                if (view instanceof EditText) {
                    ((EditText) view).setText(args[1]);
                } else if (view != null) {
                    System.out.println("not an EditText: " + args[0]);
                }
            } else if (name.equals("back") && args.length == 0 && outside != null) {
                answerOutside(Activity.RESULT_CANCELED, null);
            } else if (name.equals("pick") && args.length >= 1 && outside != null) {
                File file = new File(rest);
                if (!file.isFile()) {
                    System.out.println("no file " + file);
                } else {
                    answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
                }
            } else if (name.equals("choose") && args.length == 0) {
                choose();
            } else if (name.equals("back") && args.length == 0) {
                List<View> windows = windows();
                if (!windows.isEmpty()) {
                    View top = windows.get(windows.size() - 1);
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            } else if (name.equals("call") && args.length >= 1) {
                call(args[0], args.length > 1 ? args[1] : "");
            } else if (name.equals("js") && args.length >= 1) {
                String[] call = rest.split("\\s+", 3);
                js(call[0], call.length > 1 ? call[1] : "", call.length > 2 ? call[2] : "");
            } else if (name.equals("push") && args.length >= 1) {
                ReflectionHelpers.callStaticMethod(outside(PushServer.class), "push", ReflectionHelpers.ClassParameter.from(String.class, rest));
            } else if (name.equals("drop") && args.length == 0) {
                ReflectionHelpers.callStaticMethod(outside(PushServer.class), "drop");
            } else if (name.equals("wait") && args.length == 1) {
                long ms = Long.parseLong(args[0]);
                // The main looper's clock moves only here, in steps of 10 ms, so "wait 15" runs
                // two steps and moves it 20 ms. Between waits, settle runs only what is already
                // due, so a message the app posts with a delay waits for the next wait command,
                // unlike a device, whose clock keeps running.
                for (long waited = 0; waited < ms; waited += STEP_MS) {
                    Thread.sleep(STEP_MS);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                    settle();
                }
            } else {
                System.out.println(USAGE);
            }
        }

        /** The class as main loaded it, outside Robolectric's sandbox: the servers that main started run there. */
        private Class<?> outside(Class<?> type) throws ClassNotFoundException {
            return Class.forName(type.getName(), true, JUnitCore.class.getClassLoader());
        }

        /** Runs what is due on the main looper and starts and drops activities until nothing changes. */
        private void settle() throws Exception {
            settleActivities();
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsShown < toasts.size(); toastsShown++) {
                Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text");
                System.out.println("toast: " + text);
            }
        }

        private void settleActivities() throws Exception {
            // At most 20 rounds per settle: a longer chain of starts, finishes and page loads is
            // left for the next command, unlike Android, which sets no such bound.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean started = startActivities();
                if (!finishActivities() && !started && !loadPages() && !answerAtOnce()) {
                    return;
                }
            }
        }

        /**
         * A browser finishes loading each page URL given to a WebView on screen (a javascript: URL
         * loads no page): its clients hear the page start and finish.
         */
        private boolean loadPages() {
            boolean loaded = false;
            for (View window : windows()) {
                for (WebView webView : webViews(window, new ArrayList<WebView>())) {
                    String url = shadowOf(webView).getLastLoadedUrl();
                    // Each WebView loads a given URL once here: loading the same URL again gives
                    // its clients no second page start or finish, unlike a WebView on a phone,
                    // which loads the page anew.
                    if (url != null && !url.startsWith("javascript:") && !url.equals(pages.get(webView))) {
                        pages.put(webView, url);
                        // Robolectric's own page load: progress, page started, title, page finished.
                        ReflectionHelpers.callInstanceMethod(shadowOf(webView), "performSuccessfulPageLoad",
                                ReflectionHelpers.ClassParameter.from(String.class, url));
                        loaded = true;
                    }
                }
            }
            return loaded;
        }

        private boolean startActivities() throws Exception {
            boolean changed = false;
            while (true) {
                Application app = RuntimeEnvironment.getApplication();
                ShadowActivity.IntentForResult next = ReflectionHelpers.callInstanceMethod(
                        Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "getNextStartedActivityForResult");
                if (next == null) {
                    return changed;
                }
                // Robolectric notes each start in two lists: take it off the other one too.
                shadowOf(app).getNextStartedActivity();
                ResolveInfo info = app.getPackageManager().resolveActivity(next.intent, PackageManager.GET_META_DATA);
                // Another app's screen is played only for a start that asks for a result while an
                // activity of the app is in front; the caller is paused and stopped as Android
                // does when a screen of another app covers it.
                if ((info == null || !app.getPackageName().equals(info.activityInfo.packageName)) && next.requestCode >= 0 && top() != null
                        && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                    // Another app's screen (a picker) covers the app until `pick` or `back` answers it;
                    // the permission dialog is played apart (`tap permission_...`).
                    outside = new Outside();
                    outside.caller = top();
                    outside.requestCode = next.requestCode;
                    outside.intent = next.intent;
                    outside.caller.controller.pause().stop();
                    outside.caller.stopped = true;
                    System.out.println("started: outside screen for " + next.intent);
                    changed = true;
                    continue;
                }
                // A start that resolves to no activity of the app is only reported and dropped,
                // unlike Android, which opens the other app's activity, or throws
                // ActivityNotFoundException from startActivity when nothing resolves.
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    System.out.println("no activity of the app for " + next.intent);
                    continue;
                }
                Running running = new Running();
                Running caller = top();
                running.caller = next.requestCode >= 0 && caller != null ? caller.controller.get() : null;
                running.requestCode = next.requestCode;
                if (caller != null) {
                    caller.controller.pause();
                }
                try {
                    Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                    next.intent.setClassName(app, info.activityInfo.name);
                    running.controller = Robolectric.buildActivity(type, next.intent);
                    stack.add(running);
                    tokens.add(running.controller.get().getActivityToken());
                    System.out.println("started: " + type.getName());
                    running.controller.setup();
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                    e.printStackTrace();
                } finally {
                    if (caller != null) {
                        caller.controller.stop();
                        caller.stopped = true;
                    }
                }
                changed = true;
            }
        }

        private boolean finishActivities() {
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Running running = stack.get(i);
                Activity activity = running.controller.get();
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    continue;
                }
                boolean wasTop = running == top();
                stack.remove(i);
                if (!running.stopped) {
                    running.controller.pause();
                }
                Running next = top();
                if (wasTop && next != null && !next.controller.get().isFinishing()) {
                    if (next.stopped) {
                        next.controller.restart();
                        next.stopped = false;
                    }
                    if (running.caller == next.controller.get()) {
                        ShadowActivity result = shadowOf(activity);
                        shadowOf(running.caller).callOnActivityResult(running.requestCode,
                                result.getResultCode(), result.getResultIntent());
                    }
                    next.controller.resume();
                }
                if (!running.stopped) {
                    running.controller.stop();
                }
                if (!activity.isDestroyed()) {
                    running.controller.destroy();
                }
                // As Android does, the windows the activity left open go with it.
                WindowManagerGlobal.getInstance().closeAll(activity.getActivityToken(),
                        activity.getClass().getName(), "Activity");
                System.out.println("finished: " + activity.getClass().getName());
                changed = true;
            }
            return changed;
        }

        private Running top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        /** The outside screen ends with that result, which goes to the activity that asked for it, as Android hands it. */
        private void answerOutside(int resultCode, Intent data) {
            Outside answered = outside;
            outside = null;
            answered.caller.controller.restart();
            answered.caller.stopped = false;
            shadowOf(answered.caller.controller.get()).callOnActivityResult(answered.requestCode, resultCode, data);
            answered.caller.controller.resume();
        }

        /** The windows on screen, bottom first: the foreground activity's, then those on top of it. */
        private List<View> windows() {
            List<View> windows = new ArrayList<>();
            // While another app's screen covers the app, no window of the app is listed, so show,
            // tap, type, choose and js find nothing until pick or back answers it.
            if (outside != null) {
                return windows;
            }
            Activity front = top() == null ? null : top().controller.get();
            IBinder frontToken = front == null ? null : front.getActivityToken();
            View decor = front == null ? null : front.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                windows.add(decor);
            }
            for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
                IBinder token = view.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? ((WindowManager.LayoutParams) view.getLayoutParams()).token : null;
                boolean otherActivity = token != null && tokens.contains(token) && token != frontToken;
                if (view != decor && view.getVisibility() == View.VISIBLE && !otherActivity) {
                    windows.add(view);
                }
            }
            return windows;
        }

        private void show() {
            Running top = top();
            System.out.println("activity: " + (top == null ? "(none)" : top.controller.get().getClass().getName()));
            if (outside != null) {
                System.out.println("outside screen for " + outside.intent + " (pick PATH answers it, back cancels it)");
            }
            int unnamed = 0;
            for (View window : windows()) {
                String what = "window";
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                        what = "dialog " + dialog.getClass().getName();
                    }
                }
                int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
                if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                    what = "activity window";
                } else if (what.equals("window")) {
                    what = "window type " + type + " " + window.getClass().getName();
                }
                System.out.println(what + ":");
                for (View view : visible(window, new ArrayList<View>())) {
                    print(view, idName(view) == null ? "#" + ++unnamed : idName(view));
                }
            }
            ShadowActivity.PermissionsRequest asked = asked();
            if (asked != null) {
                System.out.println("permission dialog " + String.join(", ", dialog(asked)) + ":");
                System.out.println("  permission_allow_button Button \"Allow\"");
                System.out.println("  permission_deny_button Button \"Don't allow\"");
            }
        }

        /** The permission request of the foreground activity that the player has not answered yet. */
        private ShadowActivity.PermissionsRequest asked() {
            Activity front = top() == null ? null : top().controller.get();
            ShadowActivity.PermissionsRequest request = front == null ? null : shadowOf(front).getLastRequestedPermission();
            return request == answered ? null : request;
        }

        /** The permissions of the request that Android's dialog asks for: those neither granted nor denied twice. */
        private List<String> dialog(ShadowActivity.PermissionsRequest request) {
            List<String> asking = new ArrayList<>();
            for (String permission : request.requestedPermissions) {
                if (RuntimeEnvironment.getApplication().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                        && !deniedForGood.contains(permission)) {
                    asking.add(permission);
                }
            }
            return asking;
        }

        /** A request that needs no dialog is answered at once, as Android does. */
        private boolean answerAtOnce() {
            if (asked() == null || !dialog(asked()).isEmpty()) {
                return false;
            }
            answer(false);
            return true;
        }

        /**
         * The player's answer in the system's permission dialog, handed to the activity as Android
         * does: a first deny of a permission lets the app show why it asks, a second one is final.
         */
        private void answer(boolean allow) {
            ShadowActivity.PermissionsRequest request = asked();
            answered = request;
            Application app = RuntimeEnvironment.getApplication();
            List<String> asking = dialog(request);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                String permission = request.requestedPermissions[i];
                if (asking.contains(permission) && allow) {
                    shadowOf(app).grantPermissions(permission);
                } else if (asking.contains(permission) && !deniedOnce.add(permission)) {
                    deniedForGood.add(permission);
                }
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission,
                        !allow && asking.contains(permission) && !deniedForGood.contains(permission));
                results[i] = app.checkSelfPermission(permission);
            }
            // Through the activity's own dispatch, which also ends its request, so that it may ask again.
            ReflectionHelpers.callInstanceMethod(Activity.class, top().controller.get(), "dispatchRequestPermissionsResult",
                    ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class,
                            new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)));
        }

        /** Each view shown, a WebView's page left out: the window first, then its children in order. */
        private List<View> visible(View view, List<View> found) {
            if (view.getVisibility() == View.VISIBLE) {
                found.add(view);
                for (int i = 0; view instanceof ViewGroup && !(view instanceof WebView) && i < ((ViewGroup) view).getChildCount(); i++) {
                    visible(((ViewGroup) view).getChildAt(i), found);
                }
            }
            return found;
        }

        private void print(View view, String name) {
            StringBuilder line = new StringBuilder("  ").append(name).append(' ')
                    .append(view.getClass().getSimpleName().isEmpty() ? view.getClass().getName() : view.getClass().getSimpleName());
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text.length() > 0) {
                    line.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
                } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                    line.append(" hint=\"").append(((EditText) view).getHint()).append('"');
                }
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
            }
            if (view instanceof WebView) {
                // The page's address, as getUrl gives it on a phone: a script run in the page (a javascript: URL) leaves it.
                line.append(" url=").append(pages.get((WebView) view));
            }
            System.out.println(line);
        }

        private String idName(View view) {
            if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
                return null;
            }
            try {
                String name = view.getResources().getResourceEntryName(view.getId());
                return "android".equals(view.getResources().getResourcePackageName(view.getId())) ? "android:" + name : name;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The view that `show` lists under that name: an id name or #N (the Nth view without an id),
         * else the first view showing that text; the topmost window is searched first.
         */
        private View find(String name) {
            List<View> all = new ArrayList<>();
            for (View window : windows()) {
                visible(window, all);
            }
            int unnamed = 0;
            for (View view : all) {
                if (idName(view) == null && name.equals("#" + ++unnamed)) {
                    return view;
                }
            }
            for (int pass = 0; pass < 2; pass++) {
                for (int i = all.size() - 1; i >= 0; i--) {
                    View view = all.get(i);
                    boolean text = view instanceof TextView && name.equals(((TextView) view).getText().toString());
                    if (pass == 0 ? name.equals(idName(view)) : text) {
                        return view;
                    }
                }
            }
            System.out.println("no view shown as " + name);
            return null;
        }

        /**
         * Taps as a finger does: the first of the view and its parents that takes the tap gets it. A
         * view that handles touches gets a press and a release, a list row is clicked by its list,
         * any other clickable view is clicked.
         */
        private void tap(View view) {
            // The events are dispatched straight to the chosen view, so its parents'
            // onInterceptTouchEvent and the window's hit test play no part, unlike a finger on a
            // device, whose touch enters at the window's root and is routed down to the view.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (shadowOf(v).getOnTouchListener() != null) {
                    long now = SystemClock.uptimeMillis();
                    // A press and a release at the view's centre, 50 ms apart, with no move
                    // between them.
                    v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                    v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                    return;
                } else if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                } else if (v.isClickable() || v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
            view.performClick();
        }

        /** The page on screen asks for a file, as a file input does: its chrome client is to show a chooser. */
        private void choose() {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0; i--) {
                for (WebView webView : webViews(windows.get(i), new ArrayList<WebView>())) {
                    WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
                    if (chrome == null || webView.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
                        @Override
                        public void onReceiveValue(Uri[] files) {
                            System.out.println("page got: " + (files == null ? "no file" : java.util.Arrays.toString(files)));
                        }
                    };
                    if (!chrome.onShowFileChooser(webView, page, new WebChromeClient.FileChooserParams() {
                        @Override
                        public int getMode() {
                            return MODE_OPEN;
                        }

                        @Override
                        public String[] getAcceptTypes() {
                            return new String[]{""};
                        }

                        @Override
                        public boolean isCaptureEnabled() {
                            return false;
                        }

                        @Override
                        public CharSequence getTitle() {
                            return null;
                        }

                        @Override
                        public String getFilenameHint() {
                            return null;
                        }

                        @Override
                        public Intent createIntent() {
                            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                        }
                    })) {
                        page.onReceiveValue(null);
                    }
                    return;
                }
            }
            System.out.println("no page on screen");
        }

        /** Calls a page's method on a JavaScript interface: on a thread of its own, as WebView does. */
        private void js(String name, String method, String rest) throws Exception {
            Object target = null;
            for (View window : windows()) {
                for (WebView webView : webViews(window, new ArrayList<WebView>())) {
                    if (shadowOf(webView).getJavascriptInterface(name) != null) {
                        target = shadowOf(webView).getJavascriptInterface(name);
                    }
                }
            }
            if (target == null) {
                System.out.println("no JavaScript interface " + name + " on screen");
                return;
            }
            final Object object = target;
            final Exception[] failure = new Exception[1];
            // The main thread waits here until the call ends, so work the method posts to the main
            // looper runs only at the settle after it, unlike WebView, whose main thread keeps
            // running while its bridge thread calls the interface.
            Thread bridge = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        invoke(object.getClass(), object, method, rest, true);
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                }
            }, "JavaBridge");
            bridge.start();
            bridge.join();
            if (failure[0] != null) {
                throw failure[0];
            }
        }

        private List<WebView> webViews(View view, List<WebView> found) {
            if (view instanceof WebView) {
                found.add((WebView) view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    webViews(((ViewGroup) view).getChildAt(i), found);
                }
            }
            return found;
        }

        /**
         * What the Unity game calls: a static method of the bridge, else a method of its activity (the
         * foreground one), or CLASS.METHOD, a method of any class of the app: an instance method on
         * the object that the class's static getInstance gives.
         */
        private void call(String name, String rest) throws Exception {
            Activity front = top() == null ? null : top().controller.get();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                invoke(Class.forName(name.substring(0, dot)), null, name.substring(dot + 1), rest, false);
            } else if (front == null || java.util.Arrays.stream(ValroVanSdkBridge.class.getMethods()).anyMatch(m -> m.getName().equals(name))) {
                invoke(ValroVanSdkBridge.class, null, name, rest, false);
            } else {
                invoke(front.getClass(), front, name, rest, false);
            }
        }

        /**
         * Calls the method of that name whose parameters the words fill; the last takes the rest. A
         * Context or Activity parameter takes the foreground activity, as Unity passes its activity,
         * and an interface (a listener) one that prints each call made on it.
         */
        private void invoke(Class<?> type, Object target, String name, String rest, boolean fromPage) throws Exception {
            for (Method method : type.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                int count = (int) java.util.Arrays.stream(types).filter(t -> !activity(t) && !t.isInterface()).count();
                String[] words = count == 0 || rest.isEmpty() ? new String[0] : rest.split("\\s+", count);
                if (!method.getName().equals(name) || words.length != count
                        || (fromPage && !method.isAnnotationPresent(JavascriptInterface.class))) {
                    continue;
                }
                Object[] values = new Object[types.length];
                for (int i = 0, word = 0; i < types.length; i++) {
                    values[i] = activity(types[i]) ? top().controller.get()
                            : types[i].isInterface() ? listener(types[i]) : value(types[i], words[word++]);
                }
                if (target == null && !Modifier.isStatic(method.getModifiers())) {
                    target = invoke(java.util.Arrays.stream(type.getMethods())
                            .filter(m -> m.getName().equals("getInstance")).findFirst().get(), null);
                }
                // Like WebView's bridge, this reaches the public methods of a class that is not public.
                method.setAccessible(true);
                Object result = method.invoke(target, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned: " + result);
                }
                return;
            }
            System.out.println("no method " + name + " of " + type.getName() + " takes those arguments");
        }

        /** Calls a method whose parameters are all the foreground activity. */
        private Object invoke(Method method, Object target) throws Exception {
            Object[] values = new Object[method.getParameterCount()];
            java.util.Arrays.fill(values, top().controller.get());
            return method.invoke(target, values);
        }

        /** A listener of that interface that prints each call the app makes on it. */
        private Object listener(final Class<?> type) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                    }
                    System.out.println("listener: " + type.getSimpleName() + "." + method.getName()
                            + (args == null ? "()" : java.util.Arrays.deepToString(args)));
                    Class<?> returns = method.getReturnType();
                    return returns == boolean.class ? Boolean.FALSE : returns.isPrimitive() && returns != void.class ? 0 : null;
                }
            });
        }

        private static boolean activity(Class<?> type) {
            return type != Object.class && type.isAssignableFrom(Activity.class);
        }

        private Object value(Class<?> type, String word) {
            if (type == int.class) {
                return Integer.parseInt(word);
            } else if (type == long.class) {
                return Long.parseLong(word);
            } else if (type == boolean.class) {
                return Boolean.parseBoolean(word);
            } else if (type == double.class) {
                return Double.parseDouble(word);
            } else if (type == float.class) {
                return Float.parseFloat(word);
            } else if (type != String.class && type != Object.class) {
                // An object from its JSON; a Context in it is the foreground activity.
                return new GsonBuilder().registerTypeAdapter(Context.class, new JsonDeserializer<Context>() {
                    @Override
                    public Context deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return top().controller.get();
                    }
                }).create().fromJson(word, type);
            }
            return word;
        }
    }
}
