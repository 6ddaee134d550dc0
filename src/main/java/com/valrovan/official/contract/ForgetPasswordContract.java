package com.valrovan.official.contract;

/**
 * Contract for resetting a password by phone number and SMS code.
 */
public interface ForgetPasswordContract {

    interface View extends IBaseView {
        void resetSuccess(String account, String password);

        void sendSmsSucc();

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();
    }

    interface Presenter extends IBasePresenter {
        void checkSmsState();

        /**
         * Arguments come in the order mobile, SMS code, new password, the same order
         * createForgotPwdRequest takes.
         */
        void doReset(String mobileNo, String authCode, String newPassword);

        void sendSmsCode(String mobileNo);
    }
}
