/*
 * Registers an account by name and password for the view. regAccount first checks that the view
 * reports protocol agreement, then hands the credentials to UserManager.doAccountReg, whose
 * callback sends either the error message or the submitted credentials back to the view.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

public class AccountRegPresenter implements AccountRegContract.Presenter{

    private AccountRegContract.View mAccountRegView;
    private Context mContext;

    private UserManager mUserManager;

    public AccountRegPresenter(Context context, AccountRegContract.View view) {
        mContext = context;
        mAccountRegView = view;

        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void regAccount(final String uname, final String upsw) {
        // Without agreement the view gets an error string looked up by resource name, and no
        // request is made.
        if (!mAccountRegView.isAgreeProto()) {
            mAccountRegView.showError(mContext.getString(ResourcesUtil.get().getString("ln4_account_regist_protocol_check")));
            return;
        }

        mUserManager.doAccountReg(mContext, uname,
                upsw, new IResponse<BaseResponse>(){

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mAccountRegView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse response) {
                // The response body is not read; the view receives the same name and password the
                // caller passed in.
                mAccountRegView.regAccountSucc(uname,upsw);
            }
        });
    }
}
