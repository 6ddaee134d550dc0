/*
 * Binds a phone number to the current account by SMS code. sendSmsCode validates the number, asks
 * the server to send a code and, on success, starts the SMS countdown, whose ticks this presenter
 * forwards to the view as whole seconds; checkSmsState restores that display when the view is
 * shown again mid-countdown. bindPhone validates number and code locally before submitting them.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.BindContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class BindPresenter implements BindContract.Presenter {

    private Context mContext;
    private BindContract.View mBindView;

    private UserManager mUserManager;
    private SmsCountdownManager mSmsManager;

    public BindPresenter(Context context, BindContract.View view) {
        mContext = context;
        mBindView = view;

        mUserManager = UserManager.getInstance(context);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    /**
     * Each tick becomes seconds by integer division: 59500 ms left gives 59, so the shown number
     * is the whole seconds remaining, rounded down.
     */
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            mBindView.refeshSmsCountDown((int)millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            mBindView.smsCountDownFinish();
        }
    };

    @Override
    public void bindPhone(final String phoneNo, final String authCode) {
        //判断用户输入合法性
        Pair<Boolean, String> checkMobileNo = mUserManager.checkPhoneNo(phoneNo);
        // Each check returns a pair of pass flag and message; the first failure is shown and ends
        // the method before any request, with the phone check running before the code check.
        if (!checkMobileNo.first) {
            mBindView.showError(checkMobileNo.second);
            return;
        }
        Pair<Boolean, String> checkVerifyCode = mUserManager.checkPhoneAuthCode(authCode);
        if (!checkVerifyCode.first) {
            mBindView.showError(checkVerifyCode.second);
            return;
        }

        mUserManager.bindMobileNo(mContext, phoneNo, authCode, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mBindView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse response) {
                mBindView.bindSucc(phoneNo);
            }
        });
    }

    @Override
    public void checkSmsState() {
        // A finished countdown needs nothing; otherwise the view is put back in the sent state
        // with the remaining seconds, and this listener is attached again so later ticks reach it.
        if (mSmsManager.isFinished()) {//短信倒计时结束
        } else {
            mBindView.sendSmsSucc();
            mBindView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
            mSmsManager.setCountdownListener(mCountdownListener);
        }
    }

    @Override
    public void sendSmsCode(final String mobileno) {
        Pair<Boolean, String> checkMobileNo = mUserManager.checkPhoneNo(mobileno);
        if (!checkMobileNo.first) {
            mBindView.showError(checkMobileNo.second);
            return;
        }

        mUserManager.sendSmsCodeForBind(mContext, mobileno, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mBindView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse response) {
                mBindView.sendSmsSucc();
                // The listener is attached before start() so ticks of the new countdown reach this
                // view.
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }
}
