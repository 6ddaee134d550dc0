/*
 * A blocking update screen: onCreate builds the title from the SDK's update-notice string plus the
 * version, and shows the HTML changelog in the text view. The download URL is captured for the OK
 * button, which only opens it and never closes the screen. Back is empty, so Exit is the only way
 * out.
 */
package com.valrovan.activity;

import android.app.Activity;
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

import com.valrovan.sdk.util.DeviceUtil;

/**
 * Forced update found by the login check (AppUpdateManager): login does not go on. OK opens the
 * download url in the system browser and leaves this screen up; Exit sends the user home and ends
 * the process; Back does nothing.
 */
public class ValroVanUpdateActivity extends BaseActivity {

    /**
     * All three extras may be absent; each use below checks for empty values.
     */
    private static final String EXTRA_VERSION = "extra_version";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_URL = "extra_url";

    public static void start(Activity activity, String version, String content, String url) {
        Intent intent = new Intent(activity, ValroVanUpdateActivity.class);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    /**
     * Left empty so Back cannot dismiss the forced update.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("lnfusion_notice_layout"));
        WebView contentWeb = (WebView) findViewById(id("lnfusion_notice_content_web"));
        TextView titleText = (TextView) findViewById(id("lnfusion_notice_title_txt"));
        TextView contentText = (TextView) findViewById(id("lnfusion_notice_content_txt"));
        Button exitButton = (Button) findViewById(id("lnfusion_notice_exit_btn"));
        Button okButton = (Button) findViewById(id("lnfusion_notice_ok_btn"));
        // The WebView stays hidden; only the text view is used, and only when there is content.
        contentWeb.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);

        String version = getIntent().getStringExtra(EXTRA_VERSION);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        final String url = getIntent().getStringExtra(EXTRA_URL);

        // With a version, the version is appended after a space, for example "Update notice" and
        // "2.1" give "Update notice 2.1"; an empty version leaves the plain string.
        String title = string("lnfusion_update_notice");
        if (!TextUtils.isEmpty(version)) {
            title = title + " " + version;
        }
        titleText.setText(title);
        if (!TextUtils.isEmpty(content)) {
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(Html.fromHtml(content));
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.exitToHome(ValroVanUpdateActivity.this);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL makes OK do nothing, and the screen stays up in either case.
                if (!TextUtils.isEmpty(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }
}
