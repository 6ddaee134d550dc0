package com.valrovan.official.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.host.AccountPaths;
import com.valrovan.host.SignInPaths;
import com.valrovan.host.StandInServer;
import com.valrovan.official.logic.UserManager;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account screens a player goes through from the game's login call: registering by account and
 * by phone, the SMS-code login, the password reset, binding a phone and the real-name check.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String INIT_JSON = "{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}";
    /**
     * Group 1 is the phone's digits and group 2 its six-digit code; find is used, so other text on
     * the same line is allowed.
     */
    private static final Pattern SMS = Pattern.compile("SMS to (\\d+): your code is (\\d{6})");
    /* the codes the stand-in "sent", by phone, as the phones received them */
    private static final Map<String, String> sms = new ConcurrentHashMap<>();
    /**
     * This flag is static, so standard output is wrapped once per test run however many tests
     * start; later tests only clear the map.
     */
    private static boolean reading;

    private Activity game;

    @Before
    public void startTheGame() throws InterruptedException {
        game = Game.start();
        // This is called after Game.start has wrapped standard output, so on the first run this
        // wrapper sits over that one and passes every byte on to it.
        readPhones();
    }

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
        // Resets the singletons and sign-in state again, so a login left by this test does not
        // reach the next test's activities.
        Game.newProcess();
    }

    @Test
    public void anAccountRegisteredOnTheScreenSignsInWithTheSameCredentials() throws Exception {
        Activity login = login(index());
        tap(login, "ln5_register_txt");
        Activity regist = screen(AccountRegistActivity.class);
        type(regist, "ln5_account_regist_accout_edt", "player01");
        type(regist, "ln5_account_regist_psw_edt", "secret1");
        type(regist, "ln5_account_regist_sure_psw_edt", "secret1");
        tap(regist, "ln5_account_regist_protocal_chk");
        tap(regist, "ln5_account_regist_submit_btn");

        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.LOGIN);
        assertEquals("0", answer.getString("result_code"));
        assertEquals("player01", answer.getString("account"));
        assertEquals(1, Game.count("stand-in: /V5/user/register_account -> ret 0"));
        // Registering also signs the player in: there is one register request and one login
        // request, each answered with ret 0.
        assertEquals(1, Game.count("stand-in: /v5/user/login -> ret 0"));
    }

    @Test
    public void aPhoneRegisteredWithItsSmsCodeSignsInAfterTheLoginCodeScreen() throws Exception {
        // the player first asks for a login code, then goes back and registers another phone
        Activity index = index();
        type(index, "ln5_index_phone_edt", "13800000001");
        tap(index, "ln5_agree_game_txt");
        tap(index, "ln5_index_next_btn");
        // Finishing the code screen returns the player to the index screen, which is still the
        // same activity object.
        screen(CodeCountActivity.class).finish();
        // Waits for the login code sent to the first phone and takes it out of the map; the test
        // only needs to know that it was sent.
        code("13800000001");

        tap(index, "ln5_index_account_btn");
        tap(screen(LoginActivity.class), "ln5_register_txt");
        tap(screen(AccountRegistActivity.class), "ln5_account_regist_mobile_regist_txt");
        Activity regist = screen(MobileRegistActivity.class);
        type(regist, "ln4_mobile_regist_accout_edt", "13900000002");
        tap(regist, "ln4_mobile_regist_code_btn");
        type(regist, "ln4_mobile_regist_code_edt", code("13900000002"));
        type(regist, "ln4_mobile_regist_psw_edt", "phonepw1");
        tap(regist, "ln4_mobile_regist_protocal_chk");
        tap(regist, "ln4_mobile_regist_submit_btn");

        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.LOGIN);
        assertEquals("13900000002", answer.getString("account"));
        assertEquals(1, Game.count("stand-in: /V5/user/register_mobile -> ret 0"));
    }

    @Test
    public void theSmsCodeTypedOnTheCountdownScreenSignsInByPhone() throws Exception {
        Activity index = index();
        type(index, "ln5_index_phone_edt", "13700000003");
        tap(index, "ln5_agree_game_txt");
        tap(index, "ln5_index_next_btn");
        Activity codes = screen(CodeCountActivity.class);
        String code = code("13700000003");
        // the shared countdown of 60 s shows the whole seconds left
        until(() -> "59s".equals(text(codes, "ln5_phone_code_count")));
        // idleFor moves the looper's clock on by 10 s and runs what falls due in that time, so 59s
        // becomes 49s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("49s", text(codes, "ln5_phone_code_count"));

        // No submit tap follows: typing the code alone must lead to the phone login.
        type(codes, "ln5_phone_code_edittext", code);

        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.LOGIN);
        assertEquals("13700000003", answer.getString("account"));
        assertEquals(1, Game.count("stand-in: /v5/user/login_mobile -> ret 0"));
    }

    @Test
    public void aPasswordResetByPhoneSignsInWithTheNewPassword() throws Exception {
        // The phone account must exist with the old password before the reset screen is used.
        registerPhone("13600000004", "oldpass1");
        Activity login = login(index());
        tap(login, "ln5_login_forget_psw_btn");
        Activity forget = screen(ForgetPasswordActivity.class);
        type(forget, "ln5_forget_password_accout_edt", "13600000004");
        tap(forget, "ln5_forget_password_code_btn");
        type(forget, "ln5_forget_password_code_edt", code("13600000004"));
        type(forget, "ln5_forget_password_psw_edt", "newpass1");
        tap(forget, "ln5_forget_password_submit_btn");

        assertEquals("13600000004", Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("account"));
        assertEquals(1, Game.count("stand-in: /V5/user/forget -> ret 0"));
        // There is one reset request and one password login, so the new password is the one that
        // signed in.
        assertEquals(1, Game.count("stand-in: /v5/user/login -> ret 0"));
    }

    @Test
    public void theBindBannerAfterALoginBindsAPhone() throws Exception {
        SignInPaths.askToBind(true);
        registerAccount("binder01", "secret1");
        Activity login = login(index());
        type(login, "ln5_login_accout_edt", "binder01");
        type(login, "ln5_login_psw_edt", "secret1");
        tap(login, "ln5_login_submit_btn");
        Game.awaitMessage(ValroVanSdkBridge.LOGIN);

        // The banner is a view in a window added over the activities, so it is searched for among
        // all window roots, not inside an activity.
        View banner = window("ln5_login_success_btn");
        banner.performClick();
        Activity bind = screen(BindActivity.class);
        type(bind, "ln5_edt_bind_phone_num", "13500000005");
        tap(bind, "ln5_btn_bind_phone_code");
        type(bind, "ln5_edt_bind_phone_code", code("13500000005"));
        tap(bind, "ln5_btn_bind_phone");

        // The test waits for the bind screen to finish before it counts the bind request and reads
        // the toast.
        until(bind::isFinishing);
        assertEquals(1, Game.count("stand-in: /v5/user/bind/mobile -> ret 0"));
        assertEquals("Phone number bound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoginThatAsksForTheRealNameSignsInOnceAnAdultIsCertified() throws Exception {
        // This test and the next differ only in the second argument, and the check screen's back
        // button is visible here but gone there.
        AccountPaths.askCertification(true, 3600);
        Activity cert = certificationAfterLogin("adult001");
        assertEquals(View.VISIBLE, cert.findViewById(id("lnfusion_cert_back_ibtn")).getVisibility());
        type(cert, "lnfusion_cert_name_edt", "Wang Fang");
        type(cert, "lnfusion_cert_num_edt", "11010519900307123X");
        tap(cert, "lnfusion_cert_submit_btn");

        assertEquals("adult001", Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("account"));
        assertEquals(1, Game.count("stand-in: /V5/user/certification -> ret 0"));
        assertTrue(cert.isFinishing());
    }

    @Test
    public void aForcedCertificationRefusedEndsTheApp() throws Exception {
        AccountPaths.askCertification(true, 0);
        Activity cert = certificationAfterLogin("forced01");
        assertEquals(View.GONE, cert.findViewById(id("lnfusion_cert_back_ibtn")).getVisibility());
        tap(cert, "lnfusion_cert_close_ibtn");
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // This security manager permits everything but turns System.exit into a SecurityException
        // that carries the status. That lets the exit caused by the negative button be caught and
        // checked as 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // If no exit comes, fail throws an AssertionError, which the catch below does not
            // take.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the app went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous security manager is restored in every case, so later tests run under
            // it.
            System.setSecurityManager(before);
        }
        // the login callback went out before the exit: its game login ends before the next test
        Game.awaitMessage(ValroVanSdkBridge.LOGIN);
    }

    /* ---------------------------------------------------------------- the player's steps */

    /** Init, then the game's login call: the first screen. */
    static Activity index() throws Exception {
        // The init message is awaited before login; awaitMessage removes it, so each later init
        // waits for its own message.
        ValroVanSdkBridge.init(INIT_JSON);
        Game.awaitMessage(ValroVanSdkBridge.INIT);
        ValroVanSdkBridge.login();
        return screen(IndexActivity.class);
    }

    private Activity login(Activity index) throws Exception {
        tap(index, "ln5_index_account_btn");
        return screen(LoginActivity.class);
    }

    /** An account login whose answer asks for the real name: the notice, then the check screen. */
    private Activity certificationAfterLogin(String account) throws Exception {
        // registerAccount runs its own init, and index inits again before the login call.
        registerAccount(account, "secret1");
        Activity login = login(index());
        type(login, "ln5_login_accout_edt", account);
        type(login, "ln5_login_psw_edt", "secret1");
        tap(login, "ln5_login_submit_btn");
        tap(screen(CertNoticeDialogActivity.class), "ln_cert_notice_agree");
        return screen(CertActivity.class);
    }

    private void registerAccount(String account, String password) throws Exception {
        ValroVanSdkBridge.init(INIT_JSON);
        Game.awaitMessage(ValroVanSdkBridge.INIT);
        UserManager.getInstance(game).doAccountReg(game, account, password, null);
        // Waits for exactly one register line: if two registrations were counted, the count would
        // jump past 1 and the wait would time out.
        until(() -> Game.count("stand-in: /V5/user/register_account -> ret 0") == 1);
    }

    private void registerPhone(String phone, String password) throws Exception {
        ValroVanSdkBridge.init(INIT_JSON);
        Game.awaitMessage(ValroVanSdkBridge.INIT);
        // Both callbacks are null; code waits for the SMS, and the registration is then sent with
        // that code.
        UserManager.getInstance(game).sendSmsCodeForReg(game, phone, null);
        UserManager.getInstance(game).doMobileReg(game, phone, code(phone), password, null);
        until(() -> Game.count("stand-in: /V5/user/register_mobile -> ret 0") == 1);
    }

    /* ---------------------------------------------------------------- the device */

    /** Runs the app until it starts an activity of the type, and shows it. */
    static <T extends Activity> T screen(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        StringBuilder others = new StringBuilder();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Intents for other activity types are taken off the queue and only named in the
            // failure message, so a later call can't find them.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                // The activity is built with the started intent, so the screen sees the extras it
                // was started with.
                return Robolectric.buildActivity(type, next).setup().get();
            } else if (next != null) {
                others.append(' ').append(next.getComponent().getShortClassName());
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started, but:" + others);
    }

    /** The view with the id in a window the app added over its activities (a banner). */
    static View window(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                View view = root.findViewById(id(name));
                // isShown skips a matching view that is hidden or sits in a hidden window.
                if (view != null && view.isShown()) {
                    return view;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no window shows " + name);
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked first, so one that is already true returns at once, and one
        // that becomes true before the deadline passes.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The last code the phone received. */
    static String code(String phone) throws InterruptedException {
        until(() -> sms.containsKey(phone));
        // Removing the code makes the next call for the same phone wait for a new SMS; the map
        // holds only the latest code per phone.
        return sms.remove(phone);
    }

    static int id(String name) {
        // An unknown name gives 0; tap then fails with the name as its message, while type and
        // text throw a NullPointerException.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    static void tap(Activity activity, String name) {
        View view = activity.findViewById(id(name));
        assertNotNull(name, view);
        view.performClick();
    }

    static void type(Activity activity, String name, String text) {
        ((EditText) activity.findViewById(id(name))).setText(text);
    }

    static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(name))).getText().toString();
    }

    /** Reads the SMS the stand-in prints, once per run (standard output stays as it is). */
    private static synchronized void readPhones() {
        // Codes from a previous test are dropped on every call, even when output is already
        // wrapped.
        sms.clear();
        if (reading) {
            return;
        }
        reading = true;
        // Each byte is passed on to the stream in place now, which Game.listen has already
        // wrapped.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public void write(int b) {
                out.write(b);
                if (b != '\n') {
                    // Each byte is taken as a char, which holds for the ASCII digits and text that
                    // the pattern matches.
                    line.append((char) b);
                    return;
                }
                Matcher m = SMS.matcher(line);
                if (m.find()) {
                    // A later SMS to the same phone replaces the earlier code.
                    sms.put(m.group(1), m.group(2));
                }
                line.setLength(0);
            }
        }, true));
    }
}
