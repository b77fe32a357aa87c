/*
 * Shows a payment screen for a PayInfoBean handed over through the static start(). The user can
 * pick a coupon and then Alipay, WeChat or UnionPay. A channel tap asks RequestHelper for an order
 * of the matching type, and onPayStatic() takes the order result to launch that channel's SDK or
 * web page and close the screen. The pay and coupon views are swapped in one activity with
 * setContentView, and viewType tracks which one is shown. State crosses from static to instance
 * code through sPayInfoBean, which start() sets before the activity exists, and sContext, which
 * onCreate sets and which the static methods and AlipayThread use. The call order is start,
 * onCreate and payView, a click, acquirePayOrder and then onPayStatic.
 */
package com.obvifen.sdk.feature.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.PackageUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.AlipayResultBean;
import com.obvifen.sdk.entity.Coupon;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.eventbus.AcquirePayOrderSuccessWrap;
import com.obvifen.sdk.entity.eventbus.PayCompleteWrap;
import com.obvifen.sdk.entity.net.ChargeBean;
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.feature.pay.coupon.CouponAdapter;
import com.obvifen.sdk.net.RequestHelper;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付界面的入口类；其作用是加载支付界面，指定支付流程等。
 */
public class PayActivity extends Activity implements View.OnClickListener{

	private static final String TAG = PayActivity.class.getSimpleName();
	/**
	 * Message code the Alipay thread sends and its handler switches on.
	 */
	private static final int RQF_PAY = 1;
	/**
	 * Reset to false in finish().
	 */
	public static volatile boolean isPayViewShow = false;
	private LinearLayout leftLl ; //返回
	private LinearLayout rightLl ; //确定
	private ImageView backIv;
	private TextView titleTv;
	private TextView desc ;
	private TextView amount;
	private ImageButton wechatpay;
	private ImageButton alipay;
	private ImageButton yinlianpay;
	private LinearLayout wechatpayLayout; // 微信布局
	private LinearLayout alipayLayout; // 支付宝布局
	private LinearLayout yinlianLayout; // 银联布局

	private List<Coupon> couponList; //存放优惠券对象的list。
	private ListView couponListView; //优惠券的listview组件

	public  Dialog dialog ;

	private Context mContext ;
	private Activity mActivity;
	/**
	 * Static so that onPayStatic() and AlipayThread, which have no instance, can finish the screen
	 * and give the pay SDKs a context; it holds the most recently created instance.
	 */
	private static Context sContext ;
	/**
	 * Set in start() before the activity launches, because the Intent carries no extras; payView()
	 * dereferences it during onCreate.
	 */
	private static PayInfoBean sPayInfoBean ; // 支付参数
	private int bgWhite = Color.parseColor("#f9fafc"); // backgroud color
	/**
	 * Time of the last accepted WeChat tap, passed to FeatureUtils.isMisTouch to drop rapid
	 * repeats.
	 */
	private long mLastOnclickTime = 0;
	/**
	 * Decides what the back button does: leave the coupon view for the pay view, or close the
	 * activity.
	 */
	private VIEW_TYPE viewType = VIEW_TYPE.PAY_VIEW;
	/**
	 * True when the server data already marked a coupon as in use. Later taps in the coupon list
	 * do not change it.
	 */
	private boolean hasUseCoupon = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, which payView() calls next, or Android rejects the
        // window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        sContext = this;
		mActivity = this;
        // Must run before payView(), which reads couponList and the coupon marked in use.
        initCouponList();
        payView();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * A null payInfoBean shows a toast and opens nothing, so onCreate never runs with a null
	 * sPayInfoBean through this path. A non-empty message is toasted after the launch.
	 */
	public static void start(Context context, PayInfoBean payInfoBean, String message) {
		if (payInfoBean == null){
			ToastUtils.show("支付参数PayInfoBean为空");
			return;
		}
		UserConfig.getInstance().setmRealNameType("charge");
		PayActivity.sPayInfoBean = payInfoBean;
		Intent intent = new Intent(context, PayActivity.class);
		context.startActivity(intent);
		if (message != null && !message.equals("")){
			ToastUtils.show(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// The UnionPay result is read from the "pay_result" extra and is only logged. A cancelled
			// activity may send no data.
			Bundle bundle = data == null ? null : data.getExtras();
			String pay_result = bundle == null ? null : bundle.getString("pay_result");
			if ("success".equalsIgnoreCase(pay_result)){
				Logger.e("银联支付成功");
			}else {
				Logger.e("银联支失败");
			}
	}

	/**
	 * 初始化恢复优惠券的对象
	 */
	private void initCouponList(){
		// With no coupon data couponList stays null, which payView() treats differently from an
		// empty list: null leaves the coupon section untouched, empty blanks it.
		CouponBean couponBean = PayConfig.getInstance().getCouponBean();
		if (couponBean == null)
			return;
		List<CouponBean.ListBean> listBeanList = couponBean.getData().getList();
		// Synchronized list because it is shared by the list adapter and the item click handler.
		couponList = Collections.synchronizedList(new ArrayList<Coupon>());
		for (final CouponBean.ListBean bean : listBeanList) {
			Coupon coupon = new Coupon();
			coupon.setCouponId(bean.getCoupon_id());
			coupon.setCloseTime(bean.getClose_time());
			coupon.setCouponLimitMoney(bean.getCoupon_limit_money());
			coupon.setCouponMoney(bean.getCoupon_money());
			coupon.setName(bean.getName());
			coupon.setValid(bean.getVaild());
			coupon.setUse(bean.isUse());
			if (bean.isUse())
				hasUseCoupon = true;
			couponList.add(coupon);
		}
	}

	/**
	 * 获取当前使用的优惠券对象
	 * @return
	 */
	private Coupon getUseCoupon(){
		if (couponList == null)
			return null;
		// Returns the first coupon marked in use; the list's click handler keeps at most one
		// marked, so that is the selected one.
		for(Coupon coupon : couponList){
			if(coupon.isUse()){
				return coupon;
			}
		}
		return null;
	}

	enum VIEW_TYPE{PAY_VIEW, COUPON_VIEW};

	/**
	 * 加载支付界面
	 */
	public void payView(){
		viewType = VIEW_TYPE.PAY_VIEW;
		// The selected coupon's id, or none when no coupon is in use, goes into the shared pay info.
		// Every later order request sends it.
		Coupon coupon = getUseCoupon();
		sPayInfoBean.setCouponId(coupon != null ? coupon.getCouponId() : "");

        // 展示支付界面
		String payType = sPayInfoBean.getType();
		// Default layouts include a UnionPay button; the "ysdk" type switches to layouts without
		// one, leaving yinlianpay or yinlianLayout null.
		String fileName = "obvifen_pay_activity_with_yinlian_view";
		String portraitFileName = "obvifen_pay_activity_with_yinlian_portrait";
		int alipayMode = PayConfig.getInstance().getmAlipayMode();
		int weixinPayMode = PayConfig.getInstance().getmWeixinPayMode();
		int unionpayMode = PayConfig.getInstance().getmUnionpayMode();
		if (payType.equals("ysdk")){ // ysdk使用不含银联支付的布局
			fileName = "obvifen_pay_activity_view";
			portraitFileName =  "obvifen_pay_activity_portrait";
		}
		// Landscape uses ImageButtons and portrait uses whole LinearLayout rows, and onClick
		// accepts ids from both variants for each channel.
		if (!QdSdkConfig.isPortrait()){
			setContentView(ResUtil.getLayoutId(mContext, fileName));
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			wechatpay = findViewById(ResUtil.getId(mContext, "btn_Wechat"));
			alipay = findViewById(ResUtil.getId(mContext, "btn_ali"));
			yinlianpay = findViewById(ResUtil.getId(mContext, "btn_yinlian"));
			wechatpay.setOnClickListener(this);
			alipay.setOnClickListener(this);
			if (yinlianpay != null)
				yinlianpay.setOnClickListener(this);
			// A pay mode of 0 from PayConfig hides that channel's button.
			if (alipayMode == 0 && alipay != null){
				alipay.setVisibility(View.GONE);
			}
			if (weixinPayMode == 0 && wechatpay != null){
				wechatpay.setVisibility(View.GONE);
			}
			if (unionpayMode == 0 && yinlianpay != null){
				yinlianpay.setVisibility(View.GONE);
			}
		}else {
			setContentView(ResUtil.getLayoutId(mContext, portraitFileName));
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			wechatpayLayout = findViewById(ResUtil.getId(mContext, "btn_Wechat_layout"));
			alipayLayout = findViewById(ResUtil.getId(mContext, "btn_ali_layout"));
			yinlianLayout = findViewById(ResUtil.getId(mContext, "btn_yinlian_layout"));
			wechatpayLayout.setOnClickListener(this);
			alipayLayout.setOnClickListener(this);

			if (yinlianLayout != null)
				yinlianLayout.setOnClickListener(this);
			if (alipayMode == 0 && alipayLayout != null){
				alipayLayout.setVisibility(View.GONE);
			}
			if (weixinPayMode == 0 && wechatpayLayout != null){
				wechatpayLayout.setVisibility(View.GONE);
			}
			if (unionpayMode == 0 && yinlianLayout != null){
				yinlianLayout.setVisibility(View.GONE);
			}

		}
		// 有优惠券并且有银联按钮才响应优惠券部分的点击
		if ((yinlianLayout != null || yinlianpay != null) && couponList != null && couponList.size() != 0){
			LinearLayout couponLayout = findViewById(ResUtil.getId(mContext, "coupon_layout"));
			couponLayout.setOnClickListener(this);
		}

		titleTv = findViewById(ResUtil.getId(mContext, "obvifen_pay_title"));
		titleTv.setText(QdSdkConfig.getgGameName());
		desc = findViewById(ResUtil.getId(mContext, "obvifen_pay_desc")); // 显示
		// The item count shown is ten times the money, so money 6 shows "元宝 X60".
		desc.setText("元宝" + " X" + sPayInfoBean.getMoney()*10);
		amount = findViewById(ResUtil.getId(mContext, "obvifen_pay_amount"));
		// The price goes through its string form to an int. The selected coupon's value is
		// subtracted and the result clamped at zero: money 30 with a 5 coupon shows "¥ 25.00", and
		// with a 50 coupon "¥ 0.00".
		int money = Integer.valueOf(String.valueOf(sPayInfoBean.getMoney())) ;
		int couponMoney = 0;
		if (coupon != null)
			couponMoney = Integer.valueOf(coupon.getCouponMoney());
		int payMoney = money - couponMoney;
		if (payMoney <= 0) payMoney = 0;
		amount.setText("¥ " + payMoney + ".00");

		backIv = findViewById(ResUtil.getId(mContext, "obvifen_pay_back"));
		backIv.setOnClickListener(this);
		leftLl = findViewById(ResUtil.getId(mContext, "left"));
		// Three coupon displays apply outside ysdk. An empty list blanks the section and disables
		// its button, a selected coupon with a value shows the discount in red, and no coupon
		// marked in use in the server data shows "无可用优惠券".
		if (!payType.equals("ysdk")){
			if (couponList != null){
				if (couponList.size() == 0){
					int layoutId = ResUtil.getId(mContext, "coupon_show_layout");
					findViewById(layoutId).setBackgroundColor(bgWhite);
					int couponViewId = ResUtil.getId(mContext, "coupon_money_view");
					findViewById(couponViewId).setVisibility(View.INVISIBLE);
					int couponTvId = ResUtil.getId(mContext, "go_tv");
					TextView goTv = findViewById(couponTvId);
					goTv.setClickable(false);
					goTv.setBackground(null);
					int couponTitleId = ResUtil.getId(mContext, "coupon_title");
					TextView couponTitle = findViewById(couponTitleId);
					couponTitle.setText("");
				}else if (couponMoney != 0){
					int couponViewId = ResUtil.getId(mContext, "coupon_money_view");
					TextView couponView = findViewById(couponViewId);
					couponView.setText("- ¥" + couponMoney);
					couponView.setTextColor(Color.RED);
				} else if (!hasUseCoupon){
					((TextView)findViewById(ResUtil.getId(mContext, "coupon_money_view"))).setText("无可用优惠券");
				}
			}
		}else {
			Log.e(TAG, "ysdk不使用优惠券逻辑");
		}
	}

	/**
	 * Replaces the pay layout with a coupon list in the same activity. Back returns to payView(),
	 * which re-reads the selected coupon and recomputes the amount and the coupon id in
	 * sPayInfoBean.
	 */
	public void couponView(){
		viewType = VIEW_TYPE.COUPON_VIEW;
		String fileName = "obvifen_pay_coupon";
		String itemFileName = "obvifen_coupon";
		if (QdSdkConfig.isPortrait()){
			fileName = "obvifen_pay_coupon_portrait";
			itemFileName = "obvifen_coupon_portrait";
		}
		setContentView(ResUtil.getLayoutId(mContext, fileName));
		titleTv = findViewById(ResUtil.getId(mContext, "obvifen_pay_title"));
		titleTv.setText(QdSdkConfig.getgGameName());
		backIv = findViewById(ResUtil.getId(mContext, "obvifen_pay_back"));
		backIv.setOnClickListener(this);
		leftLl = findViewById(ResUtil.getId(mContext, "left"));

		int couponViewId = ResUtil.getLayoutId(mContext, itemFileName);
		// The adapter gets the same couponList the click handler edits, so notifyDataSetChanged()
		// shows each toggle.
		final CouponAdapter couponAdapter = new CouponAdapter(mContext, couponViewId, couponList);

		int couponListViewId = ResUtil.getId(mContext, "coupon_list_view");
		couponListView = findViewById(couponListViewId);
		couponListView.setAdapter(couponAdapter);
		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Compares each list index with the row id, so the adapter's ids must equal
				// positions. Tapping the selected coupon clears it, and tapping another selects it
				// and clears the rest: with row 1 selected, a tap on row 2 selects only row 2, and
				// a second tap on row 2 leaves none selected.
				for (int i = 0; i < couponList.size(); i++) {
					Coupon coupon = couponList.get(i);
					if (id == i) {
						coupon.setUse(!coupon.isUse());
					}else {
						coupon.setUse(false);
					}
				}
				couponAdapter.notifyDataSetChanged();
			}
		});
		backIv = findViewById(ResUtil.getId(mContext, "obvifen_pay_back"));
		backIv.setOnClickListener(this);
	}

	@Override
	public void finish() {
		isPayViewShow = false;
		Log.e("wutest", "finish: " + isPayViewShow);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name through ResUtil on every click instead of R constants, and
		// each channel matches both its landscape button id and its portrait row id.
		if (v.getId() == ResUtil.getId(mContext, "obvifen_pay_back")) {
			if (viewType == VIEW_TYPE.COUPON_VIEW){
				payView();
			}else {
				finish();
			}
		}else if (v.getId() == ResUtil.getId(mContext, "btn_ali") ||
				  v.getId() == ResUtil.getId(mContext, "btn_ali_layout")){
			if (sPayInfoBean != null){
				RequestHelper.acquirePayOrder("alipay_charge", sPayInfoBean.getMoney(),
						sPayInfoBean.getItem_desc(), sPayInfoBean.getExt(), sPayInfoBean.getCouponId());
			}
		}else if (v.getId() == ResUtil.getId(mContext, "btn_Wechat") ||
				  v.getId() == ResUtil.getId(mContext, "btn_Wechat_layout")){
			// The timestamp is updated only for accepted taps, so isMisTouch always compares
			// against the last tap that went through.
			if (FeatureUtils.isMisTouch(mLastOnclickTime)){
				Log.e("wutest", "频繁点击");
				return;
			}
			mLastOnclickTime = System.currentTimeMillis();
			// Blocks the tap only when WeChat is unavailable and installation is required;
			// otherwise the order is requested.
			if (!PackageUtils.isWeChatAvailable(this) && PackageUtils.isWeChatInstallRequired()){
				ToastUtils.show("您的手机没有安装微信，请安装后进行支付");
				return;
			}else {
				// The H5 setting picks the web order type, which onPayStatic() opens in
				// PayWebView, over the native "weixin_charge" type.
				if (PayConfig.getInstance().isWeixinPayH5()){
					RequestHelper.acquirePayOrder("and_wx_web_charge", sPayInfoBean.getMoney(),
							sPayInfoBean.getItem_desc(), sPayInfoBean.getExt(), sPayInfoBean.getCouponId());

				}else {
					RequestHelper.acquirePayOrder("weixin_charge", sPayInfoBean.getMoney(),
							sPayInfoBean.getItem_desc(), sPayInfoBean.getExt(), sPayInfoBean.getCouponId());
				}
			}
		}else if (v.getId() == ResUtil.getId(mContext, "btn_yinlian") ||
				  v.getId() == ResUtil.getId(mContext, "btn_yinlian_layout")){
			RequestHelper.acquirePayOrder("upmp_charge", sPayInfoBean.getMoney(),
					sPayInfoBean.getItem_desc(), sPayInfoBean.getExt(), sPayInfoBean.getCouponId());

		}else if (v.getId() == ResUtil.getId(mContext, "coupon_layout")){
			Log.e("wutest", "obvifen_pay_amount click");
			couponView();
		}
	}
	/**
	 * Dispatches on the order's pay type, which matches the strings onClick sends to
	 * acquirePayOrder, plus "no_money_pay". Every branch reaches the screen through sContext.
	 */
	public static void onPayStatic(AcquirePayOrderSuccessWrap wrap){

		if (wrap == null){
			Logger.e("启动支付宝支付失败：数据为空");
			return;
		}

		// This type closes the screen and reports success without starting any payment SDK.
		if (wrap.getPayType().equals("no_money_pay")){
			((Activity)sContext).finish();
			ToastUtils.show("支付成功");
			return;
		}

		if (wrap.getPayType().equals("alipay_charge")){ // 启动支付宝界面
			Logger.d("启动支付宝支付" + wrap.toString());
			Log.e("wutest", "启动支付宝支付");
			ChargeBean bean = (ChargeBean) wrap.getChargeBean();
			// Alipay's PayTask.pay blocks until the user finishes, so it runs on its own thread
			// and reports back through the thread's Handler.
			new AlipayThread(bean.getMessage().getRespMsg()).start();
		}else if (wrap.getPayType().equals("and_wx_web_charge")){
			Logger.d("启动微信支付" + wrap.toString());
			Log.e("wutest", "启动微信支付");
			ChargeBean bean = (ChargeBean) wrap.getChargeBean();
			// The web page starts from a background thread while the pay screen is finished
			// straight away.
			new Thread(new Runnable() {
				@Override
				public void run() {
					PayWebView.start(sContext, bean.getMessage().getRespMsg(), "");
				}
			}).start();
			((Activity)sContext).finish();
		}else if (wrap.getPayType().equals("weixin_charge")){
			// 微信支付在此不做处理
		}else if (wrap.getPayType().equals("upmp_charge")){
			ChargeBean bean = (ChargeBean) wrap.getChargeBean();
			if (sContext != null) {
				Log.e("wutest", "onUnionPayStatic");
				// Starts the UnionPay SDK with the transaction number from the order response,
				// then closes the pay screen.
				UPPayAssistEx.startPay(sContext, null, null, bean.getMessage().getTn(), "00");
				((Activity)sContext).finish();
			}

		}
	}
	/**
	 * 描述: 在子线程中调用支付宝支付接口，结果交由Handler处理.
	 * 参数 alipay 支付信息
	 */
	public static class AlipayThread extends Thread {
		/**
		 * Order string from the charge response, passed unchanged to PayTask.pay.
		 */
		String alipayStr = null; // 支付宝支付信息
		public AlipayThread(String alipayStr) {
			this.alipayStr = alipayStr;
		}
		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask((Activity)sContext);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(alipayStr);
			// 构造消息
			Message msg = new Message();
			msg.what = RQF_PAY;
			msg.obj = result;
			// mHandler is created as a field of the thread object, so it binds to the looper of
			// the thread that constructed AlipayThread, not to this worker thread, and the result
			// is handled there.
			mHandler.sendMessage(msg);
		}
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String payResult = (String) msg.obj;
				if(payResult!=null&&payResult.length() != 0){
					AlipayResultBean bean = new AlipayResultBean(payResult);
					switch (msg.what) {
						case RQF_PAY: {
							// The status is posted as an int in PayCompleteWrap whatever its
							// value. Statuses 9000 and 8000 are logged as success and any other,
							// such as 4000, as failure.
							int result = Integer.parseInt(bean.getResultStatus());
							EventBus.getDefault().post(new PayCompleteWrap(result));
							boolean isSuccess = bean.getResultStatus().equals(String.valueOf(9000)) || bean.getResultStatus().equals(String.valueOf(8000));
							if (isSuccess) {
								Logger.e("支付成功");
							} else {
								Logger.e("支付失败");
							}
							break;
						}
						default:
							break;
					}
					((Activity)sContext).finish();
				}else {
					// A null or empty result only shows a toast and leaves the pay screen open;
					// any non-empty result finishes it.
					ToastUtils.show(payResult);
				}
			}
		};
	}
}
