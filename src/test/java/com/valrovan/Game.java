package com.valrovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.valrovan.sdk.view.ProtocolDialog;

import com.valrovan.activity.SplashActivity;
import com.valrovan.host.StandInServer;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.Api;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.notifications.NotificationsManager;
import com.valrovan.sdk.open.ValroVanSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the stand-in back end, the game activity on a device on Wi-Fi with a new
 * SDK instance, and the messages the SDK sends to the Unity game (read from standard output, where
 * the UnityPlayer stand-in prints them).
 */
public final class Game {

    private static final List<String> printed = new ArrayList<>();
    private static PrintStream realOut;

    private Game() {
    }

    /** Launches the app as a player does: the splash, agree to the protocol, then the game activity. */
    public static Activity start() throws InterruptedException {
        StandInServer.start();
        Application app = onWifi();
        newProcess();
        listen();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (ShadowDialog.getLatestDialog() instanceof ProtocolDialog) {
            ProtocolDialog protocol = (ProtocolDialog) ShadowDialog.getLatestDialog();
            ((Button) protocol.findViewById(app.getResources().getIdentifier("ln_fusion_protocal_agree", "id", app.getPackageName()))).performClick();
        }
        Intent next = null;
        long end = System.currentTimeMillis() + 5000;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash started no game activity");
        }
        return Robolectric.buildActivity(loadActivity(next), next).setup().get();
    }

    /** A new process: the singletons, the push link and the sign-in state that the last app kept go. */
    public static void newProcess() {
        NotificationsManager.getInstance().destroy(null);
        ReflectionHelpers.setStaticField(ValroVanSdk.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UserManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UserDaoPrefImpl.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Api.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SmsCountdownManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MobileRegistPresenter.class, "sInstance", null);
        FloatManager.setInstance(null);
        ValroVanContext.isLogin = false;
        DeviceState.initResult = null;
        DeviceState.isLoggedIn = false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The device is on Wi-Fi, named as a phone names it (Robolectric's default network has no type
     * name), with a signal of -65 dBm; Android tells the apps of the change, as the start's device does.
     */
    public static Application onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        WifiInfo signal = ShadowWifiInfo.newInstance();
        shadowOf(signal).setRssi(-65);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(signal);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return app;
    }

    /** Everything printed from here on is also kept, line by line. */
    public static synchronized void listen() {
        printed.clear();
        if (realOut == null) {
            realOut = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                @Override
                public void write(int b) {
                    realOut.write(b);
                    if (b == '\n') {
                        synchronized (Game.class) {
                            printed.add(line.toString());
                        }
                        line.reset();
                    } else {
                        line.write(b);
                    }
                }
            }, true));
        }
    }

    public static synchronized int count(String text) {
        int n = 0;
        for (String line : printed) {
            if (line.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper while background work goes on, until the game gets an SDK message for the action. */
    public static JSONObject awaitMessage(String actionCode) throws JSONException, InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (Game.class) {
                for (int i = printed.size() - 1; i >= 0; i--) {
                    String line = printed.get(i);
                    if (line.startsWith("UnitySendMessage(ValroVanSdkCallback, ") && line.contains("\"action_code\":\"" + actionCode + "\"")) {
                        printed.remove(i);
                        return new JSONObject(line.substring(line.indexOf('{'), line.lastIndexOf('}') + 1));
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message for action " + actionCode);
    }
}
