package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.logic.UpdateManager;
import com.valrovan.sdk.util.DeviceUtil;

/**
 * Incremental (patch) update offered by UpdateManager. OK downloads the patch, which UpdateManager
 * applies to the installed apk and checks against the new md5; the rebuilt apk then goes to the
 * system installer. The OK button shows the download progress. A forced update cannot be left:
 * Back does nothing and Exit sends the user home and ends the process.
 */
@Deprecated
public class DiffUpdateDialogActivity extends BaseActivity {

    private static final String EXTRA_NEW_MD5 = "extra_new_md5";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_MEMO = "extra_memo";
    private static final String EXTRA_FORCE = "extra_force";

    /**
     * Read once in onCreate and used later by Back, Exit and the download callbacks.
     */
    private boolean force;
    private Button okButton;
    private CharSequence okText;

    public static void start(Context context, String newMd5, String url, String updateMemo, boolean forced) {
        Intent intent = new Intent(context, DiffUpdateDialogActivity.class);
        intent.putExtra(EXTRA_NEW_MD5, newMd5);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_MEMO, updateMemo);
        intent.putExtra(EXTRA_FORCE, forced);
        context.startActivity(intent);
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
        okText = okButton.getText();
        contentWeb.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);

        // Kept final so the OK listener can pass them on each tap, including retries.
        final String newMd5 = getIntent().getStringExtra(EXTRA_NEW_MD5);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        String memo = getIntent().getStringExtra(EXTRA_MEMO);
        force = getIntent().getBooleanExtra(EXTRA_FORCE, false);

        // This dialog always uses the SDK's default title; no title comes with the intent.
        titleText.setText(string("lnfusion_update_notice"));
        if (!TextUtils.isEmpty(memo)) {
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(Html.fromHtml(memo));
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (force) {
                    DeviceUtil.exitToHome(DiffUpdateDialogActivity.this);
                } else {
                    finish();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the download fails, so one tap starts one download.
                okButton.setEnabled(false);
                // Each tap passes a new callback, so a retry reports to its own callback object.
                UpdateManager.getInstance().startDownload(DiffUpdateDialogActivity.this, url, newMd5, new UpdateCallback());
            }
        });
    }

    /**
     * Download callbacks arrive on the download thread; the patch result arrives on the UI thread.
     */
    private class UpdateCallback implements UpdateManager.UpdateCallback {

        @Override
        public void onSuccess(String resultpath) {
            // A forced update keeps this screen up behind the installer, so cancelling the install
            // leads back here.
            DeviceUtil.installApk(DiffUpdateDialogActivity.this, resultpath);
            if (!force) {
                finish();
            }
        }

        @Override
        public void onFailure(final String ex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty message skips the toast; the button is still reset.
                    if (!TextUtils.isEmpty(ex)) {
                        Toast.makeText(DiffUpdateDialogActivity.this, ex, Toast.LENGTH_SHORT).show();
                    }
                    // Failed: OK is offered again so the player can retry.
                    okButton.setText(okText);
                    okButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The value is shown as given, as a percentage.
                    okButton.setText(progress + "%");
                }
            });
        }

        /**
         * Installing waits for onSuccess, after the patch is applied and checked, so the end of
         * the download alone changes nothing here.
         */
        @Override
        public void onDownloadComplete() {
        }
    }
}
