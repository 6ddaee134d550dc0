package com.valrovan.official.activity;

import static com.valrovan.official.activity.AccountScreensTest.id;
import static com.valrovan.official.activity.AccountScreensTest.screen;
import static com.valrovan.official.activity.AccountScreensTest.text;
import static com.valrovan.official.activity.AccountScreensTest.type;
import static com.valrovan.official.activity.AccountScreensTest.until;
import static com.valrovan.official.activity.AccountScreensTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.host.AccountPaths;
import com.valrovan.host.SignInPaths;
import com.valrovan.host.StandInServer;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.vo.UserBean;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;

/**
 * Sign-in from the game's calls: the login router, the account and guest logins with the SDK login
 * after them, the saved accounts, the float ball, logout, exit and the notices on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The init JSON that each helper sends before a login; its values are only passed through to
     * init.
     */
    private static final String INIT_JSON = "{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}";

    /**
     * The current game activity; a relaunch replaces it, so later UserManager and DAO calls use
     * the new one.
     */
    private Activity game;

    @Before
    public void startTheGame() throws InterruptedException {
        game = Game.start();
    }

    @After
    public void endTheProcess() {
        Game.newProcess();
        StandInServer.start().stop();
    }

    @Test
    public void theFirstLoginOpensTheIndexAndARelaunchSignsTheLastUserInWithItsToken() throws Exception {
        String guest = guestLogin(index());

        // The game is started again without a new process, so the saved guest and its token stay,
        // and this login goes to AutoLoginActivity instead of the index.
        game = Game.start();
        init();
        ValroVanSdkBridge.login();
        screen(AutoLoginActivity.class);

        assertEquals(guest, Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("account"));
        // Exactly one autologin was accepted, with ret 0, and it signed the game in with the saved
        // guest.
        assertEquals(1, Game.count("stand-in: /v5/user/autologin -> ret 0"));
    }

    @Test
    public void aSavedTokenTheServerNoLongerKnowsIsRefusedAndTheLoginScreenOffersItsAccount() throws Exception {
        String guest = relaunchWithAnExpiredToken();
        screen(AutoLoginActivity.class);
        Activity login = screen(LoginActivity.class);
        // The server answers ret 121 to the replaced token; the app then shows the expiry toast
        // and opens the login screen with the account filled in.
        assertEquals(1, Game.count("stand-in: /v5/user/autologin -> ret 121"));
        assertEquals("Your login has expired: log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(guest, text(login, "ln5_login_accout_edt"));
    }

    @Test
    public void aRefusedSilentLoginOpensTheLoginScreenWithNoWayBack() throws Exception {
        // With login_sec set to "0", this case expects the login screen after the refused token,
        // with its back and close buttons gone.
        SignInPaths.setting("official", "login_sec", "0");
        String guest = relaunchWithAnExpiredToken();
        Activity login = screen(LoginActivity.class);
        assertEquals(guest, text(login, "ln5_login_accout_edt"));
        assertEquals(View.GONE, login.findViewById(id("ln5_login_back_btn")).getVisibility());
        assertEquals(View.GONE, login.findViewById(id("ln5_login_close_btn")).getVisibility());
    }

    @Test
    public void theBindNoticeShowsTheAccountAndKeepsItsPictureInTheAppsOwnFolder() throws Exception {
        SignInPaths.setting("official", "bind_sec", "10");
        init();
        BindNoticeDialog.showBindNoticeDialog("100001", "t1", "player01", "secret1");

        Dialog notice = ShadowDialog.getLatestDialog();
        // Queued main-thread work runs before the dialog's fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player01", ((TextView) notice.findViewById(id("ln4_bind_notice_account_txt"))).getText().toString());
        assertEquals("secret1", ((TextView) notice.findViewById(id("ln4_bind_notice_password_txt"))).getText().toString());
        // Skipping closes the notice and saves a picture named after the account; the two file
        // checks show it lands under the app's external files folder and not under the shared
        // storage root.
        notice.findViewById(id("ln4_bind_notice_skip_btn")).performClick();
        assertFalse(notice.isShowing());
        assertEquals("Screenshot saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(game.getExternalFilesDir(null), "valrovan/save/player01.png").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "valrovan/save/player01.png").exists());
    }

    @Test
    public void anAccountLoginRefusesAnEmptyFieldAndAWrongPasswordThenSignsInTheGame() throws Exception {
        register("player01", "secret1");
        Activity login = accountLogin(index());
        // Both fields are empty, so the empty-account toast is there at once, with no wait for the
        // server.
        tap(login, "ln5_login_submit_btn");
        assertEquals("手机号/账号不能为空", ShadowToast.getTextOfLatestToast());

        type(login, "ln5_login_accout_edt", "player01");
        type(login, "ln5_login_psw_edt", "wrong12");
        tap(login, "ln5_login_submit_btn");
        // A wrong password goes to the server, so the test polls until its toast comes; the server
        // answers ret 120 and the screen stays open.
        until(() -> "Wrong account or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Game.count("stand-in: /v5/user/login -> ret 120"));
        assertFalse(login.isFinishing());

        type(login, "ln5_login_psw_edt", "secret1");
        tap(login, "ln5_login_submit_btn");
        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.LOGIN);
        assertEquals("0", answer.getString("result_code"));
        assertEquals("player01", answer.getString("account"));
        assertEquals(ValroVanContext.currentUser.getUnion_uid(), answer.getString("union_id"));
        // The SDK token in the reply is 32 characters long, and union_id matches the user now held
        // in ValroVanContext.
        assertEquals(32, answer.getString("token").length());
        // After the account login, one SDK login was accepted, and only then did the screen
        // finish.
        assertEquals(1, Game.count("stand-in: /sdk/user/login -> ret 0"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aGuestIsAskedOnceToKeepItsAccount() throws Exception {
        // With askToBind on, the first guest login shows SaveAccountActivity with the new account
        // and an eight-digit password.
        SignInPaths.askToBind(true);
        Activity index = index();
        tap(index, "ln5_agree_game_txt");
        tap(index, "ln5_index_guest_btn");
        Activity save = screen(SaveAccountActivity.class);
        String guest = text(save, "ln5_bind_notice_account_txt");
        assertTrue(text(save, "ln5_bind_notice_password_txt").matches("\\d{8}"));
        tap(save, "ln5_bind_notice_next_btn");
        assertEquals(guest, Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("account"));

        ValroVanSdkBridge.logout();
        ValroVanSdkBridge.login();
        tap(screen(QuickLoginActivity.class), "ln5_tv_other_account_login");
        index = screen(IndexActivity.class);
        tap(index, "ln5_agree_game_txt");
        tap(index, "ln5_index_guest_btn");
        assertEquals(guest, Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("account"));
        // Both guest logins hit the guest path and return the same account, so the device keeps
        // one guest.
        assertEquals(2, Game.count("stand-in: /v5/user/guest -> ret 0"));
        // startedSince drains the started intents; none is a SaveAccountActivity, so the second
        // guest login did not ask again.
        assertEquals(0, startedSince(SaveAccountActivity.class));
    }

    @Test
    public void theQuickLoginSelectsDeletesAndSignsInASavedAccount() throws Exception {
        register("quick001", "secret1");
        String guest = guestLogin(index());
        ValroVanSdkBridge.logout();
        ValroVanSdkBridge.login();
        tap(screen(QuickLoginActivity.class), "ln5_tv_other_account_login");
        Activity login = accountLogin(screen(IndexActivity.class));
        type(login, "ln5_login_accout_edt", "quick001");
        type(login, "ln5_login_psw_edt", "secret1");
        tap(login, "ln5_login_submit_btn");
        Game.awaitMessage(ValroVanSdkBridge.LOGIN);
        ValroVanSdkBridge.logout();
        ValroVanSdkBridge.login();

        Activity quick = screen(QuickLoginActivity.class);
        // The account signed in last is shown first on the quick login.
        assertEquals("quick001", text(quick, "ln5_tv_login_quick_account"));
        tap(quick, "ln5_ly_show_account_list");
        ListView list = (ListView) window("ln5_lv_account_list");
        // Row 1 holds the guest, so clicking it selects the guest.
        row(list, 1).findViewById(id("ln5_rly_account_item_root")).performClick();
        assertEquals(guest, text(quick, "ln5_tv_login_quick_account"));
        tap(quick, "ln5_ly_show_account_list");
        list = (ListView) window("ln5_lv_account_list");
        // With two saved accounts the rows are 0 quick001, 1 the guest and 2 the edit bar;
        // deleting row 0 leaves one account, so the edit bar moves to row 1, where confirm is then
        // tapped.
        row(list, 2).findViewById(id("ln5_account_edit_bar_edit")).performClick();
        row(list, 0).findViewById(id("ln5_imv_account_delete")).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(id("ln5_btn_delete_confirm")).performClick();
        assertEquals(1, UserManager.getInstance(game).findAllUser().size());
        row(list, 1).findViewById(id("ln5_account_edit_confirm")).performClick();

        tap(quick, "ln5_btn_login_quick_login");
        assertEquals(guest, Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("account"));
        // The quick login signed the guest in with its saved token: one accepted autologin.
        assertEquals(1, Game.count("stand-in: /v5/user/autologin -> ret 0"));
    }

    @Test
    public void theFloatBallAfterALoginOpensTheMenusOfTheInit() throws Exception {
        SignInPaths.offerFloat(true);
        guestLogin(index());
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(game);

        window("ln4_float_logo").performClick();
        assertNotNull(window("ln4_float_menu_user"));
        assertNotNull(window("ln4_float_menu_bbs"));
        window("ln4_float_menu_kefu").performClick();
        Activity page = screen(FloatMenuWebViewActivity.class);
        // The kefu menu item opens a web screen that loads the server's /float/kefu.html.
        assertEquals(StandInServer.BASE_URL + "/float/kefu.html",
                shadowOf((WebView) page.findViewById(id("ln4_webview_webview"))).getLastLoadedUrl());
    }

    @Test
    public void aLogoutTellsTheGameAndTheNextLoginOffersTheSavedAccountsWhereBackCancels() throws Exception {
        guestLogin(index());
        ValroVanSdkBridge.logout();
        assertEquals("0", Game.awaitMessage(ValroVanSdkBridge.LOGOUT).getString("result_code"));
        // After the logout reply, the SDK context no longer counts as logged in.
        assertFalse(ValroVanContext.isLogin);

        ValroVanSdkBridge.login();
        // A saved account exists, so login opens the quick login; pressing back there cancels with
        // -102.
        screen(QuickLoginActivity.class).onBackPressed();
        assertEquals(-102, Game.awaitMessage(ValroVanSdkBridge.LOGIN).getInt("error_code"));
    }

    @Test
    public void exitLeavesTheExitToTheGame() throws Exception {
        init();
        ValroVanSdkBridge.exit();
        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.EXIT);
        assertEquals("0", answer.getString("result_code"));
        // exit_type is EXIT_TYPE_GAME, so the game decides how to exit.
        assertEquals(ValroVanSdkBridge.EXIT_TYPE_GAME, answer.getInt("exit_type"));
    }

    @Test
    public void aClosedLoginShowsItsNoticeAndFails() throws Exception {
        // With is_login set to "0", login shows the login_notice text, and closing it fails the
        // login with result -1 and error -102.
        SignInPaths.setting("official", "is_login", "0");
        SignInPaths.setting("official", "login_notice", "Closed for maintenance.");
        init();
        ValroVanSdkBridge.login();
        Activity notice = screen(NoticeDialogActivity.class);
        assertEquals("Closed for maintenance.", text(notice, "ln4_notice_content_txt"));
        tap(notice, "ln4_notice_close_btn");

        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.LOGIN);
        assertEquals("-1", answer.getString("result_code"));
        assertEquals(-102, answer.getInt("error_code"));
    }

    @Test
    public void theLoginNoticesComeBeforeTheIndexWhoseLinkShowsTheProtocol() throws Exception {
        SignInPaths.setting("fusion", "login_notice", "Servers restart at 04:00.");
        SignInPaths.setting("official", "login_notice", "Welcome back.");
        init();
        ValroVanSdkBridge.login();
        // The fusion notice comes first; only after its OK does the official notice appear, and
        // then the index.
        tap(screen(com.valrovan.activity.FusionNoticeDialogActivity.class), "lnfusion_notice_ok_btn");
        Activity bulletin = screen(NoticeDialogActivity.class);
        assertEquals("Welcome back.", text(bulletin, "ln4_notice_content_txt"));
        tap(bulletin, "ln4_notice_close_btn");

        // The user agreement link on the index opens the notice screen, whose web view loads the
        // server's /protocol.html.
        tap(screen(IndexActivity.class), "ln5_account_index_user_txt");
        Activity protocol = screen(NoticeDialogActivity.class);
        assertEquals(StandInServer.BASE_URL + "/protocol.html",
                shadowOf((WebView) protocol.findViewById(id("ln4_notice_content_web"))).getLastLoadedUrl());
    }

    @Test
    public void theWelcomeBannerLeavesWhenItsTimeIsUpAndTheNextLoginShowsItsOwn() throws Exception {
        // Certification is asked for, so the guest login passes through the certification notice
        // and screen; backing out of the form still lets this first login reply.
        AccountPaths.askCertification(true, 3600);
        Activity index = index();
        tap(index, "ln5_agree_game_txt");
        tap(index, "ln5_index_guest_btn");
        tap(screen(CertNoticeDialogActivity.class), "ln_cert_notice_agree");
        tap(screen(CertActivity.class), "lnfusion_cert_back_ibtn");
        String guest = Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("account");

        // Standard error is captured while the banner comes and goes, so that a window-manager
        // detach error would be caught.
        PrintStream out = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Autoflush on, so each error line reaches the buffer as soon as it is printed.
        System.setErr(new PrintStream(err, true));
        try {
            ValroVanSdkBridge.logout();
            ValroVanSdkBridge.login();
            tap(screen(QuickLoginActivity.class), "ln5_btn_login_quick_login");
            // The quick login shows a welcome banner window with the guest's account name.
            assertEquals("Welcome, " + guest, ((TextView) window("ln5_login_success_tips_txt")).getText().toString());
            tap(screen(CertNoticeDialogActivity.class), "ln_cert_notice_agree");
            Activity cert = screen(CertActivity.class);
            type(cert, "lnfusion_cert_name_edt", "Li Ming");
            type(cert, "lnfusion_cert_num_edt", "110105201503071234");
            tap(cert, "lnfusion_cert_submit_btn");
            // This time the submitted identity ends the login with error -107.
            assertEquals(-107, Game.awaitMessage(ValroVanSdkBridge.LOGIN).getInt("error_code"));
        } finally {
            // Standard error is restored even if an assertion above fails.
            System.setErr(out);
        }
        // No window root is still a LoginSuccessView, so the banner removed itself.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            assertFalse(root instanceof LoginSuccessView);
        }
        // Taking the banner down printed no window-manager detach error.
        assertFalse(err.toString().contains("not attached to window manager"));
    }

    /* ---------------------------------------------------------------- the player's steps */

    private static void init() throws Exception {
        ValroVanSdkBridge.init(INIT_JSON);
        Game.awaitMessage(ValroVanSdkBridge.INIT);
    }

    private static Activity index() throws Exception {
        init();
        ValroVanSdkBridge.login();
        return screen(IndexActivity.class);
    }

    private static Activity accountLogin(Activity index) throws Exception {
        tap(index, "ln5_index_account_btn");
        return screen(LoginActivity.class);
    }

    /** A guest signs in, the server forgets its saved token, and the relaunched game asks to log in. */
    private String relaunchWithAnExpiredToken() throws Exception {
        String guest = guestLogin(index());
        UserBean saved = UserManager.getInstance(game).findUser(guest);
        // The token is replaced with one the server does not know and saved through the DAO, so
        // that the relaunch reads it back.
        saved.setLogin_token("0123456789abcdef0123456789abcdef");
        UserDaoPrefImpl.getInstance(game).saveOrUpdateUser(saved);

        game = Game.start();
        init();
        ValroVanSdkBridge.login();
        return guest;
    }

    /** A guest login from the index screen: the guest's account name. */
    private static String guestLogin(Activity index) throws Exception {
        tap(index, "ln5_agree_game_txt");
        tap(index, "ln5_index_guest_btn");
        return Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("account");
    }

    private void register(String account, String password) throws Exception {
        init();
        UserManager.getInstance(game).doAccountReg(game, account, password, null);
        // register only sends the request, so the test polls until one accepted register call is
        // counted.
        until(() -> Game.count("stand-in: /V5/user/register_account -> ret 0") == 1);
    }

    /* ---------------------------------------------------------------- the device */

    /** How many activities of the type the app has started and no test has shown. */
    private static int startedSince(Class<?> type) {
        int n = 0;
        Intent next;
        // Each getNextStartedActivity call takes that intent off the queue, so a count drains it,
        // and a second call right after returns 0.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            n += type.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        return n;
    }

    /** The row of the list as its adapter builds it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row on each call, so clicks run the
        // listeners it sets on that row.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** A tap a second after the last one, as a player taps: the screens ignore quicker repeats. */
    private static void tap(Activity activity, String name) {
        // One second of main-looper time passes and its due work runs, so the screen's repeat-tap
        // guard lets this click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = activity.findViewById(id(name));
        // The view name is the failure message, so a missing id is named in the report.
        assertNotNull(name, view);
        view.performClick();
    }
}
