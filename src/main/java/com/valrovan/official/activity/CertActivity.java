/*
 * Runs a real-name certification screen that is opened through showCertUI. showCertUI packs a
 * message, current and expire times, a force flag and a show-time flag into intent extras.
 * onCreate and onNewIntent read these back, and setupViews redraws the screen from them. Submit
 * sends the name and ID number to the presenter, which answers through certifiSucc, showError or
 * quit. The close buttons, quit and certifiSucc all lead to close. There, mState chooses between
 * reporting success, asking for confirmation when certification is forced, and reporting a
 * non-forced exit.
 */
package com.valrovan.official.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.CertificationContract;
import com.valrovan.official.contract.impl.CertifiPresenter;
import com.valrovan.official.util.ClickDebouncer;
import com.valrovan.official.util.ReflexUtil;
import com.valrovan.official.vo.CertResult;

public class CertActivity extends BaseActivity implements CertificationContract.View {

    /**
     * These keys are shared by showCertUI, which writes the extras, and by onCreate and
     * onNewIntent, which read them.
     */
    private static final String EXTRA_TIME = "extra_time";
    private static final String EXTRA_CURRENT_TIME = "extra_current_time";
    private static final String EXTRA_SHOW_TIME = "extra_show_time";

    private RelativeLayout mBackButton;
    private RelativeLayout mCloseBtn;
    private Button mSubmitBtn;
    private EditText mRealNameEdt;
    private TextView mShowTipTxt;
    private EditText mIdNoEdt;
    private TextView mShowTimeTxt;

    CertifiPresenter mCertiPresenter;

    private static final String EXTRA_MSG = "extra_msg";
    private static final String EXTRA_FORCE = "extra_force";
    private String mShowMsg;
    private long mExpireTime;
    private long mCurrentTime;
    private boolean mIsShowTime;
    private boolean mIsForceCert;
    /**
     * Stays -1 until certifiSucc sets it to 0. close treats any value other than 0 as not
     * certified.
     */
    private int mState = -1;
    /**
     * Built once with a title and made non-cancelable, so the dialog can only be left through its
     * buttons. close adds those buttons each time before showing it.
     */
    private AlertDialog.Builder mDialogBuilder;
    /**
     * Set only by certifiSucc. A non-forced close without success passes true instead.
     */
    private boolean mIsAllowOnline = false;
    private String mCertMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("CertActivity", "onCreate");
        // The extras are read before setupViews because it uses them. If the times are missing,
        // both default to 0, so current is not less than expire and the time text stays hidden.
        mShowMsg = getIntent().getStringExtra(EXTRA_MSG);
        mIsForceCert = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        mExpireTime = getIntent().getLongExtra(EXTRA_TIME, 0);
        mCurrentTime = getIntent().getLongExtra(EXTRA_CURRENT_TIME, 0);
        mIsShowTime = getIntent().getBooleanExtra(EXTRA_SHOW_TIME, false);
        setContentView(layout("ln_cert"));
        mCertiPresenter = new CertifiPresenter(this, this);
        setupViews();
        setupListener();
        mDialogBuilder = new AlertDialog.Builder(this);
        mDialogBuilder.setTitle(string("ln4_cert_title"));
        mDialogBuilder.setCancelable(false);
        Log.i("CertActivity", "onCreate mIsForceCert = "+mIsForceCert);
    }

    private void setupListener() {
        CertEventListener  cerListener = new CertEventListener();
        mBackButton.setOnClickListener(cerListener);
        mCloseBtn.setOnClickListener(cerListener);
        // Only the submit button goes through ClickDebouncer. The back and close buttons get the
        // listener directly.
        ClickDebouncer.setDebouncedClickListener(mSubmitBtn, cerListener);
    }

    private void close(){
        // Success path: it reports true with the online flag and message stored by certifiSucc,
        // then falls through to finish below.
        if(mState == 0){
            CertResult.certClose(true, mIsForceCert, mIsAllowOnline, mCertMsg);
        }else{
            if(mIsForceCert){
                // "Yes" only dismisses the dialog and leaves the user on the screen to keep
                // certifying.
                mDialogBuilder.setPositiveButton(string("ln4_cert_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                mDialogBuilder.setNegativeButton(string("ln4_cert_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // "No" reports a failed forced certification, finishes the screen and ends
                        // the process.
                        CertResult.certClose(false, true, mIsAllowOnline, mCertMsg);
                        finish();
                        System.exit(0);

                    }
                });
                mDialogBuilder.show();
                // Returning here skips the finish below, so the screen stays open while the dialog
                // waits for a choice.
                return;
            }else{
                // A non-forced exit without success always passes true for allow-online.
                CertResult.certClose(false, mIsForceCert, true, mCertMsg);
            }
        }
        finish();
    }

    private void setupViews() {

        mBackButton = (RelativeLayout) findViewById(id("lnfusion_cert_back_ibtn"));
        mCloseBtn = (RelativeLayout) findViewById(id("lnfusion_cert_close_ibtn"));
        mRealNameEdt = (EditText) findViewById(id("lnfusion_cert_name_edt"));
        mShowTipTxt = (TextView) findViewById(id("lnfusion_show_msg"));
        mIdNoEdt = (EditText) findViewById(id("lnfusion_cert_num_edt"));
        mSubmitBtn = (Button) findViewById(id("lnfusion_cert_submit_btn"));
        mShowTimeTxt = (TextView) findViewById(id("lnfusion_show_time"));

        // A forced certification hides the back button, leaving only the close button.
        if (mIsForceCert) {
            mBackButton.setVisibility(View.GONE);
        } else {
            mBackButton.setVisibility(View.VISIBLE);
        }

        mShowTipTxt.setText(mShowMsg);

        // For example, expire 300 and current 75 leave 225, which shows 3分45秒. When current is at
        // or past expire, the text is zeroed and hidden whatever mIsShowTime says.
        if (mCurrentTime >= mExpireTime) {
            mShowTimeTxt.setText("剩余可试玩时间0分0秒");
            mShowTimeTxt.setVisibility(View.GONE);
        } else {
            mShowTimeTxt.setText(String.format("剩余可试玩时间%s分%s秒", "" + (mExpireTime - mCurrentTime) / 60, "" + (mExpireTime - mCurrentTime) % 60));
            // The remaining time is hidden unless the caller asked to show it.
            if (!mIsShowTime) {
                mShowTimeTxt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first launch's extras, and the
        // fields below would keep their old values.
        setIntent(intent);
        Log.i("CertActivity", "CertActivity onNewIntent");
        mShowMsg = getIntent().getStringExtra(EXTRA_MSG);
        mIsForceCert = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        mExpireTime = getIntent().getLongExtra(EXTRA_TIME, 0);
        mCurrentTime = getIntent().getLongExtra(EXTRA_CURRENT_TIME, 0);
        mIsShowTime = getIntent().getBooleanExtra(EXTRA_SHOW_TIME, false);

        Log.i("CertActivity", "CertActivity onNewIntent, mIsForceCert = "+mIsForceCert);
        // The views are redrawn with the new values. The listeners and dialog builder from
        // onCreate are kept.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        Log.i("CertActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void certifiSucc(final String msg, final boolean voice, final boolean isAllowOnline, String certMsg) {
        // Setting 0 makes close take the success branch.
        mState = 0;
        // voice true stores status 2, otherwise 1.
        ValroVanContext.certResult.setForce_cert_status(voice ? 2 : 1);
        mIsAllowOnline = isAllowOnline;
        mCertMsg = certMsg;

        ReflexUtil.getInstance(this).reportMethod("sdkCert", "");

        // close is called last so that it passes the values just stored.
        close();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    /**
     * quit goes through close, so a forced certification without success still shows the
     * confirmation dialog.
     */
    @Override
    public void quit() {
        close();
    }



    private class CertEventListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == mBackButton.getId() || view.getId() == mCloseBtn.getId()) {
                close();
            } else if (view.getId() == mSubmitBtn.getId()) {
                // The name and ID are passed exactly as typed. The last two arguments are always
                // "" and "0".
                mCertiPresenter.certifi(mRealNameEdt.getText().toString(),mIdNoEdt.getText().toString(),"","0");
            }
        }
    }

    public static void showCertUI(Context ctx, String msg, long currentTime, long expireTime, boolean force, boolean isShow) {
        Intent intent = new Intent(ctx, CertActivity.class);
        intent.putExtra(EXTRA_TIME, expireTime);
        intent.putExtra(EXTRA_CURRENT_TIME, currentTime);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_FORCE, force);
        intent.putExtra(EXTRA_SHOW_TIME, isShow);
        // With FLAG_ACTIVITY_SINGLE_TOP, a repeat launch while this screen is on top reaches
        // onNewIntent instead of creating a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }
}
