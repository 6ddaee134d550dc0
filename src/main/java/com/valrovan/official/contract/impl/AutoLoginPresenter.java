/*
 * Logs in silently with the account UserManager keeps for auto-login. tryGetAutoLoginUser hands
 * that account to the view once init has succeeded and auto-login is on; doAutoLogin submits it
 * and, on success, either reports the user to the view or, when the account is unbound and the
 * init result asks for a bind prompt, opens the save-account notice instead.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.SaveAccountActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {

    private final Context mContext;
    private final AutoLoginContract.View mAutoLoginView;

    private final UserManager mUserManager;

    public AutoLoginPresenter(Context context, AutoLoginContract.View view) {
        // The activity is kept: the save-account notice below starts from it.
        mContext = context;
        mAutoLoginView = view;

        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void doAutoLogin() {
        final UserBean autoLoginUser =  mUserManager.getAutoLoginUser(mContext);
        // With no stored auto-login user the method returns without any request or view callback.
        if (mUserManager.getAutoLoginUser(mContext) != null) {
            mUserManager.doAutoLogin(mContext, autoLoginUser, new IResponse<UserBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(ValroVanException e) {
                    mAutoLoginView.showError(e.getMessage());
                }

                @Override
                public void onComplete(UserBean bean) {
                    if (mContext instanceof Activity) {
                        // An unbound guest with isShowGuestBind false, or an unbound simple-login
                        // account with isShowAccountBind false, goes straight to onLoginSuccess;
                        // every other unbound case shows the notice. Bound accounts, and any
                        // context that is not an Activity, go to onLoginSuccess.
                        if (!bean.isBind()) {
                            if (bean.getType() == UserBean.GUEST_LOGIN && !ValroVanContext.initResultBean.isShowGuestBind) {
                                mAutoLoginView.onLoginSuccess(bean);
                            } else if (bean.getType() == UserBean.SIMPLE_LOGIN && !ValroVanContext.initResultBean.isShowAccountBind) {
                                mAutoLoginView.onLoginSuccess(bean);
                            } else {
                                // This branch does not call onLoginSuccess; the final argument is
                                // true here, where the guest login in LoginPresenter passes false.
                                SaveAccountActivity.showSaveAccountNotice((Activity) mContext, bean.getAccount(),
                                        bean.getPassword(), bean.getUnion_uid(), bean.getLogin_token(), true);
                            }
                        } else {
                            mAutoLoginView.onLoginSuccess(bean);
                        }
                    } else {
                        mAutoLoginView.onLoginSuccess(bean);
                    }
                }
            });
        }
    }

    @Override
    public void tryGetAutoLoginUser() {
        if (ValroVanContext.isInitSucc() && mUserManager.isAutoLogin(mContext)) {
            mAutoLoginView.onGetAutoLoginUser(mUserManager.getAutoLoginUser(mContext));
        }
    }
}
