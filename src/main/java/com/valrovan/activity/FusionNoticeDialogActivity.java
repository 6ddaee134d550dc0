package com.valrovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

/**
 * Server notice shown before login (login_notice) or before an order (pay_notice). The notice is
 * HTML and is shown in the layout's WebView. Closing it, by its button or Back, calls the
 * listener, which goes on with the login or the order.
 */
public class FusionNoticeDialogActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";

    /**
     * The listener cannot travel in the Intent, so it waits here for the activity that start()
     * opens; the latest call wins.
     */
    private static OnCloseListener closeListener;

    public static void show(Context context, String title, String content, OnCloseListener listener) {
        closeListener = listener;
        Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        // An empty title keeps the title text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // A notice has one way out, so only the OK button is shown.
        exitButton.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        contentWeb.setVisibility(View.VISIBLE);
        // Null content is shown as an empty page.
        contentWeb.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // The listener is taken and cleared before it runs, so a second show() called from onClose
        // keeps its own listener. A later close of this dialog finds null and calls nothing.
        OnCloseListener listener = closeListener;
        closeListener = null;
        // finish() comes first so the notice is already closing when the login or the order goes
        // on.
        finish();
        if (listener != null) {
            listener.onClose();
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
