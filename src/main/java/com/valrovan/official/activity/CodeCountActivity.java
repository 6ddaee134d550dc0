/*
 * Collects a six-digit SMS code for a phone number and logs the user in with it. startIndex passes
 * the number as the "phoneNum" extra; onCreate builds a login presenter and a registration
 * presenter, fills the views and requests a code at once. The registration presenter reports back
 * through refeshSmsCountDown, smsCountDownFinish and sendSmsSucc, which switch between the
 * countdown text and the resend button and show toasts. Typing goes into one EditText with a
 * hidden cursor, and a TextWatcher mirrors each character into six TextViews; when the sixth
 * character arrives the keyboard is hidden and doSmsLogin is called, and onLoginSuccess closes the
 * screen.
 */
package com.valrovan.official.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.contract.impl.MobileRegistPresenter;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class CodeCountActivity extends BaseActivity implements MobileRegistContract.View,LoginContract.View {
    private RelativeLayout mBackBtn, mCloseBtn;
    private Toast toast;
    private TextView mPhoneTxt, mCountTxt;
    private RelativeLayout mCountTxtLay;
    private Button mReSendCodeBtn;
    private MobileRegistContract.Presenter mPresenter;
    private LoginContract.Presenter mLoginPresenter;
    /**
     * One listener shared by the back, close and resend controls, which dispatches on the clicked
     * view's id.
     */
    private CodeCountEventListener mEvent = new CodeCountEventListener();
    private EditText editText;
    private TextView textView1,textView2,textView3,textView4,textView5,textView6;
    private String phoneNumber;
    private List<TextView> mTextViewList = new ArrayList<TextView>();

    private class CodeCountEventListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Back and close both just finish this activity; neither presenter is told.
            if (view.getId() == mBackBtn.getId()) {
                CodeCountActivity.this.finish();
            } else if (view.getId() == mCloseBtn.getId()) {
                CodeCountActivity.this.finish();
            } else if (view.getId() == mReSendCodeBtn.getId()) {
                sendCode();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Hides the resend button and shows the countdown right after asking for a code;
     * smsCountDownFinish reverses this when the presenter's countdown ends.
     */
    private void sendCode(){
        mPresenter.sendSmsCodeForLogin(phoneNumber);
        mReSendCodeBtn.setVisibility(View.GONE);
        mCountTxtLay.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        mBackBtn = (RelativeLayout) findViewById(id("ln5_phone_code_back_btn"));
        mCloseBtn = findViewById(id("ln5_phone_code_close_btn"));
        mPhoneTxt = findViewById(id("ln5_phone_code_user_phone"));
        mCountTxtLay = findViewById(id("ln5_phone_code_txt_layout"));
        mCountTxt = findViewById(id("ln5_phone_code_count"));
        mReSendCodeBtn = findViewById(id("ln5_phone_resend_code"));

        editText = findViewById(id("ln5_phone_code_edittext"));
        textView1 = findViewById(id("ln5_phone_code_text_view1"));
        textView2 = findViewById(id("ln5_phone_code_text_view2"));
        textView3 = findViewById(id("ln5_phone_code_text_view3"));
        textView4 = findViewById(id("ln5_phone_code_text_view4"));
        textView5 = findViewById(id("ln5_phone_code_text_view5"));
        textView6 = findViewById(id("ln5_phone_code_text_view6"));

        // Order matters: index j in this list is the box for the (j+1)th typed character.
        mTextViewList.add(textView1);
        mTextViewList.add(textView2);
        mTextViewList.add(textView3);
        mTextViewList.add(textView4);
        mTextViewList.add(textView5);
        mTextViewList.add(textView6);

        //设置光标透明
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty input paints all six boxes with a "-" in the hint colour.
                if (charSequence.toString().length()==0 || charSequence.equals(null))
                {
                    for (int j = 0 ; j < 6; j ++ ) {
                        mTextViewList.get(j).setText("-");
                        mTextViewList.get(j).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
                    }
                } else {
                    // Every box is reset first so that deleting characters clears the boxes past
                    // the new length. Then the first len boxes get the typed characters in the
                    // input colour; for example "482" fills boxes one to three with 4, 8 and 2 and
                    // leaves boxes four to six as "-".
                    for (int j = 0 ; j < 6; j ++ ) {
                        mTextViewList.get(j).setText("-");
                        mTextViewList.get(j).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_hint_txt")));
                    }
                    int len = charSequence.toString().length();
                    for (int j = len;j > 0;j--) {
                        String str = charSequence.toString(); //将输入的内容转换为String形式
                        String result = String.valueOf(str.charAt(j-1)); //得到当前TextChanged当前的内容
                        mTextViewList.get(j-1).setText(result); //设置TextView的内容到第j个TextView上
                        mTextViewList.get(j-1).setTextColor(getContext().getResources().getColor(ResourcesUtil.get().getColor("ln5sdk_edit_txt")));
                    }
                }
                // Login fires on each change that leaves exactly six characters, with the phone
                // number as account and the typed text as the code.
                if (charSequence.toString().length() == 6 ) {
                    hintKbTwo();
                    UserBean userBean = new UserBean();
                    userBean.setAccount(phoneNumber);
                    userBean.setSms_code(charSequence.toString());
                    mLoginPresenter.doSmsLogin(userBean);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mBackBtn.setOnClickListener(mEvent);
        mCloseBtn.setOnClickListener(mEvent);
        mReSendCodeBtn.setOnClickListener(mEvent);
        mPhoneTxt.setText(phoneNumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln5_phone_code"));
        // This activity serves as the view for both presenters; the registration presenter comes
        // from getInstance rather than a constructor.
        mLoginPresenter = new LoginPresenter(this, this);
        mPresenter = MobileRegistPresenter.getInstance(this,this);
        phoneNumber = getIntent().getStringExtra("phoneNum");
        setupViews();
        mPresenter.refreshRegView(this);
        // A code is requested here on every creation, before the user taps anything.
        mPresenter.checkSmsState(1);
        sendCode();
    }

    @Override
    public void regMobileSucc(String phoneNum, String sms_code) {

    }

    @Override
    public void onLoginSuccess(UserBean userInfo) {
        // The logged-in user is passed to checkCert before this screen closes.
        BaseActivity.checkCert(userInfo);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the registration view again each time the screen returns to the foreground.
        mPresenter.refreshRegView(this);
    }

    @Override
    public void refeshSmsCountDown(int remainSec) {
        mCountTxt.setText(remainSec + "s");
    }

    @Override
    public void sendSmsSucc(String account,boolean isRegin) {
        // isRegin picks between a code-sent toast and a sending-too-often toast, both centred on
        // screen.
        if(isRegin){
            toast = Toast.makeText(CodeCountActivity.this, "验证码已发送", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = Toast.makeText(CodeCountActivity.this, "验证码发放过于频繁，请稍后再试", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean isAgreeProto() {
        // Always reports that the protocol has not been agreed to on this screen.
        return false;
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
    }

    @Override
    public void smsCountDownFinish() {
        // Countdown finished: the timer row is hidden and the resend button returns.
        mCountTxtLay.setVisibility(View.GONE);
        mReSendCodeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The number given here is the only source of phoneNumber, read back in onCreate.
     */
    public static void startIndex(Activity activity,String phoneNum) {
        Intent intent = new Intent(activity, CodeCountActivity.class);
        intent.putExtra("phoneNum",phoneNum);
        activity.startActivity(intent);
    }
}
