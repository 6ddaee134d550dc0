/*
 * A registration screen where the user enters an account, a password and the password again, ticks
 * an agreement box and submits. Submit checks the fields in a fixed order and then hands the
 * account and password to the registration presenter. When registration succeeds, the presenter
 * calls regAccountSucc. That method logs in at once with the same credentials through the login
 * presenter, and onLoginSuccess passes the user to checkCert and then closes the screen. Every
 * click goes through the one AccountRegistEvent instance. The two visibility flags hold the shown
 * or hidden state of the two password fields.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.AccountRegPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

import java.util.regex.Pattern;

public class AccountRegistActivity extends BaseActivity implements AccountRegContract.View, LoginContract.View{
    
    private LoginContract.Presenter mLoginPresenter;
    private AccountRegContract.Presenter mPresenter;

    private TextView mProtocalTxt, mUserTxt, mAgreeGame, mMobileRegistTxt;
    private CheckBox mProtocalChk;
    private EditText mAccountEdt, mPswEdt, mPswSureEdt;
    private RelativeLayout mBackIbtn, mCloseBtn, mPswSee, mPswSureSee;
    private ImageView mPswSeeView, mPswSureSeeView;
    private Button mSubmitBtn;
    
    /**
     * matches() needs the whole string to be digits, so "12345" gives true and "ab12" gives false.
     * The empty string also gives true, but submit rejects an empty account before it calls this.
     */
    private boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();  
     }
    
    /**
     * Each flag records whether its password field now shows plain text, and the matching toggle
     * method flips it.
     */
    private Boolean isPswCanSee = false, isPswSureCanSee = false;
    
    /**
     * Must run after setContentView, because each view is looked up by its resource name through
     * id(). All clickable views share the single mEvent listener, which tells them apart by view
     * id.
     */
    private void setupViews() {
    	mBackIbtn = (RelativeLayout) findViewById(id("ln5_account_regist_back_ibtn"));
    	mCloseBtn = (RelativeLayout) findViewById(id("ln5_account_regist_close_ibtn"));
    	mAccountEdt = (EditText) findViewById(id("ln5_account_regist_accout_edt"));
    	mPswEdt = (EditText) findViewById(id("ln5_account_regist_psw_edt"));
    	mPswSee = (RelativeLayout) findViewById(id("ln5_account_regist_password_see"));
        mPswSeeView = (ImageView) findViewById(id("ln5_account_regist_password_see_btn"));
    	mPswSureEdt = (EditText) findViewById(id("ln5_account_regist_sure_psw_edt"));
    	mPswSureSee = (RelativeLayout) findViewById(id("ln5_account_regist_sure_password_see"));
        mPswSureSeeView = (ImageView) findViewById(id("ln5_account_regist_sure_password_see_btn"));
        mSubmitBtn = (Button) findViewById(id("ln5_account_regist_submit_btn"));
        mProtocalChk = (CheckBox) findViewById(id("ln5_account_regist_protocal_chk"));
        mUserTxt = (TextView) findViewById(id("ln5_account_regist_user_txt"));
        mProtocalTxt = (TextView) findViewById(id("ln5_account_regist_protocal_txt"));
        mAgreeGame = (TextView) findViewById(id("ln5_agree_game_txt"));
        mAgreeGame.setOnClickListener(mEvent);
        mMobileRegistTxt = (TextView) findViewById(id("ln5_account_regist_mobile_regist_txt"));
        mMobileRegistTxt.setOnClickListener(mEvent);
        mBackIbtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mPswSee.setOnClickListener(mEvent);
        mPswSureSee.setOnClickListener(mEvent);
        mProtocalTxt.setOnClickListener(mEvent);
        mUserTxt.setOnClickListener(mEvent);
        mSubmitBtn.setOnClickListener(mEvent);
        mUserTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mProtocalTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        InitialResult initialResult = ValroVanContext.initResultBean;
        boolean isGuest = initialResult.isGuest;
        // When isValroVan is set, the agreement box starts unchecked, so the user has to tick it
        // before Submit will work.
        if (initialResult.isValroVan) {
            mProtocalChk.setChecked(false);
        } 
	}
    
    /**
     * Starts the screen with no extras, so it needs nothing from the caller.
     */
    public static void startAccountRegist(Activity activity){
        Intent intent = new Intent(activity, AccountRegistActivity.class);
        activity.startActivity(intent);
    }
    
    /**
     * Lets the presenter read the agreement state straight from the checkbox at the moment it
     * asks.
     */
    @Override
    public boolean isAgreeProto() {
        return mProtocalChk.isChecked();
    }
    
    /**
     * The system back key follows the same path as the back button, which just finishes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        mEvent.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_account_regist"));
        // Both presenters must exist before any click can happen: submit uses mPresenter, and
        // regAccountSucc uses mLoginPresenter.
        mPresenter = new AccountRegPresenter(this, this);
        mLoginPresenter = new LoginPresenter(this, this);

        setupViews();
    }

    /**
     * Reached through the login that regAccountSucc starts. checkCert shows the success banner and
     * reports the login, then this screen closes.
     */
    @Override
    public void onLoginSuccess(UserBean user) {
        checkCert(user);
        finish();
    }
    
    /**
     * Switches between masked text and plain text. HideReturnsTransformationMethod shows the
     * characters as typed, and the eye icon is swapped to match.
     */
    void psw_can_see_or_no(){
        if (isPswCanSee) {
            isPswCanSee = false;
            //显示为密码
            mPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
        }else{
            isPswCanSee = true;
            //显示为文本
            mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
        }
    }
    
    /**
     * The same toggle as psw_can_see_or_no, applied to the confirmation field and its own flag.
     */
    void psw_sure_can_see_or_no(){
        if (isPswSureCanSee) {
                isPswSureCanSee = false;
                //显示为密码
                mPswSureEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPswSureSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
            }else{
                isPswSureCanSee = true;
                //显示为文本
                mPswSureEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPswSureSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
            }
    }
    
    /**
     * Called by the registration presenter after the account is created. It builds a SIMPLE_LOGIN
     * user from the submitted credentials so the login presenter can sign in with no further
     * input.
     */
    @Override
    public void regAccountSucc(String account, String password) {
        UserBean u = new UserBean();
        u.setAccount(account);
        u.setPassword(password);
        u.setType(UserBean.SIMPLE_LOGIN);
        mLoginPresenter.doLogin(u);
    }
    
    /**
     * As an instance field initializer, this runs while the activity is constructed, before
     * onCreate, so setupViews can attach it.
     */
    private AccountRegistEvent mEvent = new AccountRegistEvent();
    
    private class AccountRegistEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
        
        /**
         * Compares the clicked view's id with each known view in turn, and the first match decides
         * the action.
         */
        @Override
        public void onClick(View v) {
            if(v.getId() == mBackIbtn.getId()){
                back();
            }else if(v.getId() == mCloseBtn.getId()) {
                finish();
            }else if(v.getId() == mProtocalTxt.getId() || v.getId() == mUserTxt.getId()){
                readProtocal();
            }else if(v.getId() == mSubmitBtn.getId()){
                // Submit is blocked while the agreement box is unchecked; a toast is shown
                // instead.
                if(mProtocalChk.isChecked()){
                    submit();
                }else{
                    Toast.makeText(AccountRegistActivity.this, "请勾选同意用户协议及隐私协议", Toast.LENGTH_SHORT).show();
                }
            }else if (v.getId() == mPswSee.getId()) {
                psw_can_see_or_no();
            }else if (v.getId() == mPswSureSee.getId()) {
                psw_sure_can_see_or_no();
            }else if(v.getId() == mAgreeGame.getId()){
                // Tapping this label flips the checkbox, so the text acts as part of the control.
                mProtocalChk.setChecked(!mProtocalChk.isChecked());
            }else if(v.getId() == mMobileRegistTxt.getId()){
                mobileRegist();
            }
        }
        
        /**
         * Checks run in this order, and the first failure shows its toast and stops: account
         * present and not equal to the hint text, password present, confirmation present, the two
         * passwords equal, account not all digits. For example, account "12345" with "abc"/"abc"
         * passes the first four checks and then stops on the all-digit test, while "user1" with
         * matching passwords reaches regAccount. Only all-digit accounts are stopped by the last
         * test, so a letters-only account also reaches the presenter.
         */
        void submit(){
            if(!mAccountEdt.getText().toString().equals("") && !(mAccountEdt.getText().toString().equals(string("ln4_account_regist_account_hint")))){
                if(!mPswEdt.getText().toString().equals("") && !(mPswEdt.getText().toString().equals("请输入登录密码"))){
                    if(!mPswSureEdt.getText().toString().equals("") && !(mPswSureEdt.getText().toString().equals("请再次输入您的登录密码"))){
                        if(mPswEdt.getText().toString().equals(mPswSureEdt.getText().toString())){
                            if(isNumeric( mAccountEdt.getText().toString())){
                                Toast.makeText(AccountRegistActivity.this, "账号需同时拥有字母和数字", Toast.LENGTH_SHORT).show();
                            }else{
                                mPresenter.regAccount(mAccountEdt.getText().toString(), mPswEdt.getText().toString());
                            }
                        }else{
                            Toast.makeText(AccountRegistActivity.this, "两次输入的密码不一致，请检查", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(AccountRegistActivity.this, "再次确认密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(AccountRegistActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(AccountRegistActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
            }
        }
        
        void back(){
            finish();
        }
        
        /**
         * Opens the agreement page from the init result only after init has succeeded; otherwise
         * the page address is not used and a toast is shown.
         */
        void readProtocal(){
        	if (ValroVanContext.isInitSucc()) {
				NoticeDialogActivity.showWebDialog(AccountRegistActivity.this, ValroVanContext.initResultBean.protocalUrl, null);
			}else {
				Toast.makeText(AccountRegistActivity.this, string("ln4_account_regist_protocol_fail"), Toast.LENGTH_SHORT).show();
			}
        }
        
        void guestLogin(){
        	mLoginPresenter.doGuestLogin();
        }
        
        /**
         * Finishes after starting the mobile screen, so back from there does not return here.
         */
        void mobileRegist(){
            MobileRegistActivity.startMobileRegist(AccountRegistActivity.this); 
            finish();
        }
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
        
    }
}
