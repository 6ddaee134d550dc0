/*
 * Runs a phone-binding screen that works by SMS code. It inflates its layout by name and connects
 * the close, send-code and submit buttons to a single click listener, which passes the typed text
 * to the presenter. The presenter calls back through the View methods to lock the code button
 * after a send, update its label on each countdown tick, unlock it when the countdown ends, and
 * close the screen after a successful bind. setupViews runs before checkSmsState, so mCodeBtn is
 * already assigned if the check calls back at once.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.contract.BindContract;
import com.valrovan.official.contract.impl.BindPresenter;

/**
 * 绑定手机.
 *
 */
public class BindActivity extends BaseActivity implements BindContract.View {

    private EditText mPhoneEdt;
    private EditText mCodeEdt;
    private Button mCodeBtn;
    private Button mSubmitBtn;
    private RelativeLayout mCloseIbtn;
    private BindContract.Presenter mPresenter;
    /**
     * One instance serves all three buttons and picks the action by comparing view ids.
     */
    private BindEvent mEvent = new BindEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout("ln5_bind"));

        mPresenter = new BindPresenter(this, this);
        setupViews();
        mPresenter.checkSmsState();
    }

    private void setupViews() {

        mCloseIbtn = (RelativeLayout) findViewById(id("ln5_imb_login_quick_close"));

        mPhoneEdt = (EditText) findViewById(id("ln5_edt_bind_phone_num"));

        mCodeEdt = (EditText) findViewById(id("ln5_edt_bind_phone_code"));

        mCodeBtn = (Button) findViewById(id("ln5_btn_bind_phone_code"));

        mSubmitBtn = (Button) findViewById(id("ln5_btn_bind_phone"));

        mCloseIbtn.setOnClickListener(mEvent);
        mCodeBtn.setOnClickListener(mEvent);
        mSubmitBtn.setOnClickListener(mEvent);


    }

    @Override
    public void sendSmsSucc() {
        // Only the clickability changes here. The label is set by refeshSmsCountDown and restored
        // by smsCountDownFinish, which also makes the button clickable again.
        mCodeBtn.setClickable(false);
    }

    @Override
    public void smsCountDownFinish() {
        mCodeBtn.setText(string("ln4_bind_sms"));
        mCodeBtn.setClickable(true);
    }

    @Override
    public void refeshSmsCountDown(int second) {
        // For example, second 42 shows "  42s  " on the button.
        mCodeBtn.setText("  " + second + "s  ");
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the close button, so it only finishes this screen.
        mEvent.close();
    }

    public static void startBind(Activity ctx) {
        ctx.startActivity(new Intent(ctx, BindActivity.class));
    }

    @Override
    public void bindSucc(String msg) {
        Toast.makeText(this, string("ln4_bind_success"), Toast.LENGTH_SHORT).show();
        finish();
    }

    private class BindEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids are compared with the fields' own ids, so each button needs a distinct id in the
            // layout.
            if (v.getId() == mCloseIbtn.getId()) {
                close();

            } else if (v.getId() == mCodeBtn.getId()) {
                sendCode();

            } else if (v.getId() == mSubmitBtn.getId()) {
                // Both texts are read at click time and passed on unchecked. Any validation is
                // left to the presenter.
                submit(mPhoneEdt.getText().toString(), mCodeEdt.getText().toString());

            }
        }

        void close() {
            BindActivity.this.finish();
        }

        void sendCode() {
            mPresenter.sendSmsCode(mPhoneEdt.getText().toString());
        }

        void submit(String phone, String code) {
            mPresenter.bindPhone(phone, code);
        }
    }


}
