/*
 * Runs the password-reset screen: the user types an account, an SMS code and a new password, and
 * the inner click listener passes them to the reset presenter. When the presenter reports success
 * through resetSuccess, the screen logs in at once with the new credentials through a second,
 * login presenter. Its onLoginSuccess then returns RESULT_FINISH to the activity that opened this
 * screen via startForgetPassword. The SMS callbacks drive the code button, which is disabled while
 * the countdown runs and relabelled each tick.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.ForgetPasswordPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.vo.UserBean;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements
ForgetPasswordContract.View,LoginContract.View{

    /**
     * Created when the field is initialised, so the one listener exists before setupViews attaches
     * it to every button and before onBackPressed delegates to it.
     */
    private ForgetPasswordEvent mEvent = new ForgetPasswordEvent();

    private RelativeLayout mBackIbtn;
    private RelativeLayout mClosbtn;
    private EditText mAccountEdt;
    private EditText mPswEdt;
    private EditText mCodeEdt;
    private Button mCodeBtn;
    private Button mSubmitBtn;
    private ImageView mPswShowPswView;
    private RelativeLayout mPswCanSeeBtn;

    private ForgetPasswordContract.Presenter mPresenter;
    private LoginContract.Presenter mLoginPresenter;
    /**
     * Current visibility of the password field; it starts false, so the first tap on the eye
     * control reveals the password.
     */
    private Boolean isPswCanSee = false;            // 密码是否显示

    /**
     * Result codes sent back to the caller: RESULT_NULL (0, the same value as
     * Activity.RESULT_CANCELED) when the user leaves, RESULT_FINISH after reset and login both
     * succeed.
     */
    protected static final int RESULT_NULL = 0;
    protected static final int RESULT_FINISH = 1;
    /**
     * Request code passed to startActivityForResult so the caller can recognise this screen's
     * result in onActivityResult.
     */
    protected static final int REQUEST_CODE = 11;

    @SuppressLint("NewApi")
    private void setupViews() {
        // Views are found by resource name through id(), so this must run after setContentView has
        // inflated the layout.
        mBackIbtn = (RelativeLayout) findViewById(id("ln5_forget_password_back_ibtn"));
        mClosbtn = (RelativeLayout) findViewById(id("ln5_forget_password_close_ibtn"));
        mAccountEdt = (EditText) findViewById(id("ln5_forget_password_accout_edt"));
        mPswEdt = (EditText) findViewById(id("ln5_forget_password_psw_edt"));
        mCodeEdt = (EditText) findViewById(id("ln5_forget_password_code_edt"));
        mCodeBtn = (Button) findViewById(id("ln5_forget_password_code_btn"));
        mSubmitBtn = (Button) findViewById(id("ln5_forget_password_submit_btn"));
        mPswCanSeeBtn = (RelativeLayout) findViewById(id("ln5_forget_password_see"));
        mPswShowPswView = (ImageView) findViewById(id("ln5_forget_password_see_btn"));

        mBackIbtn.setOnClickListener(mEvent);
        mClosbtn.setOnClickListener(mEvent);
        mCodeBtn.setOnClickListener(mEvent);
        mSubmitBtn.setOnClickListener(mEvent);
        mPswCanSeeBtn.setOnClickListener(mEvent);
    }

    /**
     * The caller must be an Activity that handles the result, since the screen closes with
     * setResult rather than any callback.
     */
    public static void startForgetPassword(Activity activity) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_forget_password"));
        // 初始化业务器ForgetPasswordPresenter
        mPresenter = new ForgetPasswordPresenter(this, this);
        // Both presenters get this activity as their view; the login presenter is used only after
        // a reset succeeds.
        mLoginPresenter = new LoginPresenter(this,this);
        // 设置界面
        setupViews();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same back() as the on-screen buttons, so the
        // caller always sees RESULT_NULL in that case.
        mEvent.back();
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // The user is handed to checkCert before the result is set and the screen closes.
        BaseActivity.checkCert(userBean);
        setResult(RESULT_FINISH);
        finish();
    }

    @Override
    public void resetSuccess(String account, String password) {
        // Turns a successful reset into a plain login: the new password becomes the login password
        // and the type is SIMPLE_LOGIN, so the user does not have to sign in again.
        UserBean bean = new UserBean();
        bean.setAccount(account);
        bean.setPassword(password);
        bean.setType(UserBean.SIMPLE_LOGIN);
        mLoginPresenter.doLogin(bean);
    }

    @Override
    public void sendSmsSucc() {
        // Blocks repeat sends until smsCountDownFinish enables the button again.
        mCodeBtn.setEnabled(false);
    }

    @Override
    public void refeshSmsCountDown(int left) {
        // Shows the seconds left with padding, e.g. left = 59 gives "  59s  ".
        mCodeBtn.setText("  " + left + "s  ");
    }

    @Override
    public void smsCountDownFinish() {
        // Restores the normal label once the countdown ends so a new code can be requested.
        mCodeBtn.setText(string("ln4_forget_password_send_code"));
        mCodeBtn.setEnabled(true);
    }

    // 界面中的所有按钮的事件都在这了
    private class ForgetPasswordEvent implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener{

        /**
         * Leaves without a reset, reporting RESULT_NULL to the caller.
         */
        void back() {
            setResult(RESULT_NULL);
            finish();
        }

        void call(String number) {
            systemCall(number);
        }

        void copy(String text, String hint) {
            systemCopy(text);
            Toast.makeText(ForgetPasswordActivity.this, string("ln4_forget_password_copied")+hint,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onClick(View view) {
            // Both the back and close controls end in back(); the remaining buttons are told apart
            // by the else-if chain below.
            if (view.getId() == mBackIbtn.getId()) {
                back();
            }
            if(view.getId() == mClosbtn.getId()){
                back();
            }
            else if(view.getId() == mCodeBtn.getId()){
                sendCode();
            }else if(view.getId() == mSubmitBtn.getId()){
                submit();
            }else if(view.getId() == mPswCanSeeBtn.getId()){
                psw_can_see_or_no();
            }
        }

        /**
         * Flips the flag and applies the matching text transformation and eye icon, so the three
         * stay in step.
         */
        void psw_can_see_or_no(){
            if (isPswCanSee) {
                isPswCanSee = false;
                // PasswordTransformationMethod masks the characters, while
                // HideReturnsTransformationMethod below shows them as plain text.
                mPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPswShowPswView.setBackgroundResource(drawable("ln5_psw_no_see"));
            } else {
                isPswCanSee = true;
                mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPswShowPswView.setBackgroundResource(drawable("ln5_psw_can_see"));
            }
        }

        /**
         * Sends the raw field text in the order account, code, new password; this screen does no
         * checks of its own.
         */
        void submit() {
            mPresenter.doReset(mAccountEdt.getText().toString(),
                    mCodeEdt.getText().toString(),
                    mPswEdt.getText().toString());
        }

        void sendCode() {
            // Requests a code for whatever is in the account field; sendSmsSucc and the countdown
            // callbacks follow from the presenter.
            mPresenter.sendSmsCode(mAccountEdt.getText().toString());
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }
    }
}
