/*
 * Resets a forgotten password through an SMS code. sendSmsCode validates the phone number,
 * requests a code and starts the countdown, whose ticks the listener forwards as whole seconds;
 * checkSmsState redraws a running countdown when the view returns. doReset validates number and
 * code locally, submits them with the new password, and on success returns the number and new
 * password to the view.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {

    private ForgetPasswordContract.View mForgotView;
    private Context mContext;

    private UserManager mUserManager;
    private SmsCountdownManager mSmsManager;

    public ForgetPasswordPresenter(Context context, ForgetPasswordContract.View view) {
        mContext = context;
        mForgotView = view;

        mUserManager = UserManager.getInstance(context);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 30999 ms left shows as 30 seconds.
            mForgotView.refeshSmsCountDown((int)millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            mForgotView.smsCountDownFinish();
        }
    };

    @Override
    public void checkSmsState() {
        // When the countdown has ended the view keeps its current state; a countdown still running
        // puts the view back in the sent state, shows the seconds left and reattaches the
        // listener.
        if (mSmsManager.isFinished()) {//短信倒计时结束
        } else {
            mForgotView.sendSmsSucc();
            mForgotView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
            mSmsManager.setCountdownListener(mCountdownListener);
        }
    }

    @Override
    public void doReset(final String mobileno, String authcode, final String newpasswrd) {
        Pair<Boolean, String> checkMobileNo = mUserManager.checkPhoneNo(mobileno);
        // A failed check shows the pair's message and ends the call before any request; the phone
        // check runs before the code check.
        if (!checkMobileNo.first) {
            mForgotView.showError(checkMobileNo.second);
            return;
        }
        Pair<Boolean, String> checkVerifyCode = mUserManager.checkPhoneAuthCode(authcode);
        if (!checkVerifyCode.first) {
            mForgotView.showError(checkVerifyCode.second);
            return;
        }

        mUserManager.doForgotPassword(mContext, mobileno, authcode, newpasswrd, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse response) {
                // The view receives the submitted number and new password, not values taken from
                // the response.
                mForgotView.resetSuccess(mobileno, newpasswrd);
            }
        });
    }

    @Override
    public void sendSmsCode(final String mobileNo) {
        Pair<Boolean, String> checkMobileNo = mUserManager.checkPhoneNo(mobileNo);
        if (!checkMobileNo.first) {
            mForgotView.showError(checkMobileNo.second);
            return;
        }

        mUserManager.sendForgotSmsCode(mContext, mobileNo, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse response) {
                mForgotView.sendSmsSucc();
                // The listener is set before start() so ticks from the new countdown reach this
                // view.
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }
}
