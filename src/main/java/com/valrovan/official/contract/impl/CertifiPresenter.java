/*
 * Submits real-name certification for the view. certifi passes name, ID number, phone and auth
 * code to UserManager.certificate without local checks, and maps the response to certifiSucc or
 * the error message to showError.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.contract.CertificationContract;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class CertifiPresenter implements CertificationContract.Presenter {

    private Context mContext;
    private CertificationContract.View mCertifiView;

    private UserManager mUserManager;

    public CertifiPresenter(Context context, CertificationContract.View view) {
        mContext = context;
        mCertifiView = view;

        mUserManager = UserManager.getInstance(context);
    }

    @Override
    public void certifi(String trueName, String certID, String phoneNo, String authCode) {
        mUserManager.certificate(mContext, trueName, certID, phoneNo, authCode, new IResponse<CertificationResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mCertifiView.showError(e.getMessage());
            }

            @Override
            public void onComplete(CertificationResponse response) {
                // is_adult and is_allow_online arrive as integers and become booleans by comparing
                // with zero: 0 gives false, while 1 or any other nonzero value gives true.
                mCertifiView.certifiSucc(response.data.getReal_name(), response.data.getIs_adult() != 0,
                        response.data.getIs_allow_online() != 0, response.data.getCert_msg());
            }
        });
    }
}
