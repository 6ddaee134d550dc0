package com.valrovan.official.contract;

/**
 * Contract for registering with an account name and password.
 */
public interface AccountRegContract {

    interface View extends IBaseView {
        /**
         * Lets the presenter ask the view for the agreement state before it sends a registration.
         */
        boolean isAgreeProto();

        void regAccountSucc(String account, String password);
    }

    interface Presenter extends IBasePresenter {
        void regAccount(String account, String password);
    }
}
