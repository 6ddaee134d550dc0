/*
 * Runs an older payment screen: it reads order details from the launching Intent, shows the
 * product, price, account and support contacts, then asks the presenter to place an order. The
 * presenter answers through the PayContract.View callbacks, which fill in a sideways-scrolling row
 * of pay channels, hand off to a web checkout, or start an Alipay or UnionPay SDK payment. Results
 * reach the caller through CallbackHelper, with -102 for cancel and -106 for failure. The
 * background panel stays invisible until the channel list arrives.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.PayContract;
import com.valrovan.official.contract.impl.PayPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.sdkp.APAssist;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 支付页面，获取金币与子支付渠道
 */
@Deprecated
public class PyActivity extends BaseActivity implements PayContract.View {

    /**
     * Intent extra keys shared by startGetPayChannel, which writes them, and initParam, which
     * reads them back; both sides must use the same constants.
     */
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_GOOD_NAME = "goodName";
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_SERVER_NO = "serverNo";
    public static final String EXTRA_ROLE_NAME = "roleName";
    public static final String EXTRA_EXTENSION = "extension";
    public static final String EXTRA_IS_FIXED = "is_fixed";
    public static final String EXTRA_ROLE_LEVEL = "role_level";
    public static final String EXTRA_ROLE_ID = "roleId";

    private static final int PAY_CHANNEL_MAX_PORT = 3;// 非全屏，最多支持3个支付方式
    private static final int PAY_CHANNEL_MAX_LAND = 5;// 全屏，最多支持5个支付方式

    /**
     * Created in onCreate before any presenter call, and used again when a channel row is tapped.
     */
    private PayContract.Presenter mPresenter;

    private String orderId;
    private String goodName;
    private String serverNo;
    private String roleName;
    private String extension;
    private String roleLevel;
    private boolean isFixed;
    /**
     * Starts as the Intent value, but onGetChannelList replaces it with the presenter's amount,
     * and that value is what a UnionPay success reports.
     */
    private long amount;
    private String roleId;

    private RelativeLayout mBgLayout;
    private ImageButton mCloseBtn;
    private TextView mInfoGoodnameTxt;
    private TextView mInfoAmountTxt;
    private TextView mInfoAccountTxt;
    private HorizontalScrollView mScroll;
    private LinearLayout mScrollLayout;
    private ImageButton mLeftBtn;
    private ImageButton mRightBtn;
    private TextView mTipsTxt;
    private TextView mQqTxt;
    private TextView mWeixinTxt;
    private TextView mPhoneTxt;

    /**
     * Must run before setupView and placeNewOrder, since both read these fields.
     */
    private void initParam() {
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        goodName = getIntent().getStringExtra(EXTRA_GOOD_NAME);
        amount = getIntent().getLongExtra(EXTRA_AMOUNT, 0);
        serverNo = getIntent().getStringExtra(EXTRA_SERVER_NO);
        roleName = getIntent().getStringExtra(EXTRA_ROLE_NAME);
        extension = getIntent().getStringExtra(EXTRA_EXTENSION);
        // A missing amount reads as 0 and a missing is_fixed flag reads as true.
        isFixed = getIntent().getBooleanExtra(EXTRA_IS_FIXED, true);
        roleLevel = getIntent().getStringExtra(EXTRA_ROLE_LEVEL);
        roleId = getIntent().getStringExtra(EXTRA_ROLE_ID);
    }

    /**
     * Binds the views by resource name and fills the static header from the order fields and the
     * global ValroVanContext state.
     */
    private void setupView() {
        mBgLayout = (RelativeLayout) findViewById(id("ln4_py_bg_layout"));
        mCloseBtn = (ImageButton) findViewById(id("ln4_py_close_btn"));
        mInfoGoodnameTxt = (TextView) findViewById(id("ln4_py_info_goodname_txt"));
        mInfoAmountTxt = (TextView) findViewById(id("ln4_py_info_amount_txt"));
        mInfoAccountTxt = (TextView) findViewById(id("ln4_py_info_account_txt"));
        mScroll = (HorizontalScrollView) findViewById(id("ln4_py_scroll"));
        mScrollLayout = (LinearLayout) findViewById(id("ln4_py_scroll_layout"));
        mLeftBtn = (ImageButton) findViewById(id("ln4_py_left_btn"));
        mRightBtn = (ImageButton) findViewById(id("ln4_py_right_btn"));
        mTipsTxt = (TextView) findViewById(id("ln4_py_tips_txt"));
        mQqTxt = (TextView) findViewById(id("ln4_py_qq_txt"));
        mWeixinTxt = (TextView) findViewById(id("ln4_py_weixin_txt"));
        mPhoneTxt = (TextView) findViewById(id("ln4_py_phone_txt"));

        // One listener instance serves the close button and the three contact labels, telling them
        // apart by view id.
        PayChannelEvent event = new PayChannelEvent();
        mCloseBtn.setOnClickListener(event);//关闭按钮

        mInfoGoodnameTxt.setText(goodName); //商品名
        // The amount is divided by 100 before display, so 1999 shows as ￥19.99 and 1000 as ￥10.0.
        mInfoAmountTxt.setText("￥" + String.valueOf((double) amount / 100));//金额
        mInfoAccountTxt.setText(ValroVanContext.currentUser == null ? "" : ValroVanContext.currentUser.getAccount());//账号

        // qq
        if (ValroVanContext.initResultBean.qq == null || "".equals(ValroVanContext.initResultBean.qq)) {
            // Each contact label is hidden when its value is null or empty; otherwise it shows
            // "label：value" and only then becomes clickable, so a hidden label never reaches the
            // click handler.
            mQqTxt.setVisibility(View.GONE);
        } else {
            mQqTxt.setText(ValroVanContext.initResultBean.txt_qq + "：" + ValroVanContext.initResultBean.qq);
            mQqTxt.setOnClickListener(event);
        }

        // weixin
        if (ValroVanContext.initResultBean.weixin == null || "".equals(ValroVanContext.initResultBean.weixin)) {
            mWeixinTxt.setVisibility(View.GONE);
        } else {
            mWeixinTxt.setText(ValroVanContext.initResultBean.txt_weixin + "：" + ValroVanContext.initResultBean.weixin);
            mWeixinTxt.setOnClickListener(event);
        }

        // phone
        if (ValroVanContext.initResultBean.phone == null || "".equals(ValroVanContext.initResultBean.phone)) {
            mPhoneTxt.setVisibility(View.GONE);
        } else {
            mPhoneTxt.setText(ValroVanContext.initResultBean.txt_phone + "：" + ValroVanContext.initResultBean.phone);
            mPhoneTxt.setOnClickListener(event);
        }

        // Hidden until onGetChannelList sizes and fills the channel row, so the panel never
        // appears half laid out.
        mBgLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Close reports a cancel, the QQ and WeChat labels copy their value to the clipboard, and the
     * phone label passes the number to systemCall.
     */
    private class PayChannelEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mCloseBtn.getId() == v.getId()) {
                finish();
                // The screen is finished first, then the caller gets failure code -102 with the
                // cancel text.
                CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
            } else if (mQqTxt.getId() == v.getId()) {
                copy(ValroVanContext.initResultBean.qq, ValroVanContext.initResultBean.txt_qq);
            } else if (mWeixinTxt.getId() == v.getId()) {
                copy(ValroVanContext.initResultBean.weixin, ValroVanContext.initResultBean.txt_weixin);
            } else if (mPhoneTxt.getId() == v.getId()) {
                call(ValroVanContext.initResultBean.phone);
            }
        }

        /**
         * The toast joins the copied-message text with the contact's label name, not with the
         * copied value.
         */
        void copy(String str, String name) {
            systemCopy(str);
            Toast.makeText(PyActivity.this, string("ln4_py_copied") + name, Toast.LENGTH_SHORT).show();
        }

        void call(String phone) {
            systemCall(phone);
        }
    }

    /**
     * Packs every order parameter into the extras that initParam expects and starts this screen
     * from the given Context.
     */
    public static void startGetPayChannel(Context context, String orderId, String goodName, long amount, String serverNo, String roleId, String roleName, String roleLevel, String extension, boolean isFixed) {
        Intent intent = new Intent(context, PyActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_GOOD_NAME, goodName);
        intent.putExtra(EXTRA_AMOUNT, amount);
        intent.putExtra(EXTRA_SERVER_NO, serverNo);
        intent.putExtra(EXTRA_ROLE_NAME, roleName);
        intent.putExtra(EXTRA_EXTENSION, extension);
        intent.putExtra(EXTRA_IS_FIXED, isFixed);
        intent.putExtra(EXTRA_ROLE_LEVEL, roleLevel);
        intent.putExtra(EXTRA_ROLE_ID, roleId);
        context.startActivity(intent);
    }

    /**
     * Handles results from the started payment activity, which reports through a "pay_result"
     * extra. A success is always reported as UnionPay with the current amount.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored and the screen stays open.
        if (null == data) {
            return;
        }
        Bundle bundle = data.getExtras();
        String payResult = bundle.getString("pay_result");
        // Any non-null result finishes the screen, even a value other than success, fail or
        // cancel; such a value sends no callback.
        if (payResult != null) {
            if (payResult.equalsIgnoreCase("success")) {
                PayResult result = new PayResult();
                result.setAmount(amount);
                result.setPayIdentify(PayChannel.PAY_TYPE_UPACP);
                CallbackHelper.onChargeSuccess(result);
            } else if (payResult.equalsIgnoreCase("fail")) {
                CallbackHelper.onChargeFailure(-106, string("ln4_py_fail"));
            } else if (payResult.equalsIgnoreCase("cancel")) {
                CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
            }
            finish();
        }
    }

    /**
     * super finishes the screen the usual way; the caller is then told the payment was cancelled
     * with code -102.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CallbackHelper.onChargeFailure(-102, string("ln4_py_cancel"));
    }

    /**
     * Steps run in a fixed order: the layout must be set before setupView looks up views, and the
     * parameters must be read before both the header and the order request use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_py"));

        mPresenter = new PayPresenter(this, this);
        initParam();
        setupView();
        // The presenter's reply arrives through the View callbacks further down, such as
        // onGetChannelList or onPlacenNewOrderSucc.
        mPresenter.placeNewOrder(orderId, goodName, amount, serverNo, roleId, roleName, roleLevel, extension);//去下金币单
    }

    /**
     * One shared listener for every channel row; each row carries its ChannelInfo as the view tag.
     */
    private class OnPayChannelSelect implements View.OnClickListener {

        private void onSelectPayChannel(PayChannel.ChannelInfo channelInfo) {
            // Channels that are not SDK payments are ignored, so tapping them does nothing.
            if (!channelInfo.isSdk()) { //不是sdk支付则不处理
                return;
            }

            // The identify value picks the presenter call. UnionPay and Alipay orders come back
            // through onPlaceUPPayOrderSucc and onPlaceAliPayOrderSucc.
            if (PayChannel.PAY_TYPE_UPACP.equals(channelInfo.getIdentify())) {
                mPresenter.placeUPPayOrder(orderId, goodName, amount, channelInfo.getClientIdentify(), serverNo, roleId, roleName, roleLevel, extension);
            } else if (PayChannel.PAY_TYPE_ALIPAY.equals(channelInfo.getIdentify())) {
                mPresenter.placeAliPayOrder(orderId, goodName, amount, channelInfo.getClientIdentify(), serverNo, roleId, roleName, roleLevel, extension);
            } else if (PayChannel.PAY_TYPE_WECHAT.equals(channelInfo.getIdentify())) {

            }
        }

        @Override
        public void onClick(View v) {
            // The tag was set in onGetChannelList, so every row tapped here holds a ChannelInfo.
            PayChannel.ChannelInfo channelInfo = (PayChannel.ChannelInfo) v.getTag();//选择的支付渠道,拿出相关的参数，去请求订单
            onSelectPayChannel(channelInfo);//这里选择对应的支付渠道
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public void onGetChannelList(long amount, List<PayChannel.ChannelInfo> channelList) {
        // The screen counts as landscape only when its width is strictly greater than its height,
        // and landscape allows five visible channels instead of three.
        boolean isLand = AndroidUtil.getScreenPixWidth(this) > AndroidUtil.getScreenPixHeight(this) ? true : false;
        int payChannelMax = isLand ? PAY_CHANNEL_MAX_LAND : PAY_CHANNEL_MAX_PORT;

        this.amount = amount;//金额

        // Each slot is a third of the scroll view's current width; a 600px scroll view gives 200px
        // slots.
        int singleWidth = mScroll.getWidth() / 3;//一个按钮的宽度
        // Old rows are removed so that repeated callbacks rebuild the row and don't add to it.
        mScrollLayout.removeAllViews();//先清除所有子支付方式
        OnPayChannelSelect onPayChannelSelect = new OnPayChannelSelect();
        for (PayChannel.ChannelInfo channelInfo : channelList) {//遍历支付子渠道
            View rowView = getLayoutInflater().inflate(layout("ln4_py_selector"), null);//布局参考 ln4_py_selector.xml支付选项
            ImageView iconImg = (ImageView) rowView.findViewById(id("ln4_py_selector_img"));//支付方式图标
            TextView nameTxt = (TextView) rowView.findViewById(id("ln4_py_selector_txt"));//支付方式名字

            // A bitmap icon wins when present; otherwise the resource id is used.
            if (channelInfo.getIconResBmp() == null) {
                iconImg.setImageResource(channelInfo.getIconResId());//设置图标
            } else {
                iconImg.setImageBitmap(channelInfo.getIconResBmp());//设置位图图标
            }
            iconImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            nameTxt.setText(channelInfo.getName());//设置支付方式名字
            rowView.setTag(channelInfo);//这个是 channelList中的一个子项
            rowView.setLayoutParams(new LinearLayout.LayoutParams(singleWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            mScrollLayout.addView(rowView);

            rowView.setOnClickListener(onPayChannelSelect);
        }

        FrameLayout.LayoutParams scrollParams;
        // Up to three channels fit the base panel, so they are centred and the arrows are hidden.
        if (channelList.size() <= PAY_CHANNEL_MAX_PORT) {// 0~3居中，非集合融合处理
            scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            scrollParams.gravity = Gravity.CENTER;
            mScrollLayout.setLayoutParams(scrollParams);

            mLeftBtn.setVisibility(View.INVISIBLE);
            mRightBtn.setVisibility(View.INVISIBLE);
        } else if (channelList.size() <= payChannelMax) { // 4~5居中，集合融合处理
            scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            scrollParams.gravity = Gravity.CENTER;
            mScrollLayout.setLayoutParams(scrollParams);
            // The panel widens by one slot per channel beyond three, minus the two arrow widths it
            // no longer needs. With 5 channels, 200px slots and 40px arrows, that is 2*200-40-40 =
            // 320px.
            mBgLayout.getLayoutParams().width += (channelList.size() - PAY_CHANNEL_MAX_PORT) * singleWidth - mLeftBtn.getWidth() - mRightBtn.getWidth();// 扩充背景
            mLeftBtn.setVisibility(View.INVISIBLE);
            mRightBtn.setVisibility(View.INVISIBLE);
            // Arrow widths are set to zero so the hidden arrows take no space in the widened
            // panel.
            mLeftBtn.getLayoutParams().width = 0;
            mRightBtn.getLayoutParams().width = 0;
        } else {//超过最大显示数，既支付方式有很多个了
            scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            scrollParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mScrollLayout.setLayoutParams(scrollParams);
            // The panel widens to the maximum visible count: 2 extra slots in landscape, none in
            // portrait. The row is left-aligned so it can scroll, and the arrows are shown.
            mBgLayout.getLayoutParams().width += (payChannelMax - PAY_CHANNEL_MAX_PORT) * singleWidth;//扩充的背景
            mLeftBtn.setVisibility(View.VISIBLE);//切换的按钮显示
            mRightBtn.setVisibility(View.VISIBLE);//切换的按钮显示
        }

        // Built with the final channel count, which the shift listener uses to work out one row's
        // width.
        OnPayChannelShift onPayChannelShift = new OnPayChannelShift(channelList.size());
        mLeftBtn.setOnClickListener(onPayChannelShift);//左边按钮
        mRightBtn.setOnClickListener(onPayChannelShift);//右边按钮

        // Overscroll mode exists only from Gingerbread; older versions get a zero fading edge
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mScroll.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        } else {
            mScroll.setFadingEdgeLength(0);
        }

        mBgLayout.setVisibility(View.VISIBLE);
    }


    //************************************************左右切换支付子渠道按钮*****************************************************

    private class OnPayChannelShift implements View.OnClickListener {
        private int channelSize;

        public OnPayChannelShift(int channelSize) {
            this.channelSize = channelSize;
        }

        /**
         * Disables both arrows and the scroll view for 250ms, so fast repeated taps can't pile up
         * smooth scrolls mid-animation.
         */
        private void shiftDelay() {
            mLeftBtn.setEnabled(false);
            mRightBtn.setEnabled(false);
            mScroll.setEnabled(false);
            mScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLeftBtn.setEnabled(true);
                    mRightBtn.setEnabled(true);
                    mScroll.setEnabled(true);
                }
            }, 250);
        }

        @Override
        public void onClick(View v) {
            // Row width comes from the laid-out row divided by the channel count; a 1400px row of
            // 7 channels gives 200px. The mod is how far the view sits past the last row boundary.
            int child = mScrollLayout.getWidth() / channelSize; //一子渠道的宽度
            int mod = mScroll.getScrollX() % child; //偏移差值

            if (v.getId() == mLeftBtn.getId()) {//向左移动
                // Scrolls back past the partly shown row to the earlier boundary: with scrollX 450
                // and a 200px row, mod is 50, so it moves -250 to 200.
                mScroll.smoothScrollBy(-mod - child, 0);// 左移动窗刚好好一个元素的差距
                shiftDelay();//禁掉按钮一定的时间
            } else if (v.getId() == mRightBtn.getId()) {//向右侧移动
                shiftDelay();//禁掉按钮一定的时间
                // From a boundary it moves one row; otherwise 2*child-mod, so scrollX 450 moves by
                // 350 to 800, two boundaries ahead.
                mScroll.smoothScrollBy(mod != 0 ? child + child - mod : child, 0);
            }
        }
    }


    //************************************************其他*****************************************************

    @Override
    public void onGetCoinInfo(final PayChannel payChannel) {
        // Only the tip text from the coin info is shown.
        mTipsTxt.setText(payChannel.getLnTips());
    }

    //  获得【支付宝支付】下订单成功，开始唤醒支付宝支付
    @Override
    public void onPlaceAliPayOrderSucc(String id, String partner, String seller, String rsaPrivate, String rsaPublic, String rsaSign, long amount, String orderId) {
        // seller, id and partner are trimmed when not null, and the RSA values are passed on as
        // they are; the product name and a tips string fill out the Alipay payment.
        seller = seller != null ? seller.trim() : seller;

        if (id != null) {
            id = id.trim();
        }
        partner = partner != null ? partner.trim() : partner;
        APAssist.newInstance(this, partner, seller, rsaPrivate, rsaPublic, rsaSign).doPay(id, goodName, string("ln4_py_py_tips"), amount);
    }

    //  获得 【银联支付】下订单成功，开始唤醒银联支付
    @Override
    public void onPlaceUPPayOrderSucc(String tn, String uptConfig, long amount, final String signServer) {
        // 银联支付接入SDK的代码入口
        try {
            // Looks up a class and a static method by names built from character codes with
            // StringUtils.charImplode, then calls it with this Context, two nulls, the transaction
            // number and the config.
            Class className = Class.forName(StringUtils.charImplode(new int[]{99, 111, 109, 46, 117, 110, 105, 111, 110, 112, 97, 121, 46, 85, 80, 80, 97, 121, 65, 115, 115, 105, 115, 116, 69, 120}));
            Method method = className.getMethod(StringUtils.charImplode(new int[]{115, 116, 97, 114, 116, 80, 97, 121}), Context.class, String.class, String.class, String.class, String.class);
            method.invoke(null, this, null, null, tn, uptConfig);
        } catch (Exception execption) {
            execption.printStackTrace();
            // Any failure in the lookup or the call, including the class being absent, is reported
            // as -106 with the not-supported text.
            CallbackHelper.onChargeFailure(-106, string("ln4_py_up_not_support"));
        }
    }

    @Override
    public void onPlacenNewOrderSucc(String url, String orderId, long amount) {
        // The order is paid in PyWebViewActivity and this screen closes, so later results come
        // from that activity.
        PyWebViewActivity.startPay(this, url, orderId, amount);//开始去支付
        finish();
    }

    @Override
    public void onShowNotice(String message) {
        // A null message shows no dialog.
        if (message != null) {
            NoticeDialogActivity.showNoticeDialog(this, string("ln4_py_bulletin"), message, null);
        }
    }

}
