/*
 * Backs a quick-login screen that lists saved accounts and logs in with one of them.
 * getAccountList builds a dropdown whose callbacks update the shown account. mCurrentAccount is
 * the account quickLogin will use, while mSelectAccount holds a pick made from the list since it
 * was last built.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.contract.QuickLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class QuickLoginPresenter implements QuickLoginContract.Presenter {

    private Context mContext;
    private UserManager mUserManager;
    private QuickLoginContract.View mQuickLoginView;

    /*当前显示的极速登录账号会显示在页面上*/
    private UserBean mCurrentAccount;
    private UserBean mSelectAccount;

    public QuickLoginPresenter(Context context, QuickLoginContract.View view){
        mContext = context;
        mQuickLoginView = view;
        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void getAccountList() {
        // Clearing the pick here means getDismissShowAccount falls back to mCurrentAccount unless
        // an entry is selected this time.
        mSelectAccount = null;
        List<UserBean> userList = mUserManager.findAllUser();
        DropdownAdapter adapter = new DropdownAdapter(userList, mContext, new DropdownAdapter.SelectListener() {
            @Override
            public void select(UserBean user) {
                // A selection sets both fields, so the picked account is both what is shown and
                // what quickLogin uses.
                mCurrentAccount = user;
                mSelectAccount = user;
                mQuickLoginView.showLastAccount(user);
            }

            @Override
            public void addAccount() {
                mQuickLoginView.showLastAccount(getLastAccount());
                mQuickLoginView.toOtherLogin();
            }

            @Override
            public void removeAccount(UserBean user) {
                //删除账号
                mUserManager.delUser(user.getAccount());
                // After a deletion, the current account falls back to the most recent remaining
                // login; the view is updated only when none is left.
                mCurrentAccount = mUserManager.getLastLoginUser(mContext);
                if(mCurrentAccount == null){
                    mQuickLoginView.showLastAccount(mCurrentAccount);
                }
            }

            @Override
            public void finish() {
                mQuickLoginView.showLastAccount(getLastAccount());
            }
        });
        mQuickLoginView.showAccountList(adapter);
    }

    @Override
    public UserBean getDismissShowAccount() {
        if(mSelectAccount != null){
            return mSelectAccount;
        }else{
            return mCurrentAccount;
        }
    }

    @Override
    public UserBean getLastAccount() {
        // Reloads from UserManager on every call and overwrites mCurrentAccount, so calling it
        // also changes which account quickLogin will use.
        mCurrentAccount = mUserManager.getLastLoginUser(mContext);
        return mCurrentAccount ;
    }

    @Override
    public void quickLogin() {
        // With no current account the call does nothing, and no callback or error reaches the
        // view.
        if(mCurrentAccount != null){
            mUserManager.doAutoLogin(mContext, mCurrentAccount, new IResponse<UserBean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(ValroVanException e) {
                    mQuickLoginView.showError(e.getMessage());
                }

                @Override
                public void onComplete(UserBean vo) {
                    mQuickLoginView.onLoginSuccess(vo);
                }
            });
        }
    }

}
