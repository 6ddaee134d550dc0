package com.valrovan.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.util2.ResourceUtil;
import com.valrovan.sdk.dto.RedBateGetResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * One claimable rebate red packet (checkRebateFinish): its description, a claim button and a
 * close button. Claiming posts /sdk/app/getRebateV2 with the packet's tk and type, toasts the
 * server's message and closes the dialog when the server answers code "0". The dialogs shown
 * together are kept in one list so the next check can close them all first.
 */
public class RedBateGetDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RedBateGetDialog";

    /**
     * This list is shared by all instances and read by the static methods, so every access locks
     * on the list itself.
     */
    private static final List<RedBateGetDialog> sDialogs = new ArrayList<>();

    private final Activity activity;
    private final String desc;
    private final String tk;
    private final String type;

    private View getButton;
    private View closeButton;

    /**
     * @param floatView the rebate float entry the packet belongs to; claiming leaves it as it is
     */
    public RedBateGetDialog(Activity activity, String desc, View floatView, String tk, String type, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        this.desc = desc;
        this.tk = tk;
        this.type = type;
    }

    /**
     * Keeps a shown dialog so that disRedBateDialogs can close it.
     */
    public static void redBateGetDialogList(RedBateGetDialog dialog) {
        synchronized (sDialogs) {
            sDialogs.add(dialog);
        }
    }

    /**
     * Closes every kept dialog and empties the list.
     */
    public static void disRedBateDialogs() {
        List<RedBateGetDialog> dialogs;
        synchronized (sDialogs) {
            // Copy and clear inside the lock, then dismiss outside it. dismiss() removes from
            // sDialogs, which would throw ConcurrentModificationException while iterating the list
            // directly.
            dialogs = new ArrayList<>(sDialogs);
            sDialogs.clear();
        }
        for (RedBateGetDialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "ln_redbate_get_dialog"));
        TextView descView = (TextView) findViewById(ResourceUtil.getIdResId(activity, "ln_redbate_get_desc"));
        descView.setText(desc);
        getButton = findViewById(ResourceUtil.getIdResId(activity, "ln_redbate_get_btn"));
        closeButton = findViewById(ResourceUtil.getIdResId(activity, "ln_redbate_get_close"));
        getButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        synchronized (sDialogs) {
            // Removing here keeps closed dialogs out of the list however they closed: the close
            // button, Back (cancel calls dismiss), a successful claim or disRedBateDialogs.
            sDialogs.remove(this);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == getButton) {
            getRedBate();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    private void getRedBate() {
        // Disabled while the request runs, so one packet is not claimed twice.
        getButton.setEnabled(false);
        OkHttpAsyncTask<RedBateGetResponse> task = new OkHttpAsyncTask<>(new RequestCallback<RedBateGetResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(RedBateGetResponse response) {
                // With no data nothing is toasted, and the button is enabled again so the player
                // can retry.
                if (response.data == null) {
                    Log.e(TAG, "getRebateV2 returned no data");
                    getButton.setEnabled(true);
                    return;
                }
                Log.d(TAG, "getRebateV2 code:" + response.data.getCode() + ", next_target:" + response.data.getNext_target());
                Toast.makeText(activity, response.data.getMsg(), Toast.LENGTH_SHORT).show();
                // The msg is toasted for every answer with data. Only code "0" closes the dialog;
                // any other code leaves it open with the button enabled again.
                if ("0".equals(response.data.getCode())) {
                    dismiss();
                } else {
                    getButton.setEnabled(true);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                Log.e(TAG, "getRebateV2 failed: " + e.getMessage());
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                getButton.setEnabled(true);
            }
        }, RedBateGetResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createRedBateGetRequest(tk, type));
    }
}
