/*
 * Shows a one-time prompt offering to save the just-used login credentials as an image, then
 * carries on with the login. showSaveAccountNotice reads a preference flag: when it is set, it
 * builds a UserBean from the account, uid and token and hands it to checkCert directly; otherwise
 * it starts this activity with those values as intent extras. Inside the activity, the back key,
 * the back button and the next button all go through skip_without_save. The save button first
 * requests storage permissions and continues in onRequestPermissionsResult. Every exit path sets
 * the same flag and finishes, so later calls skip the prompt.
 */
package com.valrovan.official.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.io.File;

public class SaveAccountActivity extends BaseActivity {
    public static final String EXTRA_UNAME = "username";
    public static final String EXTRA_PSW = "psw";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "token";
    public static final String IS_AUTO_LOGIN = "is_auto_login";

    private RelativeLayout mBackBtn;
    private TextView mAccountTxt;
    private TextView mPasswordTxt;
    private Button mSaveAccountBtn;
    private Button mNextBtn;

    private Boolean is_auto_login = false;

    private static Activity mActivity;

    private SaveAccountNoticeEvent clickListener = new SaveAccountNoticeEvent();

    /**
     * Both permissions go in a single request, and REQUEST_PERMISSION_CODE identifies its result
     * in onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int REQUEST_PERMISSION_CODE = 1;

    @Override
    public void onBackPressed() {
        skip_without_save();
    }

    private void initInfo() {
        Intent intent = getIntent();
        // The username and password appear here as plain text, so screenshot captures them along
        // with the rest of the window. mAccountTxt also supplies the image file name.
        mAccountTxt.setText(intent.getStringExtra(EXTRA_UNAME));
        mPasswordTxt.setText(intent.getStringExtra(EXTRA_PSW));
        is_auto_login = intent.getBooleanExtra(IS_AUTO_LOGIN, false);
    }

    private class SaveAccountNoticeEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves all three views, so the clicked view's id selects the action.
            if (v.getId() == mBackBtn.getId()) {
                skip_without_save();
            } else if (v.getId() == mSaveAccountBtn.getId()) {
                // 保存账密需要存储权限，结果见 onRequestPermissionsResult
                requestPermissions(PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            } else if (v.getId() == mNextBtn.getId()) {
                skip_without_save();
            }
        }
    }

    public static void showSaveAccountNotice(Activity activity, String uname, String passwd,
                                             String uid, String token, Boolean is_auto_login) {
        mActivity = activity;
        // The file name and key must match the ones written in skip and skip_without_save. Because
        // the default is false, the first call on a fresh install shows the prompt.
        PreferencesHelper prefHelper = new PreferencesHelper(activity, "ln5_show_account");
        boolean isShowSaveAccount = prefHelper.getBoolean("ln5_is_show_save_account", false);
        if (isShowSaveAccount) {
            UserBean userBean = new UserBean();
            userBean.setAccount(uname);
            userBean.setUnion_uid(uid);
            userBean.setLogin_token(token);
            checkCert(userBean);
            is_auto_login.booleanValue();
            Log.e("isShowSaveAccount-", "已经提示过保存账密，不再提示");
        } else {
            Intent intent = new Intent(activity, SaveAccountActivity.class);
            intent.putExtra(EXTRA_UNAME, uname);
            intent.putExtra(EXTRA_PSW, passwd);
            intent.putExtra(EXTRA_UID, uid);
            intent.putExtra(EXTRA_TOKEN, token);
            intent.putExtra(IS_AUTO_LOGIN, is_auto_login);
            activity.startActivity(intent);

            Log.e("isShowSaveAccount-", "首次提示保存账密，后续不再提示");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_bind_notice"));
        setupViews();
        setListener();
        initInfo();
    }


    private void setupViews() {
        mBackBtn = (RelativeLayout) findViewById(id("ln5_bind_notice_account_back_ibtn"));
        mAccountTxt = (TextView) findViewById(id("ln5_bind_notice_account_txt"));
        mPasswordTxt = (TextView) findViewById(id("ln5_bind_notice_password_txt"));
        mSaveAccountBtn = (Button) findViewById(id("ln5_bind_notice_save_btn"));
        mNextBtn = (Button) findViewById(id("ln5_bind_notice_next_btn"));
    }

    private void setListener() {
        mBackBtn.setOnClickListener(clickListener);
        mSaveAccountBtn.setOnClickListener(clickListener);
        mNextBtn.setOnClickListener(clickListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE because it comes
            // first in PERMISSIONS_STORAGE. An empty array, from an interrupted request, counts as
            // a denial. Denial still continues the login through skip(false), just without the
            // image.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 保存账密并完成自动登录动作
                skip(true);
            } else {
                Toast.makeText(SaveAccountActivity.this, "无法访问相册", Toast.LENGTH_SHORT).show();
                skip(false);
            }
        }
    }

    private void skip(boolean is_with_save_account) {
        if (is_with_save_account) {
            // 保存账密
            screenshot();
        }
        // 自动登录
        Intent intent = getIntent();
        // The bean is rebuilt from the intent extras, not from the text views, and carries no
        // password.
        UserBean userBean = new UserBean();
        userBean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        userBean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        userBean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(userBean);
        is_auto_login.booleanValue();
        // The flag is written before finish, so the next showSaveAccountNotice takes the branch
        // that skips the prompt.
        new PreferencesHelper(this, "ln5_show_account").setBoolean("ln5_is_show_save_account", true);
        finish();
    }

    /**
     * Performs the same steps as skip(false). Back presses and both buttons other than save end up
     * here.
     */
    private void skip_without_save() {
        // 自动登录
        Intent intent = getIntent();
        UserBean userBean = new UserBean();
        userBean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        userBean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        userBean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(userBean);
        is_auto_login.booleanValue();
        new PreferencesHelper(this, "ln5_show_account").setBoolean("ln5_is_show_save_account", true);
        finish();
    }

    private void screenshot() {
        String account = mAccountTxt.getText().toString();
        // With account "alice", the path becomes <app external files dir>/valrovan/save/alice.png,
        // so images are keyed by the account name alone.
        File substore = new File(getExternalFilesDir(null), "valrovan");
        File imgFile = new File(substore, "save" + File.separator + account + ".png");
        // An existing image for the same account is left untouched. Only the root view of the save
        // button, meaning the whole window, is passed to systemScreenshot.
        if (!imgFile.exists()) {
            // Save a screenshot of the account view
            BaseActivity.systemScreenshot(imgFile, mSaveAccountBtn.getRootView());
        }
    }

}
