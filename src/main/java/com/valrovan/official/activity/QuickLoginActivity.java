/*
 * Shows the last account used, with a dropdown of saved accounts, and lets the user log in with it
 * in one tap. QuickLoginPresenter does the login and supplies account data, then calls back into
 * this activity's View methods to update the screen. onCreate sets the layout, builds the
 * presenter, finds the views, wires listeners, and then shows the last account. If there is no
 * last account, the screen hands over to the index screen and closes. Leaving through back or the
 * close button reports a -102 login failure.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.QuickLoginContract;
import com.valrovan.official.contract.impl.QuickLoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ClickDebouncer;
import com.valrovan.sdk.common.util2.TimeUtil;
import com.valrovan.official.vo.UserBean;

/**
 * 描述：快速登录界面
 */
public class QuickLoginActivity extends BaseActivity implements QuickLoginContract.View {
    /**
     * One object serves as the click, focus and dismiss listener for this screen.
     */
    private LoginActivityEvent mEvent = new LoginActivityEvent();
    private QuickLoginContract.Presenter mQuickLoginPresenter;
    private ListView mAccountListView;
    private PopupWindow mDropdownWindow;
    private Button mLoginBtn;
    private TextView mToOtherAccountTv;
    private RelativeLayout mCloseBtn;
    private LinearLayout mShowLyAccountList, mLastAccountView;
    private ImageView mLogo;

    private static final String EXTRA_USERNAME = "extra_username", EXTRA_TOKEN = "extra_token";

    private void initAccount() {
        Intent intent = getIntent();
        // The presenter supplies the account. showLastAccount handles a null result by leaving
        // this screen.
        UserBean lastAccount = mQuickLoginPresenter.getLastAccount();
        showLastAccount(lastAccount);

    }


    /**
     * 初始化监听
     */
    private void setListener() {
        mLoginBtn.setOnFocusChangeListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        // The login button's click listener is installed through ClickDebouncer rather than set
        // directly.
        ClickDebouncer.setDebouncedClickListener(mLoginBtn, mEvent);
        mShowLyAccountList.setClickable(true);
        mShowLyAccountList.setOnClickListener(mEvent);
        mToOtherAccountTv.setOnClickListener(mEvent);
    }

    /**
     * 初始化。
     */
    private void setupViews() {
        mLoginBtn = (Button) findViewById(id("ln5_btn_login_quick_login"));
        mCloseBtn = (RelativeLayout) findViewById(id("ln5_imb_login_quick_close"));
        mShowLyAccountList = (LinearLayout) findViewById(id("ln5_ly_show_account_list"));
        mToOtherAccountTv = (TextView) findViewById(id("ln5_tv_other_account_login"));
        mLastAccountView = (LinearLayout) findViewById(id("ln5_rly_login_quick_last"));
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Inflated with no parent, so the list lives only inside the popup and not in the activity
        // layout.
        View view = mLayoutInflater.inflate(layout("ln5_account_list_window"),
                null, false);
        mAccountListView = (ListView) view.findViewById(id("ln5_lv_account_list"));

        mLogo = (ImageView) findViewById(id("ln5_imv_login_quick_logo"));

        // Created at 0x0 and focusable. The real size is set each time in showAccountList.
        mDropdownWindow = new PopupWindow(view, 0, 0, true);
        if (Build.VERSION.SDK_INT >= 3) {
            // Lets a touch outside the popup dismiss it, which also triggers onDismiss.
            mDropdownWindow.setOutsideTouchable(true);
        }
        if (Build.VERSION.SDK_INT >= 4) {
            mDropdownWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        }
        // INVISIBLE keeps the logo's space, so the layout does not shift.
        if (ValroVanContext.initResultBean.isHideAllValroVan) {
            mLogo.setVisibility(View.INVISIBLE);
        }

        mDropdownWindow.setAnimationStyle(style("ln4_style_window_dropdown"));
        // Every dismissal redraws the row with the account the presenter picks, so a selection
        // from the list shows up here.
        mDropdownWindow.setOnDismissListener(mEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen too when the forgot-password flow reports that it finished.
        if (requestCode == ForgetPasswordActivity.REQUEST_CODE && resultCode == ForgetPasswordActivity.RESULT_FINISH) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void startLogin(Activity activity) {
        Intent intent = new Intent(activity, QuickLoginActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Back counts as cancelling login: it reports -102 and closes.
        mEvent.back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_login_quick"));
        // The presenter gets this activity as both context and view. initAccount runs last because
        // it needs the presenter and the views found in setupViews.
        mQuickLoginPresenter = new QuickLoginPresenter(this, this);
        setupViews();
        setListener();
        initAccount();
    }


    @Override
    public void onLoginSuccess(UserBean userBean) {
        // checkCert runs before the screen closes.
        checkCert(userBean);
        finish();
    }


    /**
     * 点击事件集合。
     */
    private class LoginActivityEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, PopupWindow.OnDismissListener {


        void back() {
            CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
            QuickLoginActivity.this.finish();
        }

        @Override
        public void onClick(View v) {
            // Dispatch compares view ids, so these views need distinct ids.
            if (v.getId() == mLoginBtn.getId()) {
                mQuickLoginPresenter.quickLogin();
            } else if (v.getId() == mShowLyAccountList.getId()) {
                mQuickLoginPresenter.getAccountList();
            } else if (v.getId() == mToOtherAccountTv.getId()) {
                toOtherLogin();
            } else if (v.getId() == mCloseBtn.getId()) {
                // Same cancel report as back.
                CallbackHelper.onLoginFailure(-102, string("ln4_index_cancel"));
                finish();
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        @Override
        public void onDismiss() {
            showLastAccount(mQuickLoginPresenter.getDismissShowAccount());
        }
    }


    @Override
    public void showAccountList(DropdownAdapter dropdownAdapter) {
        if (mDropdownWindow != null) {
            mDropdownWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The popup is as wide as the last-account row, and the negative y offset places it
            // over that row. Below KitKat it is never shown, although the adapter is still set.
            mDropdownWindow.setWidth(mLastAccountView.getWidth());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mDropdownWindow.showAsDropDown(mLastAccountView, 0, -mLastAccountView.getHeight(), Gravity.NO_GRAVITY);
            }
        }
        mAccountListView.setAdapter(dropdownAdapter);
    }

    @Override
    public void showLastAccount(UserBean lastAccount) {
        // Dismissing fires onDismiss, which calls this method again with the presenter's account.
        // That call finds the window closed and does not loop.
        if (mDropdownWindow != null && mDropdownWindow.isShowing()) {
            mDropdownWindow.dismiss();
        }
        // With no account to show, the screen opens the index screen and closes.
        if (lastAccount == null) {
            IndexActivity.startIndex(this, false);
            finish();
            return;
        }
        ((TextView) findViewById(id("ln5_tv_login_quick_account"))).setText(lastAccount.getAccount());
        long last_time = lastAccount.getLast_time();
        ((TextView) findViewById(id("ln5_tv_login_quick_last_date"))).setText(string("ln5_login_last_time") + ((last_time != 0) ? TimeUtil.formatTime(last_time) : ""));

        // Account types other than phone or simple get the guest icon.
        if (lastAccount.getAccount_type() == UserBean.PHONE_TYPE) {
            findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_phone_account"));
        } else if (lastAccount.getAccount_type() == UserBean.SIMPLE_TYPE) {
            if (ValroVanContext.initResultBean.isHideAllValroVan) {
                findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_normal_no_ln_account"));
            } else {
                findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_normal_account"));
            }
        } else {
            findViewById(id("ln5_img_login_quick_account_type")).setBackgroundResource(drawable("ln5_icon_guest_account"));
        }
        findViewById(id("ln5_ly_show_account_list")).setVisibility(View.VISIBLE);
        findViewById(id("ln5_imv_account_list")).setVisibility(View.VISIBLE);
    }


    @Override
    public void toOtherLogin() {
        // Opens the index screen but does not finish this one, so it stays underneath.
        IndexActivity.startIndex(this, true);
    }
}
