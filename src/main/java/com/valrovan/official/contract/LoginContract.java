/*
 * Pairs the login view with its presenter, which runs guest, password, SMS and token logins,
 * manages stored login records and hands the logged-in user to onLoginSuccess.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

import java.util.List;

public interface LoginContract {

    interface View extends IBaseView {
        void onLoginSuccess(UserBean user);
    }

    interface Presenter extends IBasePresenter {

        void doGuestLogin();

        void doLogin(UserBean user);

        void doSmsLogin(UserBean bean);

        void doTokenLogin(UserBean bean);

        UserBean getLastUser();

        List<UserBean> getLoginRecord();

        void removeLoginRecord(String account);
    }
}
