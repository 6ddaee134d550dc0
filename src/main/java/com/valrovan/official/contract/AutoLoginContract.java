package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

/**
 * Auto login contract: logs in again with the stored account and token.
 */
public interface AutoLoginContract {

    interface View extends IBaseView {
        void onGetAutoLoginUser(UserBean user);

        void onLoginSuccess(UserBean user);
    }

    interface Presenter extends IBasePresenter {
        void doAutoLogin();

        /**
         * A lookup only; the result arrives in onGetAutoLoginUser, apart from any login through
         * doAutoLogin.
         */
        void tryGetAutoLoginUser();
    }
}
