/*
 * Runs the mobile-number registration screen: the user enters a number, requests an SMS code and
 * submits number, code and password to MobileRegistPresenter. The presenter drives the code button
 * through sendSmsSucc, refeshSmsCountDown and smsCountDownFinish, and this screen exposes the
 * agreement checkbox state through isAgreeProto. On regMobileSucc the activity reports the
 * registration through CallbackHelper and then logs the new account in with a LoginPresenter,
 * whose onLoginSuccess closes the screen. MobileRegistEvent handles every click and the
 * show-password checkbox.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ClickDebouncer;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册
 */
public class MobileRegistActivity extends BaseActivity implements MobileRegistContract.View
    , LoginContract.View{
    private ImageButton mBackIbtn;

    private EditText mAccountEdt;

    private EditText mPswEdt;

    private CheckBox mPswChk;

    private EditText mCodeEdt;

    private Button mCodeBtn;

    private CheckBox mProtocalChk;

    private TextView mProtocalTxt;

    private Button mSubmitBtn;

    private TextView mGuestTxt;

    private TextView mAccountRegistTxt;

    private MobileRegistEvent mEvent = new MobileRegistEvent();

    /**
     * Obtained through getInstance, which keeps the view of the first screen that made it; onCreate
     * hands it this activity.
     */
    private MobileRegistContract.Presenter mPresenter = MobileRegistPresenter.getInstance(this,this);

    /**
     * Used for the login after registration and for guest login.
     */
    private LoginContract.Presenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_mobile_regist"));
        // Created before setupViews attaches the listeners, so guestLogin and regMobileSucc find
        // it set.
        mLoginPresenter = new LoginPresenter(this,this);
        setupViews();
        // The presenter is shared with CodeCountActivity: it reports to this screen from now on.
        mPresenter.refreshRegView(this);
        // Asks for the SMS state only after refreshRegView, so the calls that follow are made
        // after this screen has been handed to the presenter.
        mPresenter.checkSmsState(2);
    }

    private void setupViews(){
        mBackIbtn = (ImageButton) findViewById(id("ln4_mobile_regist_back_ibtn"));

        mAccountEdt = (EditText) findViewById(id("ln4_mobile_regist_accout_edt"));

        mPswEdt = (EditText) findViewById(id("ln4_mobile_regist_psw_edt"));

        mPswChk = (CheckBox) findViewById(id("ln4_mobile_regist_psw_chk"));

        mCodeEdt = (EditText) findViewById(id("ln4_mobile_regist_code_edt"));

        mCodeBtn = (Button) findViewById(id("ln4_mobile_regist_code_btn"));

        mProtocalChk = (CheckBox) findViewById(id("ln4_mobile_regist_protocal_chk"));

        mProtocalTxt = (TextView) findViewById(id("ln4_mobile_regist_protocal_txt"));

        mSubmitBtn = (Button) findViewById(id("ln4_mobile_regist_submit_btn"));

        mGuestTxt = (TextView) findViewById(id("ln4_mobile_regist_guest_txt"));

        mAccountRegistTxt = (TextView) findViewById(id("ln4_mobile_regist_account_regist_txt"));

        // Only the submit button is registered through ClickDebouncer; the code button gets a
        // plain listener.
        mBackIbtn.setOnClickListener(mEvent);
        mPswChk.setOnCheckedChangeListener(mEvent);
        mCodeBtn.setOnClickListener(mEvent);
        mProtocalTxt.setOnClickListener(mEvent);
        ClickDebouncer.setDebouncedClickListener(mSubmitBtn,mEvent);
        mGuestTxt.setOnClickListener(mEvent);
        mAccountRegistTxt.setOnClickListener(mEvent);

        if (!ValroVanContext.initResultBean.isGuest){
            mGuestTxt.setVisibility(View.GONE);
        }

        // When isValroVan is false, the agreement is pre-checked and hidden, so isAgreeProto returns
        // true without any user action.
        if (!ValroVanContext.initResultBean.isValroVan) {
            mProtocalTxt.setText(string("ln4_mobile_regist_protocal_brief"));
            mProtocalChk.setChecked(true);
            mProtocalTxt.setVisibility(View.GONE);
            mProtocalChk.setVisibility(View.GONE);
        } else {
            // When the agreement is shown, it starts unchecked, so the user has to tick it.
            mProtocalChk.setChecked(false);
        }
    }

    @Override
    public void regMobileSucc(final String account,final String psw) {
        final UserBean user = new UserBean();
        user.setAccount(account);
        // Carries the password just registered, so the follow-up login uses the same credentials.
        user.setPassword(psw);
        user.setType(UserBean.SIMPLE_LOGIN);
        // 注册接口
        JSONObject props = new JSONObject();
        // JSONObject.put with a non-null name and string values does not throw, so the catch is
        // not expected to run here.
        try {
            props.put("type","mobile");
            props.put("is_update","true"); // 是否升级
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The registration callback fires with the account and these props before the login
        // starts.
        CallbackHelper.onRegisterSuccess(account,props);
        mLoginPresenter.doLogin(user);
    }

    @Override
    public void onBackPressed() {
        mEvent.back();
    }

    @Override
    public void sendSmsSucc(String cmac,boolean isTips) {
        // Stays disabled until smsCountDownFinish enables it again, so no second code can be
        // requested during the countdown.
        mCodeBtn.setEnabled(false);
    }

    @Override
    public void refeshSmsCountDown(int time) {
        // E.g. a time of 42 shows "  42s  " on the button.
        mCodeBtn.setText("  " + time + "s  ");
    }

    @Override
    public void smsCountDownFinish() {
        mCodeBtn.setText(string("ln4_mobile_regist_sms"));
        mCodeBtn.setEnabled(true);
    }

    @Override
    public boolean isAgreeProto() {
        return mProtocalChk.isChecked();
    }

    public static void startMobileRegist(Activity activity){
        Intent intent = new Intent(activity,MobileRegistActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        checkCert(user);
        finish();
    }

    private class MobileRegistEvent implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener{
        /**
         * Opens IndexActivity before finishing, whereas LoginActivity's back only finishes.
         */
        void back(){
            IndexActivity.startIndex(MobileRegistActivity.this, false);
            finish();
        }

        void sendCode(){
            // The number is passed exactly as typed, with no check on this screen.
            mPresenter.sendSmsCode(mAccountEdt.getText().toString());
        }

        void readProtocal(){
            // The protocol URL is used only when isInitSucc reports success; otherwise a toast is
            // shown.
            if (ValroVanContext.isInitSucc()){
                NoticeDialogActivity.showWebDialog(MobileRegistActivity.this,
                        ValroVanContext.initResultBean.protocalUrl,
                        null);
            } else {
                Toast.makeText(MobileRegistActivity.this, string("ln4_mobile_regist_protocol_fail"),
                        Toast.LENGTH_SHORT).show();
            }
        }

        void submit(){
            // The three field values are sent as typed, with no check on this screen.
            mPresenter.regAccount(mAccountEdt.getText().toString(),
                    mCodeEdt.getText().toString(),
                    mPswEdt.getText().toString());
        }

        void accountRegist(){
            AccountRegistActivity.startAccountRegist(MobileRegistActivity.this);
            // Finishing after the start means the account registration screen replaces this one
            // instead of stacking on it.
            finish();
        }

        void guestLogin(){
            mLoginPresenter.doGuestLogin();
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == mBackIbtn.getId()) {
                back();
            } else if (view.getId() == mCodeBtn.getId()) {
                sendCode();
            } else if (view.getId() == mProtocalTxt.getId()) {
                readProtocal();
            } else if (view.getId() == mSubmitBtn.getId()) {
                submit();
            } else if (view.getId() == mGuestTxt.getId()){
                guestLogin();
            } else if (view.getId() == mAccountRegistTxt.getId()){
                accountRegist();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only the password checkbox is registered for checked changes, so other ids are
            // ignored.
            if (compoundButton.getId() == mPswChk.getId())
            {
                // Checked shows the password in plain text and unchecked masks it.
                mPswEdt.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() :
                        PasswordTransformationMethod.getInstance());
            }
        }
    }
}
