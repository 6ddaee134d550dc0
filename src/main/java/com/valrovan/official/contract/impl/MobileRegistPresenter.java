/*
 * Drives a phone-number registration screen and its SMS code flow. Input is checked through
 * UserManager, requests go out asynchronously, and results come back to whichever view is
 * currently attached. One instance is kept per process, so a new screen must hand itself over with
 * refreshRegView before ticks and errors reach it. The countdown comes from a shared
 * SmsCountdownManager. The number and code type of the last send are remembered, so a running
 * countdown is resumed only on the page type that started it, and a repeated send for the same
 * number is skipped.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;

public class MobileRegistPresenter implements MobileRegistContract.Presenter {

    private Context mContext;
    private MobileRegistContract.View mRegView;
    private UserManager mUserManager;
    private SmsCountdownManager mSmsManager;

    /**
     * Created on the first getInstance call; later calls return it unchanged, keeping the Context
     * and view given the first time.
     */
    private static MobileRegistPresenter sInstance;

    /**
     * Values stored in mLastSmsCodeType; its initial 0 matches neither, so checkSmsState resumes
     * no countdown before a send has recorded a type.
     */
    public static final int SMS_CODE_TYPE_LOGIN = 1;
    public static final int SMS_CODE_TYPE_REG = 2;

    /*当前记录的手机号码和验证码发送记录*/
    private String mPhoneNo;
    /*最后一次发送成功的验证码类型*/
    private int mLastSmsCodeType = 0;

    private MobileRegistPresenter(Context context, MobileRegistContract.View view){
        mContext = context;
        mRegView = view;
        mUserManager = UserManager.getInstance(context);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    public static MobileRegistPresenter getInstance(Context context, MobileRegistContract.View view){
        if(sInstance == null){
            sInstance = new MobileRegistPresenter(context, view);
        }
        return sInstance;
    }

    @Override
    public void checkSmsState(int smsCodeType) {
        //如果短信验证码还没有过期，且是同一类型页面发送的验证码，则进行计时刷新页面
        if(mSmsManager.isFinished() || smsCodeType != mLastSmsCodeType){
            if(mSmsManager.isFinished()){
                mRegView.smsCountDownFinish();
            }
        }else{
            // The cast applies before the division, so 59500 ms left becomes 59 seconds.
            mRegView.refeshSmsCountDown((int)mSmsManager.getTimeLeft() / 1000);
            mSmsManager.setCountdownListener(mCountdownListener);
        }
    }

    @Override
    public void refreshRegView(MobileRegistContract.View regView) {
        mRegView = regView;
    }

    /**
     * Reads mRegView on every callback, so after refreshRegView the ticks go to the new view
     * without registering the listener again.
     */
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long leftTime) {
            mRegView.refeshSmsCountDown((int)leftTime / 1000);
        }

        @Override
        public void onFinish() {
            mRegView.smsCountDownFinish();
        }
    };

    @Override
    public void regAccount(final String phoneNo, String authCode, final String psw) {
        // Checks run in a fixed order: agreement, phone, code, then password. The first failure
        // shows its message and nothing is sent.
        if(!mRegView.isAgreeProto()){
            mRegView.showError(mContext.getString(ResourcesUtil.get().getString("ln4_mobile_regist_protocol_check")));
            return;
        }
        Pair<Boolean, String> mobile = mUserManager.checkPhoneNo(phoneNo);
        if(!mobile.first){
            mRegView.showError(mobile.second);
            return;
        }
        Pair<Boolean, String> code = mUserManager.checkPhoneAuthCode(authCode);
        if(!code.first){
            mRegView.showError(code.second);
            return;
        }
        Pair<Boolean, String> psw_result = mUserManager.checkPassword(psw);
        if(!psw_result.first){
            mRegView.showError(psw_result.second);
            return;
        }
        mUserManager.doMobileReg(mContext, phoneNo, authCode, psw, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse result) {
                // Hands the entered number and password back so the view can carry on with them.
                mRegView.regMobileSucc(phoneNo, psw);
            }
        });
    }

    @Override
    public void sendSmsCode(final String phoneNo) {
        Pair<Boolean, String> mobile = mUserManager.checkPhoneNo(phoneNo);
        if(!mobile.first){
            mRegView.showError(mobile.second);
            return;
        }
        // When the countdown is still running for the same number, no new request is made and the
        // view is told the code was already sent.
        if(!mSmsManager.isFinished() && mPhoneNo != null && mPhoneNo.equals(phoneNo)){
            mRegView.sendSmsSucc(mPhoneNo, !mSmsManager.isFinished());
            return;
        }

        mUserManager.sendSmsCodeForReg(mContext, phoneNo, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());
                // A failed send still shows the error and restarts the countdown with the listener
                // attached, but it leaves the remembered number and type as they were.
                if(!mSmsManager.isFinished()){
                    mSmsManager.reset();
                }
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }

            @Override
            public void onComplete(BaseResponse result) {
                // Number and type are stored before the view is notified, so a checkSmsState or
                // repeat send triggered by that notification already sees them.
                mPhoneNo = phoneNo;
                mLastSmsCodeType = SMS_CODE_TYPE_REG;
                mRegView.sendSmsSucc(mPhoneNo, true);

                if(!mSmsManager.isFinished()){
                    mSmsManager.reset();
                }
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }

    @Override
    public void sendSmsCodeForLogin(final String phoneNo) {
        Pair<Boolean, String> mobile = mUserManager.checkPhoneNo(phoneNo);
        if(!mobile.first){
            mRegView.showError(mobile.second);
            return;
        }
        // Same repeat guard as in sendSmsCode, applied to login codes.
        if(!mSmsManager.isFinished() && mPhoneNo != null && mPhoneNo.equals(phoneNo)){
            mRegView.sendSmsSucc(mPhoneNo, mSmsManager.isFinished());
            return;
        }

        mUserManager.sendSmsCodeForLogin(mContext, phoneNo, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onError(ValroVanException e) {
                // Unlike the registration send, a failed login send still records the number and
                // login type, so a later checkSmsState for login resumes this countdown.
                mPhoneNo = phoneNo;
                mLastSmsCodeType = SMS_CODE_TYPE_LOGIN;
                mRegView.showError(e.getMessage());
                if(!mSmsManager.isFinished()){
                    mSmsManager.reset();
                }
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }

            @Override
            public void onComplete(BaseResponse result) {
                mPhoneNo = phoneNo;
                mLastSmsCodeType = SMS_CODE_TYPE_LOGIN;
                mRegView.sendSmsSucc(mPhoneNo, true);

                if(!mSmsManager.isFinished()){
                    mSmsManager.reset();
                }
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }
}
