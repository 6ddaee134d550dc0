/*
 * Pairs a presenter that submits name, ID number, phone and SMS code with a view that receives the
 * certified name, the adult and online flags and a message.
 */
package com.valrovan.official.contract;

/**
 * Real-name certification contract.
 */
public interface CertificationContract {

    interface View extends IBaseView {
        void certifiSucc(String realName, boolean isAdult, boolean isAllowOnline, String certMsg);
    }

    interface Presenter extends IBasePresenter {
        void certifi(String trueName, String certID, String phoneNo, String authCode);
    }
}
