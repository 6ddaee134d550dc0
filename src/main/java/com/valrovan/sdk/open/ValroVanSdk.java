/*
 * Exposes the SDK's public API as one process-wide object that forwards each call to an SdkAgent.
 * Calls that open UI, such as login, logout, charge, exit, phone binding, web pages, role data and
 * mobile verification, are posted to the UI thread of the activity captured at construction, and
 * agent results are posted there again before reaching host listeners. Lifecycle hooks, event
 * reporting, custom invocation and channel label queries forward on the caller's thread. Init
 * keeps two flags so repeated calls while one is running are dropped and calls after success
 * report success at once.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

/**
 * @desc: 乐牛 SDK 入口类；
 */

public class ValroVanSdk {

    /**
     * Created lazily by getInstance and never reset, so one agent serves the whole process.
     */
    private static ValroVanSdk sInstance = null;
    /**
     * UI-thread target for all posted work; taken from DeviceState.currentActivity at construction
     * rather than from the argument, and kept for the life of the singleton.
     */
    private Activity mMainActivity;
    private SdkAgent mAgent;
    /**
     * True from the moment an init request starts until its result has been delivered; both flags
     * are read and written only inside runnables on mMainActivity's UI thread, so they are touched
     * from one thread.
     */
    private boolean initing = false;
    /**
     * Once true it stays true; a failed init leaves it false so a later call retries.
     */
    private boolean initSucc =  false;

    private ValroVanSdk(Activity activity) {
        mAgent = new SdkAgent(activity);
        mMainActivity = DeviceState.currentActivity;

    }

    /**
     * Only the first call's activity is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized ValroVanSdk getInstance(Activity activity) {
        if (sInstance == null)
            sInstance = new ValroVanSdk(activity);
        return sInstance;
    }

    private boolean isVerify() {
        return mAgent.isVerify();
    }


    @Deprecated
    private boolean isVertify() {
        return mAgent.isVerify();
    }

    private String getVerifyKey() {
        return mAgent.getVerifyKey();
    }

    @Deprecated
    private String getVertifyKey() {
        return mAgent.getVerifyKey();
    }


    private String getH5Url() {
        return mAgent.getH5Url();
    }

    /**
     * Capitalized alias that behaves exactly like valroVanExit.
     */
    @Deprecated
    public void ValroVanExit(final Activity activity, final CallbackHandler.OnExitListener onExitListener) {
    	valroVanExit(activity, onExitListener);
    }
    
    //绑定手机号
    public void valroVanBindPhone(final Activity activity) {

        // runOnUiThread runs the agent call at once when already on the UI thread; otherwise it is
        // queued and runs after this method returns.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mAgent.bindPhone(activity);

            }
        });

    }



    //支付方法
    public void valroVanCharge(Context activity, String orderId, String goodName, long amount, String serverNo,
                            String roleName, String rolelevel, boolean isFixed, String extension, CallbackHandler.OnChargeListener onChargeListener) {
        // Shortest overload: fills flag and notifyUrl with empty strings and goes through the full
        // overload, which does the posting.
        valroVanCharge(activity, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed, extension, "" ,"",onChargeListener);

    }

    /**
     *SDK自定义接口
     */
    public Object valroVanInvokeMethod(Activity activity, String action, String description) {

        // Returns the agent's result unchanged; no thread switch, so the agent sees the caller's
        // thread.
        return mAgent.invokeMethod(activity, action, description);
    }
    
    public void valroVanLogin(final Activity activity) {

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mAgent.login(activity);

            }
        });

    }

    /**
     * SDK登出
     * 
     */

    public void valroVanLogout(final Activity activity) {

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mAgent.logout(activity);
            }
        });

    }

    //上报行为数据信息
    public void valroVanReportMethod(Activity activity, String event, String content) {
        // Unlike the UI calls, reporting runs on the caller's thread.
        mAgent.reportEvent(activity, event, content);
    }

    //认证手机号
    public void valroVanVerifiMobile(final Context activity, final CallbackHandler.OnVerifiMobileListener onVerifiMobileListener) {
        // The request is posted, then each agent result is posted again, so the host listener runs
        // on the UI thread whichever thread the agent answers on.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mAgent.verifyMobile(activity, new CallbackHandler.OnVerifiMobileListener() {
                    @Override
                    public void onSuccess() {
                        // A null host listener still lets verification run; only the result is
                        // dropped.
                        if (onVerifiMobileListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onVerifiMobileListener.onSuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final int code, final String msg) {
                        if (onVerifiMobileListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onVerifiMobileListener.onFailure(code,msg);
                                }
                            });
                        }
                    }
                });
            }
        });


    }

    public void valrovanOpenWeb(final Activity activity, final String url) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mAgent.openWeb(activity, url);

            }
        });

    }


    //获取渠道标签
    public String getChannelLabel(final Activity activity) {
        // Synchronous; returns the agent's value directly.
        return mAgent.getChannelLabel(activity);
    }



    /**
     * Each lifecycle and system hook below forwards straight to the agent on the caller's thread
     * with no checks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	mAgent.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onConfigurationChanged(Configuration newConfig){
    	mAgent.onConfigurationChanged(newConfig);
    }

    public void onCreate(Activity activity) {
    	this.mAgent.onCreate(activity);
    }

    public void onDestroy(Activity activity) {
    	this.mAgent.onDestroy(activity);
    }


    public void onNewIntent(Intent intent){
    	this.mAgent.onNewIntent(intent);
    }
    
    public void onPause(Activity activity) {
    	mAgent.onPause(activity);
    }



    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        mAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    public void onRestart(Activity activity) {
    	mAgent.onRestart(activity);
    }

    public void onResume(Activity activity) {
        mAgent.onResume(activity);
    }
    
    public void onSaveInstanceState(Bundle outState){
    	mAgent.onSaveInstanceState(outState);
    }

    public void onStart(Activity activity) {
    	mAgent.onStart(activity);
    }

    public void onStop(Activity activity) {
    	mAgent.onStop(activity);
    }
    
    public void setRoleData(final Context context, final GameRoleBean gameRole) {
        // Role data reaches the agent on the UI thread, after this method returns if called from
        // another thread.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.setRoleData(context, gameRole);
            }
        });
    }

    public void valroVanCharge(Context activity, String orderId, String goodName, long amount, String serverNo,
                            String roleName, String rolelevel, boolean isFixed, String extension, String notifyUrl, CallbackHandler.OnChargeListener onChargeListener) {
        // Middle overload: passes an empty flag with the given notifyUrl, e.g. notifyUrl "n"
        // reaches the full call as flag "" and notifyUrl "n".
        valroVanCharge(activity, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed, extension, "", notifyUrl, onChargeListener);
    }

    public void valroVanCharge(final Context activity, final String orderId, final String goodName, final long amount, final String serverNo,
                            final String roleName, final String rolelevel, final boolean isFixed, final String extension, final String flag,
                            final String notifyUrl, final CallbackHandler.OnChargeListener onChargeListener) {


        // Full charge path: amount and all strings go to the agent unchanged, and the success or
        // failure result is reposted to the UI thread before the host listener sees it.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	mAgent.charge(activity, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed, extension, flag, notifyUrl, new CallbackHandler.OnChargeListener() {
                    @Override
                    public void onSuccess(final PayResult payResult) {
                        // With a null listener the charge still proceeds; only its result is
                        // dropped.
                        if (onChargeListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onChargeListener.onSuccess(payResult);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final int code, final String msg) {
                        if (onChargeListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onChargeListener.onFailure(code, msg);
                                }
                            });
                        }
                    }
                });

            }
        });


    }



    //退出监听
    public void valroVanExit(final Activity activity, final CallbackHandler.OnExitListener onExitListener) {

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Both exit outcomes are reposted to the UI thread; a null listener drops them
            	// while the agent's exit flow still runs.
            	mAgent.exit(activity, new CallbackHandler.OnExitListener() {
                    @Override
                    public void onChannelExit() {
                        if (onExitListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onExitListener.onChannelExit();
                                }
                            });
                        }
                    }

                    @Override
                    public void onGameExit() {
                        if (onExitListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onExitListener.onGameExit();
                                }
                            });
                        }
                    }
                });


            }
        });

    }

    /**
     * The flag check-and-set runs on the UI thread, so init calls from different threads are
     * handled one after another there.
     */
    public void valroVanInit(final Activity activity, final AppInfo info, final CallbackHandler.OnInitListener initListener) {


        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // ignore repeated calls while init is running; report success at once if already done
                if (initing) {
                    return;
                }
                if(initSucc){
                    if(initListener!=null){
                        initListener.onSuccess();
                    }
                    return;
                }
                // Set before calling the agent, so any call arriving before the result returns
                // early at the check above without its listener ever being called.
                initing = true;
                mAgent.init(activity,info, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onFailure(final int code, final String msg) {
                        // Failure is delivered on the UI thread, then both flags reset so the next
                        // valroVanInit call starts a fresh agent init.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(initListener!=null){
                                    initListener.onFailure(code,msg);
                                }
                                // The flags are updated only after the listener returns, so a
                                // valroVanInit call made from inside the listener sees initing still
                                // true and is ignored.
                                initSucc = false;
                                initing = false;
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(initListener!=null){
                                    initListener.onSuccess();
                                }
                                // After this, any further call skips the agent and calls its
                                // listener's onSuccess directly, e.g. a second init from a later
                                // screen succeeds at once.
                                initSucc = true;
                                initing = false;
                            }
                        });
                    }

                });

            }
        });


    }
    
}
