/*
 * Shows the first login screen, offering phone-number entry, guest login and account login. Phone
 * and guest login go ahead only when the agreement checkbox is ticked, and a phone number must
 * also be non-empty and at least 10 characters. A valid number opens CodeCountActivity, and guest
 * login runs through the login presenter, whose success callback closes this screen. The close
 * button, or two back presses within two seconds, report a cancelled login (-102) through
 * CallbackHelper. Flags in ValroVanContext.initResultBean hide the logo and the guest or account
 * options.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

public class IndexActivity extends BaseActivity implements LoginContract.View{

	/**
	 * One listener handles every clickable view on the screen.
	 */
	private IndexEventListener mEvent = new IndexEventListener();
	private RelativeLayout mBackBtn;
	private RelativeLayout mCloseBtn;

	private EditText mAccountEdt;
	private Button mNextBtn;
	private Button mGuestLoginBtn;
	private Button mAccountLoginBtn;

	private TextView mUserTxt;
	private TextView mProtocalTxt;
	private CheckBox mCheckBox;
	private ImageView mLogo;
	private TextView mTvAgreeGame;	//同意协议的文案

    /**
     * Filled from the intent extra in onCreate and read by setupViews to show or hide the back
     * control.
     */
    private boolean showBackBtn = false;
	private LoginContract.Presenter mLoginPres;

	/**
	 * Time of the last back press that showed the quit notice; it starts at 0, so the first press
	 * always shows the notice.
	 */
	private long mExitTime;

    private void exitActivity() { // 退出方法
        // Example: a first press at t shows the notice and stores t; a second press at t + 1500 ms
        // exits, while one at t + 2500 ms shows the notice again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, string("ln4_index_quit_notice"),
                    Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis(); // 更新mExitTime
        } else {
        	// Reports the exit as a login failure with code -102 and the cancel message before
        	// closing.
        	CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
            finish();
        }
    }

	private void setupViews() {
        mBackBtn = (RelativeLayout) findViewById(id("ln5_index_back_btn"));
        // The back control is shown only when the launcher asked for it.
        if(showBackBtn)
            mBackBtn.setVisibility(View.VISIBLE);
        else
            mBackBtn.setVisibility(View.GONE);

		mCloseBtn = (RelativeLayout) findViewById(id("ln5_index_close_btn"));
		mAccountEdt = (EditText) findViewById(id("ln5_index_phone_edt"));
		mNextBtn = (Button) findViewById(id("ln5_index_next_btn"));
		mGuestLoginBtn = (Button) findViewById(id("ln5_index_guest_btn"));
		mAccountLoginBtn = (Button) findViewById(id("ln5_index_account_btn"));
		mUserTxt = (TextView) findViewById(id("ln5_account_index_user_txt"));
        mProtocalTxt = (TextView) findViewById(id("ln5_account_index_protocal_txt"));
        mCheckBox = (CheckBox) findViewById(id("ln5_account_regist_protocal_chk"));
        mLogo = (ImageView) findViewById(id("ln5_phone_index_logo"));
        mTvAgreeGame = (TextView) findViewById(id("ln5_agree_game_txt"));
        mTvAgreeGame.setOnClickListener(mEvent);

		// The agreement box starts unticked on every creation, so the user must tick it each time
		// the screen opens.
		mCheckBox.setChecked(false);
		mBackBtn.setOnClickListener(mEvent);
		mCloseBtn.setOnClickListener(mEvent);
		mNextBtn.setOnClickListener(mEvent);
		mAccountLoginBtn.setOnClickListener(mEvent);
		mGuestLoginBtn.setOnClickListener(mEvent);

		mUserTxt.setOnClickListener(mEvent);
        mProtocalTxt.setOnClickListener(mEvent);

		// When branding is to be hidden, the logo is made invisible, which keeps its space, and
		// the account button gets a different background.
		if(ValroVanContext.initResultBean.isHideAllValroVan){
			mLogo.setVisibility(View.INVISIBLE);
			mAccountLoginBtn.setBackgroundResource(drawable("ln5_index_account_no_ln_btn"));
		}

		// 下划线
		mUserTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Setting the flags replaces any paint flags already set on the text with underline alone.
		mProtocalTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Guest and account buttons are removed from the layout unless init enabled them.
		if(!ValroVanContext.initResultBean.isGuest)
			mGuestLoginBtn.setVisibility(View.GONE);

		if(!ValroVanContext.initResultBean.isAccountLogin)
			mAccountLoginBtn.setVisibility(View.GONE);

	}

	/**
	 * The flag is stored under the key "showBackBtn", which onCreate reads back with a default of
	 * false.
	 */
	public static void startIndex(Activity activity,Boolean isChanBack) {
        Intent intent = new Intent(activity, IndexActivity.class);
        intent.putExtra("showBackBtn",isChanBack);
        activity.startActivity(intent);
	}

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln5_index"));
		// Must be read before setupViews, which decides the back control's visibility from it.
		showBackBtn = getIntent().getBooleanExtra("showBackBtn",false);
        setupViews();
		mLoginPres = new LoginPresenter(this, this);
	}

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // Closes without setResult because this screen is opened with startActivity, not for a
        // result.
        BaseActivity.checkCert(userBean);

        finish();
    }

    /**
     * The protocol URL comes from the init result, so it is opened only after init succeeded;
     * otherwise a failure toast is shown.
     */
    void readProtocal() {
        if (ValroVanContext.isInitSucc()) {
            NoticeDialogActivity.showWebDialog(this, ValroVanContext.initResultBean.protocalUrl, null);
        } else {
            Toast.makeText(this, string("ln4_account_regist_protocol_fail"), Toast.LENGTH_SHORT)
                    .show();
        }
    }

	private class IndexEventListener implements View.OnClickListener{

		void call(String number) {
			systemCall(number);
		}

		void copy(String text, String hint) {
			systemCopy(text);
			Toast.makeText(IndexActivity.this, string("ln4_index_copied")+hint,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onClick(View v) {

            // The checks run in order: agreement ticked, then field not empty or the hint text,
            // then length. For example "12345" (5 characters) gets the format toast, while an
            // 11-digit number goes on to the code screen.
            if (v.getId() == mNextBtn.getId()) {
				if(mCheckBox.isChecked()){
					if(mAccountEdt.getText().toString().equals("") || mAccountEdt.getText().toString().equals("请输入手机号码")){
						Toast.makeText( IndexActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					}else{
						if(mAccountEdt.getText().toString().length()<10){
							Toast.makeText( IndexActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
						}else{
							CodeCountActivity.startIndex(IndexActivity.this,mAccountEdt.getText().toString());
						}
					}
				}else{
					Toast.makeText( IndexActivity.this, "请勾选同意用户协议及隐私协议", Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == mAccountLoginBtn.getId()) {
                // Account login needs no ticked agreement, and this screen stays open beneath the
                // login screen.
                LoginActivity.startLogin(IndexActivity.this,true);
			} else if (v.getId() == mGuestLoginBtn.getId()) {
				if(mCheckBox.isChecked()){
					mLoginPres.doGuestLogin();
				}else{
					Toast.makeText( IndexActivity.this, "请勾选同意用户协议及隐私协议", Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == mCloseBtn.getId()) {
				// Close reports a cancelled login, while the back control below only finishes
				// without any callback.
				CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
				IndexActivity.this.finish();
			} else if (v.getId() == mBackBtn.getId()){
                IndexActivity.this.finish();
			} else if (v.getId() == mUserTxt.getId() || v.getId() == mProtocalTxt.getId()){
                readProtocal();
			} else if(v.getId() == mTvAgreeGame.getId()){
				// Tapping the agreement text toggles the checkbox, so the text acts as part of it.
				mCheckBox.setChecked(!mCheckBox.isChecked());
			}
		}
	}

}
