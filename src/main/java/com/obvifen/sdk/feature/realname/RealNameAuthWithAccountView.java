/*
 * Builds a real-name form that also takes an account, so username, password, real name and ID
 * number are entered together. On construction it prefills the credentials from the newest locally
 * stored account. It also wires a DelPopupWindow dropdown whose callbacks refill those fields and
 * swap the arrow icon. One debounced onClick handler covers going back, toggling the dropdown,
 * showing or hiding the password, and confirming. Confirm sets the real-name type to common and
 * validates all four fields in order. It then passes them to RequestHelper.checkRealNameAuth using
 * the typed credentials.
 */
package com.obvifen.sdk.feature.realname;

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
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.account.AccountListCallback;
import com.obvifen.sdk.feature.account.DelPopupWindow;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

public class RealNameAuthWithAccountView extends LinearLayout implements View.OnClickListener{

    RelativeLayout usernamelayout,layout_2;
    EditText obvifenUsernameMainLine;		//用户名
    EditText obvifenPasswordMainLine;		//密码
    EditText obvifenRealMainLine;			//姓名
    EditText obvifenRealMainIdNumber;		//身份证
    TextView obvifenRealMainConfirm;		// 实名
    ImageView obvifenRealMainCancel;		//取消
    ImageView obvifenLoginDown;			//下拉框
    ImageView obvifenRealEyeImg;
    TextView etPhoneLine;
    TextView etPassLine;
    TextView etIdenLine;
    TextView qdazzlelogo,lineNew1;
    private Context mContext;
    /**
     * Time of the last accepted click. onClick hands it to isMisTouch and updates it only when the
     * click goes through.
     */
    private long mLastOnclickTime = 0L;
    /**
     * Created once in initView and reused by every dropdown click, so its callbacks keep writing
     * into this view's fields.
     */
    private DelPopupWindow delPopupWindow;

    public RealNameAuthWithAccountView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.obvifen_realiden, this);
        this.initView();
    }

    private void initView() {
        obvifenRealMainCancel = findViewById(R.id.obvifen_real_main_cancle);
        obvifenRealMainCancel.setOnClickListener(this);
        obvifenLoginDown = findViewById(R.id.obvifen_login_down);
        obvifenLoginDown.setOnClickListener(this);
        obvifenRealEyeImg = findViewById(R.id.obvifen_real_eye_img);
        obvifenRealEyeImg.setOnClickListener(this);
        obvifenRealMainConfirm = findViewById(R.id.obvifen_real_main_confirm);
        obvifenRealMainConfirm.setOnClickListener(this);
        obvifenUsernameMainLine = findViewById(R.id.obvifen_usernmae_main_line);
        obvifenPasswordMainLine = findViewById(R.id.obvifen_password_main_line);
        obvifenRealMainLine = findViewById(R.id.obvifen_real_main_line);
        obvifenRealMainIdNumber = findViewById(R.id.obvifen_real_main_prople);

        //获取本地最新存储的用户名和密码
        String[] accounts = AccountUtils.getNewestAccount();
        // Index 0 of the returned array fills the username and index 1 fills the password.
        this.obvifenUsernameMainLine.setText(accounts[0]);
        this.obvifenPasswordMainLine.setText(accounts[1]);
        // The eye's selected state tracks whether the password is visible. Starting at false
        // matches the hidden input type set next, and the toggle in onClick reads this state.
        this.obvifenRealEyeImg.setSelected(false);		//默认隐藏密码
        this.obvifenPasswordMainLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);        //隐藏

        //下拉框
        this.delPopupWindow = new DelPopupWindow(mContext, this, new AccountListCallback() {
            @Override
            public void onItemClick(AccountUtils.Local_Account account) {
                // Choosing an account overwrites both fields, discarding anything typed.
                obvifenUsernameMainLine.setText(account.username);
                obvifenPasswordMainLine.setText(account.password);
            }

            @Override
            public void onPopDismiss() {
                // The null check guards the arrow swap, which sets the icon back to the plain down
                // arrow when the list closes.
                if (obvifenLoginDown != null) {
                    obvifenLoginDown.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down"));
                }
            }

            @Override
            public void onPopShow() {
                if (obvifenLoginDown != null) {
                    obvifenLoginDown.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel"));
                }
            }

            @Override
            public void onClickDel(AccountUtils.Local_Account userData) {
                // The account passed to onClickDel is also copied into both fields.
                obvifenUsernameMainLine.setText(userData.username);
                obvifenPasswordMainLine.setText(userData.password);

            }

        });
    }



    @Override
    public void onClick(View v) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) return;
        mLastOnclickTime = System.currentTimeMillis();
        if (v.getId() == R.id.obvifen_real_main_cancle) {
            //返回上一个试图
            ViewManager.getInstance().returnPreviousView();

        }else if (v.getId() == R.id.obvifen_login_down) {
            //显示账号下拉列表
            this.delPopupWindow.popupWindowInit();
            if (this.delPopupWindow.isShowing()) {
                this.delPopupWindow.dismissPopupWindow();
            } else {
                //显示下拉框
                this.delPopupWindow.popupWindowShow();
            }
        }else if (v.getId() == R.id.obvifen_real_eye_img) {
            // Selected means visible, so a click on a selected eye hides the password and clears
            // the state, and the reverse.
            if (obvifenRealEyeImg.isSelected()) {
                //隐藏密码
                obvifenRealEyeImg.setSelected(false);
                obvifenRealEyeImg.setBackgroundResource(R.drawable.obvifen_eye_off);
                obvifenPasswordMainLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);        //隐藏
            } else {
                //显示密码
                obvifenRealEyeImg.setSelected(true);
                obvifenRealEyeImg.setBackgroundResource(R.drawable.obvifen_eye_on);
                // The visible-password variation shows the characters while keeping a text input
                // class.
                obvifenPasswordMainLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (v.getId() == R.id.obvifen_real_main_confirm) {
            //实名
            //实名类型为通用
            UserConfig.getInstance().setmRealNameType("common");
            //用户名、密码、姓名、身份证
            String username = obvifenUsernameMainLine.getText().toString().trim();
            // All four values are trimmed; the trimmed strings are the ones validated and sent.
            String password = obvifenPasswordMainLine.getText().toString().trim();
            String userrealname = obvifenRealMainLine.getText().toString().trim();
            String userrealid = obvifenRealMainIdNumber.getText().toString().trim();
            // The real-name type is already set to common before these checks, so it stays set
            // even when a check fails. Checks run username, password, name, name format, ID, ID
            // format, and the first failure shows a toast and returns.
            if (!StringUtils.isStringValid(username))
            {
                // 用户名不能为空
                ToastUtils.show(TipMessConfig.CONSTANT_ONE_USERNIL);
                return;
            }
            if (!StringUtils.isStringValid(password))
            {
                // 密码不能为空
                ToastUtils.show(TipMessConfig.CONSTANT_ONE_PASSNIL);
                return;
            }
            if (!StringUtils.isStringValid(userrealname))
            {
                // 姓名不能为空
                ToastUtils.show(TipMessConfig.CONSTANT_NINE_NAMENIL);
                return;
            }
            if (!FormatUtils.isValidRealName(userrealname))
            {
                // 请输入正确格式的姓名
                ToastUtils.show("请输入正确格式的姓名");
                return;
            }
            if (!StringUtils.isStringValid(userrealid))
            {
                // 身份证号不能为空
                ToastUtils.show(TipMessConfig.CONSTANT_NINE_NUMBERNIL);
                return;
            }
            // This is the last check. Once it passes, the request uses the typed username and
            // password rather than credentials stored in UserConfig.
            if (!FormatUtils.isValidIdNumber(userrealid))
            {
                // 请输入正确格式的身份证
                ToastUtils.show(TipMessConfig.CONSTANT_NINE_NUMBERERROR);
                return;
            }

            // 执行实名
            RequestHelper.checkRealNameAuth(userrealname, userrealid, username, password);

        }
    }

}
