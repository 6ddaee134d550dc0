/*
 * The three show methods build one Intent through newIntent and start this dialog, and onCreate
 * reads the mode and force flag back from it to wire the two buttons. For the install mode, OK
 * hands the apk path to the installer. For the other modes, startUpdate registers a listener on
 * the AppCompatUpdateManager singleton and starts the current task's download. That listener moves
 * progress and state callbacks onto the UI thread, where onUpdateState either opens the install
 * dialog or re-arms OK after a failure. The manager's single listener and current task are shared
 * state, so onDestroy clears the listener again.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.sdk.logic.AppCompatUpdateManager;
import com.valrovan.sdk.util.DeviceUtil;

/**
 * Dialogs of the compatible update (AppCompatUpdateManager):
 * confirm - ask before downloading (or, for a web update, before opening the page);
 * resume - ask to go on with a download that was interrupted or failed;
 * install - the new apk is ready, hand it to the system installer.
 * While a download runs, the OK button shows its progress. A forced update cannot be left: Back
 * does nothing and Exit sends the user home and ends the process.
 */
public class CompatUpdateDialogActivity extends BaseActivity {

    /**
     * Extra keys shared by the three modes; EXTRA_UPDATE_TYPE and EXTRA_URL are set only by the
     * confirm and resume entry points, and EXTRA_APK_PATH only by the install one.
     */
    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_UPDATE_TYPE = "extra_update_type";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_REMARK = "extra_remark";
    private static final String EXTRA_FORCE = "extra_force";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_APK_PATH = "extra_apk_path";

    /**
     * A missing mode extra reads as MODE_CONFIRM; the OK handler separates only MODE_INSTALL, so
     * confirm and resume both start the download and differ only in the text their callers pass.
     */
    private static final int MODE_CONFIRM = 1;
    private static final int MODE_RESUME = 2;
    private static final int MODE_INSTALL = 3;

    /**
     * Read from the Intent in onCreate and checked by Back, Exit, install, startUpdate and
     * onUpdateState.
     */
    private boolean force;
    private Button okButton;
    /**
     * The button's label from the layout, kept so a failed download can put it back after the
     * progress percentages have replaced it.
     */
    private CharSequence okText;

    public static void showConfirmDialog(Context context, String updateType, String title, String remark, boolean isForce, String fullUrl) {
        Intent intent = newIntent(context, MODE_CONFIRM, title, remark, isForce);
        intent.putExtra(EXTRA_UPDATE_TYPE, updateType);
        intent.putExtra(EXTRA_URL, fullUrl);
        context.startActivity(intent);
    }

    public static void showResumeDialog(Context context, String updateType, String title, String remark, boolean isForce, String fullUrl) {
        Intent intent = newIntent(context, MODE_RESUME, title, remark, isForce);
        intent.putExtra(EXTRA_UPDATE_TYPE, updateType);
        intent.putExtra(EXTRA_URL, fullUrl);
        context.startActivity(intent);
    }

    public static void showInstallDialog(Context context, String title, String remark, boolean isForce, String apkPath) {
        Intent intent = newIntent(context, MODE_INSTALL, title, remark, isForce);
        intent.putExtra(EXTRA_APK_PATH, apkPath);
        context.startActivity(intent);
    }

    /**
     * Holds the extras every mode needs; the callers add only their mode-specific ones.
     */
    private static Intent newIntent(Context context, int mode, String title, String remark, boolean isForce) {
        Intent intent = new Intent(context, CompatUpdateDialogActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REMARK, remark);
        intent.putExtra(EXTRA_FORCE, isForce);
        return intent;
    }

    @Override
    public void onBackPressed() {
        if (force) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("lnfusion_notice_layout"));
        WebView contentWeb = (WebView) findViewById(id("lnfusion_notice_content_web"));
        TextView titleText = (TextView) findViewById(id("lnfusion_notice_title_txt"));
        TextView contentText = (TextView) findViewById(id("lnfusion_notice_content_txt"));
        Button exitButton = (Button) findViewById(id("lnfusion_notice_exit_btn"));
        okButton = (Button) findViewById(id("lnfusion_notice_ok_btn"));
        // Captured before any listener can write a percentage into the button.
        okText = okButton.getText();
        // The WebView is never used by this dialog; the text view is shown again only when there
        // is a remark.
        contentWeb.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);

        final Intent intent = getIntent();
        final int mode = intent.getIntExtra(EXTRA_MODE, MODE_CONFIRM);
        force = intent.getBooleanExtra(EXTRA_FORCE, false);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String remark = intent.getStringExtra(EXTRA_REMARK);

        // An empty title falls back to the SDK's update-notice string, while a given title is
        // parsed as HTML.
        titleText.setText(TextUtils.isEmpty(title) ? string("lnfusion_update_notice") : Html.fromHtml(title));
        if (!TextUtils.isEmpty(remark)) {
            // Makes links inside the remark's HTML clickable.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(Html.fromHtml(remark));
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (force) {
                    DeviceUtil.exitToHome(CompatUpdateDialogActivity.this);
                } else {
                    finish();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is captured as final from onCreate, and the extras are read again from
                // the same Intent at tap time.
                if (mode == MODE_INSTALL) {
                    install(intent.getStringExtra(EXTRA_APK_PATH));
                } else {
                    startUpdate(intent.getStringExtra(EXTRA_UPDATE_TYPE), intent.getStringExtra(EXTRA_URL));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        AppCompatUpdateManager.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * A forced update keeps this screen up behind the installer, so cancelling the install leads
     * back here.
     */
    private void install(String apkPath) {
        DeviceUtil.installApk(this, apkPath);
        if (!force) {
            finish();
        }
    }

    private void startUpdate(String updateType, String fullUrl) {
        // A web update has no download here: the page opens in whatever app handles the URL.
        if (AppCompatUpdateManager.UPDATE_TYPE_WEB.equals(updateType)) {
            // 官网包：去网页下载
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl)));
            if (!force) {
                finish();
            }
            return;
        }
        AppCompatUpdateManager manager = AppCompatUpdateManager.getInstance();
        AppCompatUpdateManager.UpdateTask task = manager.getCurrentTask();
        // Without a current task there is nothing to download, so the dialog just closes, even for
        // a forced update.
        if (task == null) {
            finish();
            return;
        }
        manager.setListener(new AppCompatUpdateManager.UpdateListener() {
            @Override
            public void onProgress(final long downloadSize, final long totalSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A total of 0 or less is skipped to avoid division by zero. Otherwise the
                        // value is computed in long, so large sizes do not overflow: 3,500,000 of
                        // 7,000,000 gives 350,000,000 / 7,000,000 = 50, shown as "50%".
                        if (totalSize > 0) {
                            okButton.setText((downloadSize * 100 / totalSize) + "%");
                        }
                    }
                });
            }

            @Override
            public void onStateChanged(final int state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateState(state);
                    }
                });
            }
        });
        // OK stays disabled while the download runs, so a second tap cannot start a second
        // download; only the error states in onUpdateState enable it again.
        okButton.setEnabled(false);
        // Each download goes on from the offset saved for it, so a resume does not start over.
        if (AppCompatUpdateManager.UPDATE_TYPE_SOURCE.equals(updateType)) {
            // Any type other than source or patch, including null, downloads the full apk.
            task.startSourceDownload();
        } else if (AppCompatUpdateManager.UPDATE_TYPE_PATCH.equals(updateType)) {
            task.startPatchDownload();
        } else {
            task.startApkDownload();
        }
    }

    private void onUpdateState(int state) {
        if (state == AppCompatUpdateManager.STATE_DONE) {
            // The manager prompts a forced update itself (install or restart) once it is done;
            // any other is offered for install here.
            AppCompatUpdateManager manager = AppCompatUpdateManager.getInstance();
            // The listener is dropped first so no later callback reaches this finishing activity.
            manager.setListener(null);
            if (!force) {
                // The follow-up install dialog is opened as non-forced, with the same title and
                // remark, and the path comes from the finished task.
                showInstallDialog(this, getIntent().getStringExtra(EXTRA_TITLE),
                        getIntent().getStringExtra(EXTRA_REMARK), false, manager.getCurrentTask().getApkPath());
            }
            // This dialog closes in both cases; for a forced update, the manager's own prompt
            // takes over.
            finish();
        } else if (state == AppCompatUpdateManager.STATE_DOWNLOAD_ERROR
                || state == AppCompatUpdateManager.STATE_MD5_MISMATCH
                || state == AppCompatUpdateManager.STATE_PATCH_ERROR
                || state == AppCompatUpdateManager.STATE_UNKNOWN_ERROR) {
            // Failed: OK is offered again so the player can retry.
            okButton.setText(okText);
            okButton.setEnabled(true);
        }
    }
}
