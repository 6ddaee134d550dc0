/*
 * Pairs the mobile registration view with its presenter: the presenter sends SMS codes and
 * registers accounts, while the view shows countdown seconds, reports success and answers whether
 * the user agreed to the protocol.
 */
package com.valrovan.official.contract;

public interface MobileRegistContract {

    interface View extends IBaseView {
        void sendSmsSucc(String msg, boolean isShowNotice);
        void regMobileSucc(String mobileno, String pwd);
        void refeshSmsCountDown(int seconds);
        void smsCountDownFinish();
        boolean isAgreeProto();
    }

    interface Presenter extends IBasePresenter {

        void sendSmsCode(String mobileno);
        void sendSmsCodeForLogin(String mobileno);
        void regAccount(String mobileno, String authcode, String pwd);
        void checkSmsState(int timeLeft);
        void refreshRegView(MobileRegistContract.View view);

    }
}
