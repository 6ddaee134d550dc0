package com.valrovan.official.activity;

import static com.valrovan.official.activity.AccountScreensTest.tap;
import static com.valrovan.official.activity.AccountScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.official.logic.UserManager;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account screens and their presenters refuse bad input themselves, with their own message,
 * and send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

    @Before
    public void initTheSdk() throws Exception {
        // the screens before these made the account store, which a screen's presenter takes
        UserManager.getInstance(Game.start());
        // Screens are built only after the bridge's INIT reply arrives, because awaitMessage
        // blocks until then.
        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}");
        Game.awaitMessage(ValroVanSdkBridge.INIT);
    }

    @After
    public void reseedTheServer() {
        // The server is obtained through start() and stopped, and a new process is begun, so the
        // next test's Before step runs against its own server and process.
        StandInServer.start().stop();
        Game.newProcess();
    }

    @Test
    public void registeringByAccountNeedsTheAgreementALetterAndTheSamePasswordTwice() {
        Activity regist = Robolectric.buildActivity(AccountRegistActivity.class).setup().get();
        // "123456" has digits but no letter, and the two password fields match, so only the
        // agreement and letter checks can refuse this form.
        type(regist, "ln5_account_regist_accout_edt", "123456");
        type(regist, "ln5_account_regist_psw_edt", "secret1");
        type(regist, "ln5_account_regist_sure_psw_edt", "secret1");
        // The agreement is still unticked, and this message comes first although the account is
        // also bad, so the agreement is checked before the fields.
        assertToast("请勾选同意用户协议及隐私协议", regist, "ln5_account_regist_submit_btn");
        tap(regist, "ln5_account_regist_protocal_chk");
        assertToast("账号需同时拥有字母和数字", regist, "ln5_account_regist_submit_btn");
        // "player9" has both letters and digits, and the confirm field now differs ("secret1"
        // against "secret2"), so only the mismatch check is left to fire.
        type(regist, "ln5_account_regist_accout_edt", "player9");
        type(regist, "ln5_account_regist_sure_psw_edt", "secret2");
        assertToast("两次输入的密码不一致，请检查", regist, "ln5_account_regist_submit_btn");
        assertEquals(0, Game.count("/V5/user/register_account"));
    }

    @Test
    public void registeringByPhoneNeedsTheAgreementASixDigitCodeAndAPasswordOfSixToThirtyTwo() {
        Activity regist = Robolectric.buildActivity(MobileRegistActivity.class).setup().get();
        type(regist, "ln4_mobile_regist_accout_edt", "13900000009");
        // "12345" is five digits, one short of the six the code needs once the agreement is
        // ticked.
        type(regist, "ln4_mobile_regist_code_edt", "12345");
        type(regist, "ln4_mobile_regist_psw_edt", "phonepw1");
        assertToast("Agree to the user agreement first", regist, "ln4_mobile_regist_submit_btn");
        tap(regist, "ln4_mobile_regist_protocal_chk");
        assertToast("The code is not valid", regist, "ln4_mobile_regist_submit_btn");
        type(regist, "ln4_mobile_regist_code_edt", "123456");
        // "pw123" is five characters, below the six-to-thirty-two range, so its message is the one
        // about form.
        type(regist, "ln4_mobile_regist_psw_edt", "pw123");
        assertToast("The password is not in a valid form", regist, "ln4_mobile_regist_submit_btn");
        // Six characters pass the length check but are refused with a different message, so length
        // and content are checked separately.
        type(regist, "ln4_mobile_regist_psw_edt", "密码密码密码");
        assertToast("The password is not valid", regist, "ln4_mobile_regist_submit_btn");
        assertEquals(0, Game.count("/V5/user/register_mobile"));
    }

    @Test
    public void resettingAndBindingNeedASixDigitCode() {
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, "ln5_forget_password_accout_edt", "13900000009");
        // "1234567" has seven digits, so a code that is too long is refused like one that is too
        // short.
        type(forget, "ln5_forget_password_code_edt", "1234567");
        type(forget, "ln5_forget_password_psw_edt", "newpass1");
        assertToast("The code is not valid", forget, "ln5_forget_password_submit_btn");

        Activity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        type(bind, "ln5_edt_bind_phone_num", "13900000009");
        // An empty code gets the same refusal as a wrong-length one.
        type(bind, "ln5_edt_bind_phone_code", "");
        assertToast("The code is not valid", bind, "ln5_btn_bind_phone");
        assertEquals(0, Game.count("/V5/user/forget"));
        assertEquals(0, Game.count("/v5/user/bind/mobile"));
    }

    @Test
    public void theFirstScreenNeedsTheAgreementAndAPhoneOfTenCharactersForACode() {
        Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // "138000000" has nine characters, one short of the ten the next step needs.
        type(index, "ln5_index_phone_edt", "138000000");
        assertToast("请勾选同意用户协议及隐私协议", index, "ln5_index_next_btn");
        // Tapping the agreement text ticks it, so the next tap gets past the agreement and reaches
        // the phone check.
        tap(index, "ln5_agree_game_txt");
        assertToast("手机号码格式不正确", index, "ln5_index_next_btn");
        // No started activity is queued, so both refusals kept the player on this screen.
        assertEquals(null, shadowOf(index).getNextStartedActivity());
    }

    /** Taps the button (past the double-tap guard) and reads the message the screen shows. */
    private static void assertToast(String message, Activity activity, String button) {
        // Two seconds of main-looper time pass first so the tap is not dropped as a quick repeat
        // of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(activity, button);
        // Queued main-thread work runs so that the toast posted by the click exists before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
