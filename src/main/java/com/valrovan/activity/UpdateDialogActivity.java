/*
 * Shows an update notice whose title, text and link come through intent extras set by start. The
 * title is a string resource unless a non-empty title extra replaces it, and both title and
 * content are shown as HTML with clickable links. OK opens the link in another app and leaves this
 * dialog open. With forced update, the back key is ignored and Exit calls DeviceUtil.exitToHome;
 * without it, both just close the dialog.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.StringUtil;

@Deprecated
public class UpdateDialogActivity extends BaseActivity {

	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_CONTENT = "extra_content";
	private static final String EXTRA_URL = "extra_url";
	private static final String EXTRA_FORCE_UPDATE = "force_update";
	private WebView noticeWebView;
	private TextView titleText;
	private TextView contentText;
	private Button exitButton;
	private Button okButton;
	/**
	 * Read from the intent in onCreate; onBackPressed and the exit button both use it.
	 */
	private boolean forceUpdate;

	/**
	 * 启动activity
	 */
	public static void start(Context context, String title, String content,
							 String url, boolean force) {
		Intent intent = new Intent(context,
				UpdateDialogActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_FORCE_UPDATE, force);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		if(forceUpdate){
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("lnfusion_notice_layout"));
		noticeWebView = (WebView) findViewById(id("lnfusion_notice_content_web"));
		titleText = (TextView) findViewById(id("lnfusion_notice_title_txt"));
		contentText = (TextView) findViewById(id("lnfusion_notice_content_txt"));
		exitButton = (Button) findViewById(id("lnfusion_notice_exit_btn"));
		okButton = (Button) findViewById(id("lnfusion_notice_ok_btn"));
		// The WebView stays hidden; the content text shows only when the content extra is
		// non-empty.
		noticeWebView.setVisibility(View.GONE);
		contentText.setVisibility(View.GONE);
		String titleString = string("lnfusion_update_notice");
		titleText.setText(titleString);

		// The extras are read once here; url is final so the OK listener can capture it.
		final String title = getIntent().getStringExtra(EXTRA_TITLE);
		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		final String url = getIntent().getStringExtra(EXTRA_URL);
		forceUpdate = getIntent().getBooleanExtra(EXTRA_FORCE_UPDATE, false);

		if (!StringUtil.isEmpty(content)) {
			// LinkMovementMethod makes links in the HTML clickable.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(Html.fromHtml(content));
		}
		if (!StringUtil.isEmpty(title)) {
			titleText.setMovementMethod(LinkMovementMethod.getInstance());
			titleText.setText(Html.fromHtml(title));
		}

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(forceUpdate){
					DeviceUtil.exitToHome(UpdateDialogActivity.this);
				}else{
					finish();
				}
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri
						.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						uri);
				// The dialog does not finish after opening the link, so a forced update stays on
				// screen when the user returns.
				startActivity(intent);
			}
		});
	}

}
