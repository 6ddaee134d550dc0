package com.valrovan.official.contract;

/**
 * Contract for binding a phone number with an SMS code.
 */
public interface BindContract {

    interface View extends IBaseView {
        void sendSmsSucc();

        void smsCountDownFinish();

        void refeshSmsCountDown(int seconds);

        void bindSucc(String phoneNo);
    }

    interface Presenter extends IBasePresenter {
        /**
         * authCode is the SMS code sent to phoneNo by sendSmsCode.
         */
        void bindPhone(String phoneNo, String authCode);

        void checkSmsState();

        void sendSmsCode(String phoneNo);
    }
}
