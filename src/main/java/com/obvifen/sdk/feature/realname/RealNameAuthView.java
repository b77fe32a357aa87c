/*
 * Builds the real-name verification panel: it inflates a layout with name and ID-number fields and
 * routes every button click through one onClick handler. The force flag and the NextStep target
 * are fixed at construction and decide what closing or skipping does. When forced, the skip button
 * is hidden, and closing either returns to the login view (LOGIN) or just dismisses the dialog
 * (PAY). Otherwise, closing and skipping both continue to login or payment through EventBus posts.
 * Confirm checks both inputs locally before calling RequestHelper.checkRealNameAuth.
 */
package com.obvifen.sdk.feature.realname;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.LoginSuccessWrap;
import com.obvifen.sdk.entity.eventbus.OpenPaymentWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;

public class RealNameAuthView extends LinearLayout implements View.OnClickListener{
    ImageView cancelNewRealCc;		//取消
    TextView ccRealConfirm;			//实名
    TextView obvifenWebus;			//在线客服
    TextView testbe;
    TextView lineNew1;
    EditText obvifenRealName;		//姓名
    EditText obvifenRealIden;		//身份证
    Button passNewRealCc;
    TextView qdazzlelogo;
    RelativeLayout bottomlayout,layoutInputpass,obvifenLoginUserLayout;
    private Context mContext;
    private boolean mIsForce = false;		//是否强制必须实名（忽略跳过）
    private NextStep passView = NextStep.LOGIN;		//跳过到哪个界面
    private String closeMsg = "";		//点击叉号后的提示信息

    public RealNameAuthView(Context context) {
        super(context);
    }

    /**
     * closeMsg keeps its "" default here, and that is the value passed to OpenPaymentWrap on the
     * PAY paths.
     */
    public RealNameAuthView(Context context, boolean isForce, NextStep passView) {
        super(context);
        this.init(context, isForce, passView);
    }

    /**
     * closeMsg is assigned after init, which never reads it, so this order has no effect on the
     * inflated view.
     */
    public RealNameAuthView(Context context, boolean isForce, NextStep passView, String closeMsg) {
        super(context);
        this.init(context, isForce, passView);
        this.closeMsg = closeMsg;
    }

    /**
     * The mode fields are stored before inflating because initView reads mIsForce to decide
     * whether the skip button is shown.
     */
    private void init(Context context, boolean isForce, NextStep passView) {
        mContext = context;
        mIsForce = isForce;
        this.passView = passView;
        // Passing this as the root attaches the inflated layout directly under this LinearLayout,
        // which findViewById in initView then searches.
        LayoutInflater.from(mContext).inflate(R.layout.obvifen_real_view_must, this);
        this.initView();
    }

    private void initView() {
        Log.e("wutest", "real_view_init");
        TextView tip_view = findViewById(R.id.obvifen_tip_view);
        // The tip text is set in code, so it replaces whatever the layout defines for that
        // TextView.
        tip_view.setText("为了加强未成年保护，落实国家防沉迷政策要求，游戏用户需实名认证");
        tip_view.setVisibility(View.VISIBLE);
        cancelNewRealCc = findViewById(R.id.cancle_new_real_cc);
        cancelNewRealCc.setOnClickListener(this);
        ccRealConfirm = findViewById(R.id.cc_real_confirm);
        ccRealConfirm.setOnClickListener(this);
        obvifenWebus = findViewById(R.id.obvifen_webus);
        obvifenWebus.setOnClickListener(this);
        passNewRealCc = findViewById(R.id.pass_new_real_cc);
        passNewRealCc.setOnClickListener(this);
        obvifenRealName = findViewById(R.id.obvifen_real_name);
        obvifenRealIden = findViewById(R.id.obvifen_real_iden);
        // INVISIBLE rather than GONE keeps the skip button's space, so the layout does not shift
        // in forced mode.
        if (mIsForce) {
            //是否强制实名认证
            passNewRealCc.setVisibility(INVISIBLE);
        }
    }

    /**
     * Time of the last accepted click; 0 means no click has been accepted yet. onClick passes it
     * to isMisTouch.
     */
    private long mLastOnclickTime = 0L;

    @Override
    public void onClick(View v) {
        // The timestamp is updated only after a click passes the isMisTouch check, so rejected
        // clicks do not move it forward.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) return;
        mLastOnclickTime = System.currentTimeMillis();
        if (v.getId() == R.id.cancle_new_real_cc)
        {
            if (mIsForce) {
                // 关闭强制实名后跳转到登录界面
                ToastUtils.show(TipMessConfig.CONSTANT_SIX_NAMENIL);
                ViewManager.getInstance().dismissDialog();
                // With PAY in forced mode, the dialog is dismissed and no event is posted.
                if (passView == NextStep.LOGIN) {
                    // The switch-account flag is set before the login view is shown.
                    SharedPreferencesService.setSwitchAccount(Status.YES);
                    ViewManager.getInstance().showLoginView();
                }
            } else {
                // 跳转到登录界面
                if (passView == NextStep.LOGIN) {
                    // On this LOGIN path the dialog is not dismissed here, unlike the PAY path
                    // below.
                    EventBus.getDefault().post(new LoginSuccessWrap());
                } else if (passView == NextStep.PAY) {
                    // 跳转到支付界面
                    ViewManager.getInstance().dismissDialog();
                    EventBus.getDefault().post(new OpenPaymentWrap(closeMsg));
                }
            }
        }else if (v.getId() == R.id.cc_real_confirm)
        {
            // The current account's credentials from UserConfig are sent as the last two request
            // arguments.
            String realName = obvifenRealName.getText().toString().trim();
            String idNumber = obvifenRealIden.getText().toString().trim();
            // Checks run in order: empty name, name format, empty ID, ID format. The first failure
            // shows one toast and returns without a request, so an empty name with a bad ID only
            // reports the name.
            if (!StringUtils.isStringValid(realName))
            {
                // 姓名不能为空
                ToastUtils.show(TipMessConfig.CONSTANT_NINE_NAMENIL);
                return;
            }
            if (!FormatUtils.isValidRealName(realName))
            {
                // 请输入正确格式的姓名
                ToastUtils.show("请输入正确格式的姓名");
                return;
            }
            if (!StringUtils.isStringValid(idNumber))
            {
                // 身份证号不能为空
                ToastUtils.show(TipMessConfig.CONSTANT_NINE_NUMBERNIL);
                return;
            }
            if (!FormatUtils.isValidIdNumber(idNumber))
            {
                // 请输入正确格式的身份证
                ToastUtils.show(TipMessConfig.CONSTANT_NINE_NUMBERERROR);
                return;
            }

            // 执行实名
            RequestHelper.checkRealNameAuth(realName, idNumber, UserConfig.getInstance().getmCurrentUsername(), UserConfig.getInstance().getmCurrentPassword());
        }else if (v.getId() == R.id.obvifen_webus) {
            //在线客服
            ViewManager.getInstance().startChatPage(mContext);
        }else if (v.getId() == R.id.pass_new_real_cc){
            // Skipping behaves exactly like closing in non-forced mode; the button is only visible
            // when not forced.
            if (passView == NextStep.LOGIN) {
                // 跳转到登录界面
                EventBus.getDefault().post(new LoginSuccessWrap());
            } else if (passView == NextStep.PAY) {
                // 跳转到支付界面
                ViewManager.getInstance().dismissDialog();
                EventBus.getDefault().post(new OpenPaymentWrap(closeMsg));
            }
        }
    }

    /**
     * 跳过实名后进入的下一步
     */
    public enum NextStep {
        LOGIN,
        PAY
    }
}
