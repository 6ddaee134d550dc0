/*
 * Drives a web form's file input through FloatWebViewActivity. The game opens a page through the
 * SDK, and the test builds the activity that was started, takes its WebView's chrome client and
 * calls onShowFileChooser with a callback that records each answer. A single-file input shows a
 * two-item choice; picking the first item starts ACTION_PICK on the game activity, and the result
 * delivered there reaches the callback. A multiple-file input shows one item, and cancelling that
 * dialog answers null.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valrovan.Game;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.open.ValroVanSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** A web form's file input: the choice, the picker started by the game activity, the file back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileManagerTest {

    @After
    public void stopTheServer() {
        StandInServer.start().stop();
    }

    /** What WebView hands the chrome client for an input of that mode. */
    private static WebChromeClient.FileChooserParams input(final int mode) {
        // Only the mode differs between the two inputs; the image accept type, capture flag and
        // null title, hint and intent stay the same for both.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return mode;
            }

            public String[] getAcceptTypes() {
                return new String[] {"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void thePickedImageGoesBackToThePageAndACancelSettlesWithNothing() throws Exception {
        Activity game = Game.start();
        ValroVanSdk.getInstance(game).valrovanOpenWeb(game, StandInServer.BASE_URL + "/protocol.html");
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the page only records a started intent under Robolectric, so the activity is
        // built from that intent.
        Intent open = shadowOf(game).getNextStartedActivity();
        FloatWebViewActivity web = Robolectric.buildActivity(FloatWebViewActivity.class, open).setup().get();
        // The WebView is the first child of the content frame.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // Each callback value is appended, so the list size counts how many times the form was
        // answered.
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> form = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };
        // Granted ahead of time, so the read-images permission is already held when the choice is
        // made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        // Returning true tells WebView that the client took the request and will call the callback
        // later.
        assertTrue(chrome.onShowFileChooser(page, form, input(WebChromeClient.FileChooserParams.MODE_OPEN)));
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The single-file image input offers two items; the multiple-file input below offers one.
        assertEquals(2, choice.getItems().length);
        // Item 0 is the choice that leads to ACTION_PICK.
        choice.clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // The result is delivered to the game activity rather than FloatWebViewActivity, because
        // the picker was started from the game.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(1, answers.size());
        assertEquals(chosen, answers.get(0)[0]);

        chrome.onShowFileChooser(page, form, input(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, choice.getItems().length);
        // Cancelling instead of choosing must still answer the callback once, with null, or
        // WebView will not open the input again.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals(null, answers.get(1));
    }
}
