package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.ln.client.CaptureActivity;
import com.valrovan.Game;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.host.StandInServer;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.sdk.view.NiceDialog;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * PC login by QR code: the login code the game asks for, and the scan through the camera
 * permission step and the scanner, which the server confirms or refuses. The helpers here (signIn,
 * open, await, id) serve the other service tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginQrManagerTest {

    private static final String INIT_JSON = "{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}";
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    /** Launches the game, inits and signs in as a guest, up to the SDK login the game is told of. */
    public static Activity signIn() throws Exception {
        Activity game = Game.start();
        ValroVanSdkBridge.init(INIT_JSON);
        assertEquals("0", Game.awaitMessage(ValroVanSdkBridge.INIT).getString("result_code"));
        ValroVanSdkBridge.login();
        IndexActivity index = open(IndexActivity.class);
        // The agreement box is ticked before the guest button is pressed.
        index.findViewById(id("ln5_account_regist_protocal_chk")).performClick();
        index.findViewById(id("ln5_index_guest_btn")).performClick();
        assertEquals("0", Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("result_code"));
        return game;
    }

    /** Runs the app until it starts an activity of that class, and opens it as Android would. */
    public static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        // The wait is bounded at 10 s. Each turn idles the main looper so posted starts happen.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so started activities of other classes
            // are dropped here.
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                // setup takes the activity through create, start and resume, as a launch would.
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(10);
        }
        // Reaching this means no matching start came within 10 s.
        throw new AssertionError("the app started no " + type.getSimpleName());
    }

    /** Runs the app until the line was printed that many times. */
    public static void await(String line, int times) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Game.count counts the lines printed so far, so a line printed earlier in the test
        // already counts.
        while (Game.count(line) < times && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(line, times, Game.count(line));
    }

    /** Runs the app until the server's answer reached it and it showed this toast. */
    private static void toast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Only the latest toast is checked. A toast replaced before the check is not seen.
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Asks for a PC login code as the game does; the code comes back in the compat callback. */
    private static String pcLoginCode() throws Exception {
        ValroVanSdkBridge.valrovanInvokeMethod("getPcLoginCode", "{\"server_zone\":\"s1\"}");
        // The code does not come back from the call; it comes later, in a compat callback message.
        JSONObject compat = new JSONObject(Game.awaitMessage(ValroVanSdkBridge.COMPAT_CALLBACK)
                .getString(ValroVanSdkBridge.COMPAT_CALLBACK_KEY));
        assertEquals("getPcLoginCode", compat.getString("methodName"));
        return compat.getJSONObject("data").getString("code");
    }

    /**
     * The game's scan: the permission step (the player answers the camera request), the scanner
     * with the code typed in, and the results handed back to the game. Returns the permission step.
     */
    private static RequestPermissionActivity scan(Activity game, boolean grant, String code) throws Exception {
        ValroVanSdkBridge.scan("{\"zone\":\"s1\"}");
        RequestPermissionActivity step = open(RequestPermissionActivity.class);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The answer is given through onRequestPermissionsResult. The request code must match the
        // one the step used.
        step.onRequestPermissionsResult(10097, CAMERA, new int[] {answer});
        if (grant) {
            CaptureActivity scanner = open(CaptureActivity.class);
            ViewGroup root = (ViewGroup) scanner.findViewById(android.R.id.content);
            // Inside the scanner's content view, the first child is the form. Its child 1 is the
            // text field and child 2 is the button row, whose second button is pressed.
            ViewGroup form = (ViewGroup) root.getChildAt(0);
            ((EditText) form.getChildAt(1)).setText(code);
            ViewGroup buttons = (ViewGroup) form.getChildAt(2);
            buttons.getChildAt(1).performClick();
            // The scanner's result is handed to the step by hand, as Robolectric passes no results
            // between activities.
            shadowOf(step).receiveResult(new Intent(step, CaptureActivity.class),
                    shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        }
        // The step returns to the game only once it has finished. After a refusal it stays open
        // behind the dialog.
        if (step.isFinishing()) {
            shadowOf(game).receiveResult(new Intent(game, RequestPermissionActivity.class),
                    shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        }
        return step;
    }

    @Test
    public void aScanOfTheIssuedCodeIsConfirmedOnceAndTheServersMessageShows() throws Exception {
        Activity game = signIn();
        String code = pcLoginCode();
        // The code is exactly eight digits.
        assertTrue(code, code.matches("[0-9]{8}"));
        assertEquals(1, Game.count("stand-in: /cp/user/getLoginCode -> ret 0"));

        RequestPermissionActivity step = scan(game, true, code);
        // 1005 is the result code the step returns after a successful scan.
        assertEquals(1005, shadowOf(step).getResultCode());
        await("stand-in: /pc/user/checkQrcode -> ret 0 PC login confirmed", 1);
        toast("PC login confirmed");

        // the code is good for one scan only
        scan(game, true, code);
        await("stand-in: /pc/user/checkQrcode -> ret 112 QR code already used", 1);
        toast("QR code already used");
    }

    @Test
    public void refusingTheCameraOffersBackAndSettingsAndScansNothing() throws Exception {
        Activity game = signIn();

        // With the camera refused the scanner is never reached, so no code is needed.
        RequestPermissionActivity step = scan(game, false, null);

        NiceDialog dialog = (NiceDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(id("btn_per_setting")).getVisibility());
        dialog.findViewById(id("btn_per_quit")).performClick();
        assertTrue(step.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(step).getResultCode());
        // No count at all: after a refusal, checkQrcode is never requested.
        assertEquals(0, Game.count("stand-in: /pc/user/checkQrcode"));
    }
}
