/*
 * Runs the account login screen. onCreate inflates the layout, binds the widgets and attaches one
 * shared LoginActivityEvent handler, then pre-fills the account field from either the username and
 * token extras written by startLogin or the presenter's last user. LoginActivityEvent.onClick
 * routes each click by view id to login, guest login, registration, password reset, back or close.
 * Logins go through LoginPresenter, which is handed this activity and whose success path ends in
 * onLoginSuccess. A PopupWindow backed by DropdownAdapter holds the saved login records, and
 * removing a row deletes it from both the presenter and the adapter's list.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.util.ClickDebouncer;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LoginActivity extends BaseActivity implements LoginContract.View {

    /**
     * Intent extra keys shared by startLogin, which writes them, and initAccount, which reads
     * them; the token is only read when the username is also present.
     */
    private static final String EXTRA_USERNAME = "extra_username";

    private static final String EXTRA_TOKEN = "extra_token";

    /**
     * When this extra is false, both the back and close buttons are hidden; a missing extra counts
     * as true.
     */
    private static final String EXTRA_ISSHOWBACK = "isShowbackAndClose";

    private EditText mAccountEdt;

    private ImageView mPswSeeView;

    private EditText mPswEdt;

    private RelativeLayout mPswSeeBtn;

    private Button mSubmitBtn;

    private TextView mGuestLoginTxt;

    private TextView mRegisterTxt;

    private TextView mRegisterHintTxt;

    private Button mForgotPswTxt;

    private RelativeLayout mBackIBtn;

    private RelativeLayout mCloseBtn;

    private PopupWindow mDropdownWindow;

    private DropdownAdapter mAdapter;

    /**
     * True while the password is shown in plain text; psw_can_see_or_no flips it together with the
     * transformation method and the icon.
     */
    private Boolean isPswCanSee = false;

    /**
     * A single handler instance receives every click, focus change and popup dismissal on this
     * screen.
     */
    private LoginActivityEvent mEvent = new LoginActivityEvent();

    /**
     * Built during field initialisation, so the presenter is handed this activity before onCreate
     * runs.
     */
    private LoginContract.Presenter mLoginPres = new LoginPresenter(this,this);

    /**
     * Set by the account TextWatcher when the text is non-empty and unchanged by an edit.
     */
    private boolean isChangeAccount = false;

    /**
     * Account text captured in beforeTextChanged so that onTextChanged can compare against it.
     */
    private String user = "";

    private boolean isShowbackAndClose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_login"));
        // Order matters: setListener and initAccount both dereference the widget fields that
        // setupViews assigns, so those calls would throw a NullPointerException if run first.
        setupViews();
        setListener();
        initAccount();
    }

    /**
     * When both extras are present, the passed username wins; otherwise the presenter's last user
     * is used. If that user is null, nothing is filled and the back and close buttons stay visible
     * whatever the extra says.
     */
    private void initAccount(){
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_USERNAME)
                && intent.hasExtra(EXTRA_TOKEN)) {
            // This local hides the user field; the bean it builds fills in the account.
            UserBean user = new UserBean();
            user.setAccount(intent.getStringExtra(EXTRA_USERNAME));
            user.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
            // selectAccount only sets the account text, so the token on this bean is not read
            // there; setting the text also fires the account TextWatcher, which clears the
            // password field.
            mEvent.selectAccount(user);
            // Only an explicit false hides the buttons, because the default passed here is true.
            if (!intent.getBooleanExtra(EXTRA_ISSHOWBACK,true)){
                mBackIBtn.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.GONE);
            }
        } else {
            UserBean lastLoginUser = mLoginPres.getLastUser();
            if (null != lastLoginUser) {
                mEvent.selectAccount(lastLoginUser);
                if (!intent.getBooleanExtra(EXTRA_ISSHOWBACK,true)){
                    mBackIBtn.setVisibility(View.GONE);
                    mCloseBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Submit and guest login are registered through ClickDebouncer, and every other view gets
     * mEvent as a plain listener.
     */
    private void setListener(){
        ClickDebouncer.setDebouncedClickListener(mSubmitBtn,mEvent);
        ClickDebouncer.setDebouncedClickListener(mGuestLoginTxt,mEvent);
        mRegisterTxt.setOnClickListener(mEvent);
        mForgotPswTxt.setOnClickListener(mEvent);
        mBackIBtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mPswEdt.setOnFocusChangeListener(mEvent);
        mPswSeeBtn.setOnClickListener(mEvent);
    }

    /**
     * Binds widgets by resource name, hides the guest and register entries according to the init
     * flags, builds the login-record popup and attaches the account TextWatcher.
     */
    private void setupViews(){
        // 手机号/账号
        mAccountEdt = (EditText) findViewById(id("ln5_login_accout_edt"));
        // 密码
        mPswEdt = (EditText) findViewById(id("ln5_login_psw_edt"));
        // 密码可视按钮背景容器
        mPswSeeBtn = (RelativeLayout) findViewById(id("ln5_login_password_see"));
        // 密码可视按钮
        mPswSeeView = (ImageView) findViewById(id("ln5_login_password_see_btn"));

        mSubmitBtn = (Button) findViewById(id("ln5_login_submit_btn"));

        mGuestLoginTxt = (TextView) findViewById(id("ln5_login_guest_txt"));

        mRegisterTxt = (TextView) findViewById(id("ln5_register_txt"));

        mRegisterHintTxt = (TextView) findViewById(id("ln5_login_register_hint_txt"));

        mForgotPswTxt = (Button) findViewById(id("ln5_login_forget_psw_btn"));

        mBackIBtn = (RelativeLayout) findViewById(id("ln5_login_back_btn"));

        mCloseBtn = (RelativeLayout) findViewById(id("ln5_login_close_btn"));

        ImageView guest_img = (ImageView) findViewById(id("ln5_login_guest_img"));

        // INVISIBLE keeps the hidden guest entry's space in the layout, so the surrounding views
        // do not shift.
        if (!ValroVanContext.initResultBean.isGuest){
            guest_img.setVisibility(View.INVISIBLE);
            mGuestLoginTxt.setVisibility(View.INVISIBLE);
        }

        if (!ValroVanContext.initResultBean.isReg){
            mRegisterTxt.setVisibility(View.INVISIBLE);
            mRegisterHintTxt.setVisibility(View.INVISIBLE);
        }

        // Inflated with a null parent, so the root layout params from the XML are not applied.
        View recordWindow = LayoutInflater.from(this).inflate(layout("ln4_login_record_window"), null);
        ListView iRecordList = (ListView) recordWindow.findViewById(id("ln4_login_record_list"));

        // The adapter keeps the list returned by getLoginRecord, and row removal changes that same
        // list.
        mAdapter = new DropdownAdapter(mLoginPres.getLoginRecord());
        iRecordList.setAdapter(mAdapter);
        // Created with zero width and height and as focusable, so the popup needs a size before it
        // can show any content.
        mDropdownWindow = new PopupWindow(recordWindow, 0, 0, true);
        mDropdownWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable background is set together with setOutsideTouchable so that a
        // touch outside the popup dismisses it.
        mDropdownWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        mDropdownWindow.setAnimationStyle(style("ln4_style_window_dropdown"));
        mDropdownWindow.setOnDismissListener(mEvent);

        mAccountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Captures the text before the edit, e.g. "ab" before a "c" is typed.
                user = charSequence.toString();
                Log.e("test", "2-" + charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String str = charSequence.toString();
                // Rewrites the field only when the reported text differs from its content; an
                // unconditional setText here would re-enter this watcher on every call.
                if (!mAccountEdt.getText().toString().equals(str)) {
                    mAccountEdt.setText(str);
                    // Moves the cursor to the end, e.g. after the text "abc" the selection is 3.
                    mAccountEdt.setSelection(str.length());
                }
                // Any account change, including a pre-fill through selectAccount, empties the
                // password field.
                mPswEdt.setText("");
                // The flag is set only when the old text was non-empty and equals the new text,
                // e.g. "abc" before and "abc" after; an empty old text never sets it.
                if (!user.equals("") && user.equals(charSequence.toString())) {
                    isChangeAccount = true;
                }
                Log.e("test","1-"+charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("test","3-"+editable.toString());
            }
        });

    }

    /**
     *过滤特殊字符
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母和数字
        String regEx = "[^a-zA-Z0-9]";
        // Removes every character outside ASCII letters and digits, e.g. "a_b 1!" becomes "ab1";
        // by then no whitespace is left for trim to strip.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void onLoginSuccess(UserBean user) {
        // checkCert runs on the logged-in user before this screen closes.
        checkCert(user);
        finish();
    }

    /**
     * onClick dispatches by comparing view ids, so each wired view needs a distinct id for its
     * branch to be reached.
     */
    private class LoginActivityEvent implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener,
            View.OnFocusChangeListener,
            PopupWindow.OnDismissListener{

        // 展示账户列表
        void showAccountList(){

        }

        // 从列表中选择账户
        void selectAccount(UserBean user){
            mAccountEdt.setText(user.getAccount());
        }

        // 移除列表中账户
        void removeAccount(String id){
            // The account string is passed as the record id, because DropdownAdapter's remove
            // handler supplies getAccount().
            mLoginPres.removeLoginRecord(id);
        }


        /**
         * Rejects an account or password that is empty or equal to its hint string, showing a
         * toast and sending nothing. Only when both pass does it build a UserBean with the account
         * and password and pass it to doLogin.
         */
        void submit(){
            if (!mAccountEdt.getText().toString().equals("") && !mAccountEdt.getText().toString().equals(string("ln4_login_account_hint"))) {
                if (!mPswEdt.getText().toString().equals("") && !mPswEdt.getText().toString().equals(string("ln4_login_psw_hint"))) {
                    UserBean user = new UserBean();
                    user.setAccount(mAccountEdt.getText().toString());
                    user.setPassword(mPswEdt.getText().toString());
                    mLoginPres.doLogin(user);
                } else {
                    Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "手机号/账号不能为空", Toast.LENGTH_SHORT).show();
            }
        }

        // 忘记密码
        void forgetPassword(){
            ForgetPasswordActivity.startForgetPassword(LoginActivity.this);
        }

        // 返回
        void back(){
            finish();
        }

        // 切换密码可见
        void psw_can_see_or_no(){
            // If isPswCanSee is true, the password is currently visible, so this branch masks it
            // again.
            if (isPswCanSee) {
                isPswCanSee = false;
                mPswEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
            } else {
                isPswCanSee = true;
                mPswEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == mSubmitBtn.getId()){
                // 提交
                submit();
            } else if (view.getId() == mRegisterTxt.getId()){
                // 注册
                AccountRegistActivity.startAccountRegist(LoginActivity.this);
            } else if (view.getId() == mGuestLoginTxt.getId()){
                // 游客登录
                mLoginPres.doGuestLogin();
            } else if (view.getId() == mForgotPswTxt.getId()){
                // 忘记密码
                forgetPassword();
            } else if (view.getId() == mBackIBtn.getId()){
                // 返回
                back();
            } else if (view.getId() == mCloseBtn.getId()){
                // The close button calls finish directly, while the back button goes through
                // back(), which also only finishes.
                finish();
            } else if (view.getId() == mPswEdt.getId()){
                onFocusChange(mPswEdt,true);
            } else if (view.getId() == mPswSeeBtn.getId()){
                // 密码可视
                psw_can_see_or_no();
            }
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            if (view.getId() == mPswEdt.getId()){
            } else {
            }
        }

        @Override
        public void onDismiss() {
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the on-screen back button.
        mEvent.back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished reset from ForgetPasswordActivity closes this screen too.
        if (requestCode == ForgetPasswordActivity.REQUEST_CODE
                && resultCode == ForgetPasswordActivity.RESULT_FINISH)
        {
            finish();
        }
        // super is called after the check, so base-class handling runs for every result, including
        // the one that finishes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passing a null user skips the username and token extras, so initAccount falls back to the
     * presenter's last user.
     */
    public static void startLogin(Activity activity,boolean isShowBackAndClose){
        startLogin(activity,null,isShowBackAndClose);
    }

    /**
     * The account and token extras are added only for a non-null user, while the show-back flag is
     * always written, so initAccount reads an explicit value.
     */
    public static void startLogin(Activity activity,UserBean user,boolean isShowBackAndClose){
        Intent intent = new Intent(activity, LoginActivity.class);
        if (null != user) {
            intent.putExtra(EXTRA_USERNAME, user.getAccount());
            intent.putExtra(EXTRA_TOKEN,user.getLogin_token());
        }
        intent.putExtra(EXTRA_ISSHOWBACK,isShowBackAndClose);
        activity.startActivity(intent);
    }

    /**
     * Backs the record popup with the list it is given. Each row binds the account text and a
     * remove button, and both are tagged with the row position.
     */
    private class DropdownAdapter extends BaseAdapter {

        List<UserBean> iRecord;

        Context context;

        public DropdownAdapter(List<UserBean> iRecord) {
            this.iRecord = iRecord;
            context = LoginActivity.this;
        }

        @Override
        public int getCount() {
            return iRecord.size();
        }

        @Override
        public UserBean getItem(int i) {
            return iRecord.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift when a row is removed.
            return i;
        }

        View.OnClickListener onUserSelected = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position that getView stored in the tag.
                int position = (Integer) view.getTag();
                mEvent.selectAccount(getItem(position));
            }
        };

        View.OnClickListener onUserRemoved = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                mEvent.removeAccount(getItem(position).getAccount());
                // Removes the record from the presenter first and then from this list;
                // notifyDataSetChanged rebinds the rows so their position tags match the shorter
                // list.
                iRecord.remove(position);
                notifyDataSetChanged();
            }
        };

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;

            // Holder reuse: a recycled row keeps its holder in its tag, so only new rows are
            // inflated and looked up.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(ResourcesUtil.get().getLayout("ln4_login_record_row"), null);
                holder.iRecordTxt = (TextView) view.findViewById(id("ln4_login_record_txt"));
                holder.iRemoveIbtn = (ImageButton) view.findViewById(id("ln4_login_record_remove_ibtn"));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Text, listeners and tags are set on every bind because a recycled row may have shown
            // another position.
            holder.iRecordTxt.setText(iRecord.get(i).getAccount());
            holder.iRecordTxt.setOnClickListener(onUserSelected);
            holder.iRecordTxt.setTag(i);
            holder.iRemoveIbtn.setOnClickListener(onUserRemoved);
            holder.iRemoveIbtn.setTag(i);
            return view;
        }

        class ViewHolder {
            TextView iRecordTxt;
            ImageButton iRemoveIbtn;
        }
    }
}
