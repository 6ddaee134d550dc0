/*
 * A screen that tries to sign in with a stored user as soon as it opens. onCreate asks the
 * presenter for the stored user and then starts the automatic login. Success goes to checkCert,
 * and the screen then closes. Both a back press and an error send the user to LoginActivity with
 * the stored user, through switchAccount.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.contract.impl.AutoLoginPresenter;
import com.valrovan.official.vo.UserBean;

public class AutoLoginActivity extends BaseActivity implements AutoLoginContract.View{
    
    private AutoLoginContract.Presenter mAutoLoginPresenter;
    
    private UserBean mAutoLoginUser;
    
    private void countdown() {
        mAutoLoginPresenter .doAutoLogin();
    }
    
    public static void startAutoLogin(Activity activity){
        Intent intent = new Intent(activity, AutoLoginActivity.class);
        activity.startActivity(intent);
    }
    
    /**
     * super finishes the screen, and switchAccount then opens the login screen with the stored
     * user.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        switchAccount();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_auto_login"));
        
        mAutoLoginPresenter = new AutoLoginPresenter(this, this);
        // Asked before doAutoLogin so that onGetAutoLoginUser can fill mAutoLoginUser before a
        // failure needs it.
        mAutoLoginPresenter.tryGetAutoLoginUser();
        
        countdown();
    }

    @Override
    public void onGetAutoLoginUser(UserBean autoLoginUser) {
        mAutoLoginUser = autoLoginUser;
    }
    
    @Override
    public void onLoginSuccess(UserBean user){
        checkCert(user);
        finish();
    }
    
    @Override
    public void showError(String error) {
        super.showError(error);
        switchAccount();
    }
    
    /**
     * mAutoLoginUser stays null if onGetAutoLoginUser was never called. It is passed together with
     * the flag true.
     */
    void switchAccount(){
        LoginActivity.startLogin(this, mAutoLoginUser, true);
        finish();
    }
}
