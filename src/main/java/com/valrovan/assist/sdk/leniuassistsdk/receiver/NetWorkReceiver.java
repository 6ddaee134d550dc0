/*
 * On each broadcast, measures signal strength for the current network type and passes it,
 * converted by dbm2asu, to a listener that onReceive always resets to one forwarding to
 * AssistSdkUnityUtil. On Wi-Fi it reads the RSSI once. On mobile it replaces the shared static
 * phone-state listener, whose later callbacks read this receiver's TelephonyManager and listener.
 */
package com.valrovan.assist.sdk.leniuassistsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.valrovan.assist.sdk.leniuassistsdk.utils.AssistSdkUnityUtil;
import com.valrovan.assist.sdk.leniuassistsdk.utils.NetUtil;

public class NetWorkReceiver extends BroadcastReceiver {
    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private OnNetWorkChangeListener onNetWorkChangeListener;
    /**
     * Static so a listener registered during an earlier broadcast, even by another receiver
     * instance, can be unregistered before a new one is registered.
     */
    private static PhoneStatListener mPhoneStatListener;

    //网络检测广播
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // Replaces any listener given through SetOnNetWorkChangeListener, so strengths always go
        // to AssistSdkUnityUtil.sendSignalStrength.
        setOnNetWorkChangeListener();

        int type = NetUtil.getNetWorkType(context);
        // Types 1 and -1 take the Wi-Fi path and 0 the mobile path; any other value reports
        // nothing.
        if (type == 1 || type == -1) {
            //wifi 网络
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null) {
                // The RSSI is treated as dBm, e.g. -65 becomes (-65 + 113) / 2 = 24.
                int level = info.getRssi();//信号强度
                onNetWorkChangeListener.getNetStrength(dbm2asu(level));//信号强度
            }
        } else if (type == 0) {
            //移动网络
            //获取电话服务
            mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            //监听信号强度变化
            if (mPhoneStatListener != null) {
                mTelephonyManager.listen(mPhoneStatListener, PhoneStateListener.LISTEN_NONE);
            }
            mPhoneStatListener = new PhoneStatListener();

            // Each mobile-network broadcast registers a new listener instance, and the previous
            // one is unregistered first.
            mTelephonyManager.listen(mPhoneStatListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * 信号强度dbm转成asu
     */
    private int dbm2asu(final int dbm) {
        // Integer division truncates toward zero, e.g. -73 gives 40 / 2 = 20 and -114 gives -1 / 2
        // = 0.
        return (dbm + 113) / 2;

    }

    public void SetOnNetWorkChangeListener(OnNetWorkChangeListener onNetWorkChangeListener) {
        this.onNetWorkChangeListener = onNetWorkChangeListener;
    }

    /**
     * Only getNetStrength does anything; the type and status callbacks are left empty.
     */
    public void setOnNetWorkChangeListener() {
        this.onNetWorkChangeListener = new OnNetWorkChangeListener() {
            @Override
            public void getNetStrength(int i) {

                //网络强度回调
                AssistSdkUnityUtil.sendSignalStrength(i);
            }

            @Override
            public void getNetStatus(boolean connected) {
            }

            @Override
            public void getNetType(int i) {
            }
        };
    }

    /**
     * 信号监听
     */
    private class PhoneStatListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            try {
                String signalInfo = signalStrength.toString();
                // The network type is read again on every callback, so the branch follows changes
                // between LTE and other types.
                if (mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    // 4G网络
                    String[] params = signalInfo.split(" ");
                    // The value is token 9 of the space-separated toString output; a missing or
                    // non-numeric token throws, is caught below, and no strength is reported for
                    // that callback.
                    onNetWorkChangeListener.getNetStrength(dbm2asu(Integer.parseInt(params[9])));
                } else if (mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA
                        || mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA
                        || mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA
                        || mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
                    //3G网络
                    onNetWorkChangeListener.getNetStrength(dbm2asu(signalStrength.getGsmSignalStrength()));
                } else {
                    //2G网络
                    onNetWorkChangeListener.getNetStrength(dbm2asu(signalStrength.getGsmSignalStrength()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置网络返回接口
     */
    public interface OnNetWorkChangeListener {
        void getNetStrength(int i);

        void getNetType(int i);

        void getNetStatus(boolean status);

    }
}
