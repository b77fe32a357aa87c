/*
 * Builds the account-and-password registration page: the layout is inflated into this
 * LinearLayout, and its clickable children are wired to the single onClick handler. onClick first
 * drops clicks that FeatureUtils.isMisTouch flags against the last accepted click time. It then
 * branches on the view id to navigate through ViewManager, toggle password visibility or the
 * agreement checkbox, open the protocol page, or validate the inputs and submit. A valid
 * registration stores the username and password in UserConfig before RequestHelper.accountRegister
 * sends them.
 */
package com.obvifen.sdk.feature.register;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.protocol.ProtocolView;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

// 注册
public class AccountRegisterView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Time of the last accepted click in milliseconds; 0 until the first one, and only updated
     * when a click gets past the mis-touch check.
     */
    private long mLastOnclickTime = 0;
    TextView qdazzlelogo;
    ImageView obvifenLoginCancelMe;
    TextView obvifenMobileRegist1;
    TextView line;
    ImageView obvifenPassseen;
    EditText obvifenRegisterPasswordEt;
    RelativeLayout layout2;
    ImageView obvifenLoginAgreeSign;
    TextView checkboxtext;
    TextView obvifenAgreement;
    TextView lineNew1;
    RelativeLayout bottomlayout;
    TextView obvifenLoginConfirmMe;
    TextView obvifenHadaccountTologin;
    /**
     * Agreement state, starting as agreed; each checkbox click flips it, and registration is
     * refused while it is false.
     */
    private boolean isagree = true;
    RelativeLayout obvifenLoginUserLayout;
    RelativeLayout layoutInputpass;
    EditText obvifenLoginUsernameEt;

    /**
     * The layout must be inflated into this view before initView, because the findViewById calls
     * there search only its children.
     */
    public AccountRegisterView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_registeraccountnophone, this);
        initView();
    }

    /**
     * Only views that react to clicks get this as listener; the two EditTexts are just looked up
     * for reading in onClick.
     */
    private void initView() {
        obvifenLoginCancelMe = findViewById(R.id.obvifen_login_cancle_me);
        obvifenLoginCancelMe.setOnClickListener(this);

        obvifenPassseen = findViewById(R.id.obvifen_passseen);
        obvifenPassseen.setOnClickListener(this);

        obvifenLoginAgreeSign = findViewById(R.id.obvifen_login_agree_sign);
        obvifenLoginAgreeSign.setOnClickListener(this);

        obvifenLoginConfirmMe = findViewById(R.id.obvifen_login_confirm_me);
        obvifenLoginConfirmMe.setOnClickListener(this);

        obvifenHadaccountTologin = findViewById(R.id.obvifen_hadaccount_tologin);
        obvifenHadaccountTologin.setOnClickListener(this);
        obvifenMobileRegist1 = findViewById(R.id.obvifen_mobile_regist1);
        obvifenMobileRegist1.setOnClickListener(this);
        obvifenAgreement = findViewById(R.id.obvifen_agreement);
        obvifenAgreement.setOnClickListener(this);

        // The eye starts unselected, and onClick reads this flag to decide which branch of the
        // visibility toggle to take.
        obvifenPassseen.setSelected(false);
        obvifenLoginUsernameEt = findViewById(R.id.obvifen_login_username_et);
        obvifenRegisterPasswordEt = findViewById(R.id.obvifen_normal_regist_mess);

    }

    @Override
    public void onClick(View v) {
        // A dropped click leaves mLastOnclickTime unchanged, so the check keeps comparing against
        // the last click that was handled.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        } else {
            mLastOnclickTime = System.currentTimeMillis();
        }
        if (v.getId() == R.id.obvifen_login_cancle_me) {
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId() == R.id.obvifen_passseen) {
            // The selected flag, the eye drawable and the field's input type are switched together
            // in each branch, so the icon matches the state onClick will read on the next press.
            if (obvifenPassseen.isSelected()) {
                obvifenPassseen.setSelected(false);
                obvifenPassseen.setBackgroundResource(R.drawable.obvifen_eye_off);
                obvifenRegisterPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                obvifenPassseen.setSelected(true);
                obvifenPassseen.setBackgroundResource(R.drawable.obvifen_eye_on);
                obvifenRegisterPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (v.getId() == R.id.obvifen_login_agree_sign) {
            // The drawable is chosen from the state before the flip: when not yet agreed it shows
            // the checked box, then isagree becomes true.
            if (!isagree) {
                obvifenLoginAgreeSign.setBackgroundResource(R.drawable.obvifen_checkboxtrue);
            } else {
                obvifenLoginAgreeSign.setBackgroundResource(R.drawable.obvifen_checkboxfalse);
            }
            isagree = !isagree;
        } else if (v.getId() == R.id.obvifen_login_confirm_me) {
            //  账号密码注册
            String username = obvifenLoginUsernameEt.getText().toString().trim();
            // Both inputs are trimmed, so surrounding spaces count neither toward the length rule
            // nor toward what is sent.
            String password = obvifenRegisterPasswordEt.getText().toString().trim();
            if (!StringUtils.isStringValid(username)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FOUR_USERNIL);
                return;
            } else if (username.length() < 6 || username.length() > 32) {
                ToastUtils.show("请输入6-32位字符的账号");
                return;
            }  else if (!FormatUtils.checkPassword(password,mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show(TipMessConfig.CONSTANT_FIVE_PASSNIL);
                return;
            }  else if (!isagree) {
                ToastUtils.show(TipMessConfig.CONSTANT_FOUR_NORAGREE);
                return;
            }

            // The credentials are put into UserConfig before the request is sent, so they are
            // already stored when the register call is made.
            UserConfig.getInstance().setmRegisterUsername(username);
            UserConfig.getInstance().setmRegisterPassword(password);
            RequestHelper.accountRegister(username, password);

        } else if (v.getId() == R.id.obvifen_hadaccount_tologin) {
            ViewManager.getInstance().showLoginView();
        } else if (v.getId() == R.id.obvifen_mobile_regist1) {
            ViewManager.getInstance().showQuickRegisterView();
        } else if (v.getId() == R.id.obvifen_agreement) {
            // The bundled asset is preferred and opened with a title; only when FileUtils reports
            // it missing is the page loaded from HttpConfig.CONSTANT_DOMAIN with an empty title.
            boolean isExists = FileUtils.assetFileExists(mContext, "file:///android_asset/register_protocol.html");
            if (isExists){
                ProtocolView.start(mContext,"file:///android_asset/register_protocol.html","用户协议");
            }else {
                // 本地html文件不存在，使用网络的
                String url = HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html";
                ProtocolView.start(mContext, url,"");
            }

        }
    }
}
