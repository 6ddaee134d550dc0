/*
 * Pairs the quick-login view with its presenter: the presenter supplies the account dropdown and
 * last account and performs quick login, while the view shows them, reports success or switches to
 * another login.
 */
package com.valrovan.official.contract;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.vo.UserBean;

public interface QuickLoginContract {

    interface View extends IBaseView {
        void showAccountList(DropdownAdapter adapter);
        void showLastAccount(UserBean user);
        void onLoginSuccess(UserBean user);
        void toOtherLogin();
    }

    interface Presenter extends IBasePresenter {
        void getAccountList();
        void quickLogin();
        UserBean getLastAccount();

        UserBean getDismissShowAccount();
    }
}
