/*
 * Builds and shows a floating menu window over the screen from the server's init result. The
 * constructor records the screen size and calls createFloat. createFloat turns
 * ValroVanContext.initResultBean into a Floater holding the visibility flag and the enabled menu
 * entries, then prepares overlay LayoutParams and the MyFloatView. showFloat adds the view to the
 * WindowManager; removeFloat stops the view's timers and detaches it. isShowFloat guards against
 * adding the view twice or removing one that is not attached. initResultBean must be set before
 * the first getInstance, since createFloat reads it directly.
 */
package com.valrovan.official.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.Floater;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RtlHardcoded")
public class FloatManager {

    /**
     * Static, so every instance shares the Floater that the latest createFloat built.
     */
    private static Floater mFloater;
    private static FloatManager floatManager = null;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private MyFloatView myFV;
    private boolean isShowFloat;
    private final int screenWidth;
    private final int screenHeight;

    private FloatManager(Context context) {
        screenWidth = AndroidUtil.getScreenPixWidth(context);
        screenHeight = AndroidUtil.getScreenPixHeight(context);
        createFloat(context);
    }

    /**
     * Not synchronized; the context is used only when the first instance is built, and later calls
     * ignore it.
     */
    public static FloatManager getInstance(Context context) {
        if (floatManager == null)
            floatManager = new FloatManager(context);
        return floatManager;
    }

    /**
     * Replaces the shared instance; passing null makes the next getInstance rebuild everything
     * from the current init result.
     */
    public static void setInstance(FloatManager floatManager) {
        FloatManager.floatManager = floatManager;
    }

    public void createFloat(Context context) {

        mFloater = new Floater();
        // Visibility is stored as "1" or "0"; showFloat checks for "1".
        mFloater.is_show = ValroVanContext.initResultBean.is_float ? "1" : "0";
        mFloater.x = "0";
        // x and y are fractions of the screen width and height; only position 4 below uses them.
        mFloater.y = "0.5";

        List<FloatMenu> list = new ArrayList<>();
        mFloater.menus = list;

        // Menu entries are added in the order user, kefu, bbs, each only when its init flag is
        // true; with all three false the list is empty.
        if (ValroVanContext.initResultBean.is_user) {
            FloatMenu floatMenu = new FloatMenu();
            floatMenu.sign = "user";
            floatMenu.url = ValroVanContext.initResultBean.user_url;
            mFloater.menus.add(floatMenu);
        }

        if (ValroVanContext.initResultBean.is_customer) {
            FloatMenu floatMenu = new FloatMenu();
            floatMenu.sign = "kefu";
            floatMenu.url = ValroVanContext.initResultBean.customer_url;
            mFloater.menus.add(floatMenu);
        }

        if (ValroVanContext.initResultBean.is_bbs) {
            FloatMenu floatMenu = new FloatMenu();
            floatMenu.sign = "bbs";
            floatMenu.url = ValroVanContext.initResultBean.bbs_url;
            mFloater.menus.add(floatMenu);
        }

        if (mFloater == null) {
            return;
        }
        wm = (WindowManager) (context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        wmParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//设置悬浮窗的类型
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;//设置悬浮窗的类型
        }
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不可获得焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//窗口外的触摸事件交给后面的窗口
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Height scales with screen width: a 1080 px wide screen gives 90 px.
        wmParams.height = screenWidth / 12;

        try{
            // Position 7 is top-left. Position 4 puts the bottom edge at the vertical middle (1920
            // px high and 90 px tall gives y = 960 - 90 = 870). Position 1 is bottom-left (y =
            // 1830 for the same sizes). Any other value leaves x and y at the default 0.
            if (ValroVanContext.initResultBean.pos == 7){
                wmParams.x = 0;
                wmParams.y = 0;
            }else if (ValroVanContext.initResultBean.pos == 4){
                wmParams.x = (int)(screenWidth * Float.valueOf(mFloater.x));
                wmParams.y = (int)(screenHeight * Float.valueOf(mFloater.y)) - wmParams.height;
            }else if (ValroVanContext.initResultBean.pos == 1){
                wmParams.x = 0;
                wmParams.y = screenHeight-wmParams.height;
            }
        }catch (Exception e){
            // A failed number parse falls back to the top-left corner.
            wmParams.x = 0;
            wmParams.y = 0;
        }


        // The view gets the same params object that showFloat later passes to addView.
        myFV = new MyFloatView(context, wmParams, mFloater.menus);
    }

    public void removeFloat() {
        if (myFV == null) {
            return;
        }

        // The timers are cancelled even when the view is not attached.
        if (myFV.timer != null){
            myFV.timer.cancel();
        }
        if (myFV.timerTask != null){
            myFV.timerTask.cancel();
        }

        if (wm != null && myFV != null && isShowFloat) {
            wm.removeView(myFV);
            isShowFloat = false;
        }
    }

    public void showFloat() {
        // Each condition blocks one case: no window service, no view, float turned off by init
        // ("0"), or view already attached.
        if (wm != null && myFV != null && mFloater.is_show.equals("1") && !isShowFloat) {
            try {
                wm.addView(myFV, wmParams);
                isShowFloat = true;
            } catch (Exception e) {
                // On failure the flag stays false, so a later showFloat tries again.
                e.printStackTrace();
                isShowFloat = false;
            }
        }
    }
}
