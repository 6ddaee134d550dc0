/*
 * Runs the login flows for the login view through UserManager and relays the results. Guest login
 * checks bind state against the init result before reporting success; password, SMS and token
 * logins pass the user on directly; getLastUser, getLoginRecord and removeLoginRecord read and
 * edit stored login records synchronously.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class LoginPresenter implements LoginContract.Presenter {

    private Context mContext;
    private LoginContract.View mLoginView;

    private UserManager mUserManager;

    public LoginPresenter(Context context, LoginContract.View view) {
        mContext = context;
        mLoginView = view;

        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void doGuestLogin() {
        mUserManager.doGuestLogin(mContext, new IResponse<UserBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                // Only the guest and password paths check the view for null before calling it.
                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage());
                }
            }

            @Override
            public void onComplete(UserBean bean) {
                // A successful guest login reaches the view only when the context is an Activity;
                // otherwise no callback is made.
                if (mContext instanceof Activity) {
                    if (!bean.isBind()) {
                        // An unbound guest goes straight to success when isShowGuestBind is false,
                        // and an unbound simple-login account when isShowAccountBind is false; any
                        // other unbound account gets the save-account notice with false as the
                        // last argument and no onLoginSuccess here. Bound accounts succeed
                        // directly.
                        if (bean.getType() == UserBean.GUEST_LOGIN && !ValroVanContext.initResultBean.isShowGuestBind) {
                            mLoginView.onLoginSuccess(bean);
                        } else if (bean.getType() == UserBean.SIMPLE_LOGIN && !ValroVanContext.initResultBean.isShowAccountBind) {
                            mLoginView.onLoginSuccess(bean);
                        } else {
                            SaveAccountActivity.showSaveAccountNotice((Activity) mContext, bean.getAccount(),
                                    bean.getPassword(), bean.getUnion_uid(), bean.getLogin_token(), false);
                        }
                    } else {
                        mLoginView.onLoginSuccess(bean);
                    }
                }
            }
        });
    }

    @Override
    public void doLogin(final UserBean user) {
        mUserManager.doLogin(mContext, user, new IResponse<UserBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                if (mLoginView != null) {
                    mLoginView.showError(e.getMessage());
                }
            }

            @Override
            public void onComplete(UserBean bean) {
                if (mLoginView != null) {
                    // The account from the request overwrites the one on the result bean, so the
                    // view is always given the account the caller logged in with.
                    bean.setAccount(user.getAccount());
                    mLoginView.onLoginSuccess(bean);
                }
            }
        });

    }

    @Override
    public void doSmsLogin(UserBean bean) {
        mUserManager.doSmsLogin(mContext, bean, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean bean) {
                mLoginView.onLoginSuccess(bean);
            }
        });
    }

    @Override
    public void doTokenLogin(UserBean bean) {
        // Token login reuses UserManager.doAutoLogin with the given bean but skips the bind check,
        // passing every completed result straight to onLoginSuccess.
        mUserManager.doAutoLogin(mContext, bean, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean bean) {
                mLoginView.onLoginSuccess(bean);
            }
        });
    }

    @Override
    public UserBean getLastUser() {
        return mUserManager.getLastLoginUser(mContext);
    }

    @Override
    public List<UserBean> getLoginRecord() {
        // Returns the stored user records as findAllUser gives them; removeLoginRecord deletes a
        // record by its account string.
        return mUserManager.findAllUser();
    }

    @Override
    public void removeLoginRecord(String account) {
        mUserManager.delUser(account);
    }
}
