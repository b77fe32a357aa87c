/*
 * Login screen built from the obvifen_login layout. On creation it fills the username and
 * password, taking them from a just-completed password reset or else from the newest saved
 * account. Unless a switch-account flag is set, it then submits the login at once. Clicks are
 * throttled against the last accepted click time and dispatched by view id. The actions are going
 * back, toggling the saved-account popup, toggling password visibility, submitting, or opening the
 * register or find-password views through ViewManager. Submitting checks that the trimmed fields
 * are not empty, stores them in UserConfig and then calls RequestHelper.login.
 */
package com.obvifen.sdk.feature.login;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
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
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.account.AccountListCallback;
import com.obvifen.sdk.feature.account.DelPopupWindow;
import com.obvifen.sdk.net.RequestHelper;

public class LoginView extends LinearLayout implements View.OnClickListener{
	private Context mContext;
	LinearLayout obvifenLoginDown;
	EditText obvifenLoginUsernameEt;
	EditText obvifenLoginPasswordEt;
	TextView obvifenLoginSubmitBt;
	TextView findMainPassword;
	TextView line, newUserZhuce, lineNew1, lineNew2;
	ImageView obvifenBack;
	ImageView obvifenPassDown;//密码显示开关
	TextView qdazzlelogo;
	private Activity mActivity;
	/**
	 * Time of the last accepted click in milliseconds. It is updated only when a click passes the
	 * throttle, so rejected taps do not extend the window.
	 */
	private long mLastOnclickTime = 0;
	private DelPopupWindow delPopupWindow;
	RelativeLayout obvifenPopwindow;
	RelativeLayout layoutInputpass;
	RelativeLayout obvifenLoginUserLayout;
	RelativeLayout bottomlayout;
	ImageView obvifenLoginDownImg;


	public LoginView(Context context) {
		super(context);
		mContext = context;
		// The layout is attached to this view and must be inflated before initView, which looks up
		// its children by id.
		LayoutInflater.from(context).inflate(R.layout.obvifen_login, this);
		initView();
	}
	
	private void initView(){
		obvifenLoginUsernameEt = findViewById(R.id.obvifen_login_username_et);
		obvifenLoginPasswordEt = findViewById(R.id.obvifen_login_password_et);

		obvifenPassDown = findViewById(R.id.obvifen_pass_down);

		obvifenPassDown.setOnClickListener(this);

		obvifenBack = findViewById(R.id.obvifen_back);
		obvifenBack.setOnClickListener(this);
		obvifenLoginDownImg = findViewById(R.id.obvifen_login_down_img);
		obvifenLoginDownImg.setOnClickListener(this);
		obvifenLoginSubmitBt = findViewById(R.id.obvifen_login_submit_bt);
		obvifenLoginSubmitBt.setOnClickListener(this);

		newUserZhuce = findViewById(R.id.new_user_zhuce);
		newUserZhuce.setOnClickListener(this);

		findMainPassword = findViewById(R.id.find_main_password);
		findMainPassword.setOnClickListener(this);

		if(UserConfig.getInstance().isAlreadyResetPassword()) {
			// Calls setResetPasswordSuccess(false) before filling the fields from the reset
			// account, so this branch is tied to the reset state at construction.
			UserConfig.getInstance().setResetPasswordSuccess(false);
			obvifenLoginUsernameEt.setText(UserConfig.getInstance().getmResetPasswordAccount());
			obvifenLoginPasswordEt.setText(UserConfig.getInstance().getmResetPasswordPassword());
		} else {
			String[] accounts = AccountUtils.getNewestAccount();
			// Index 0 holds the username and index 1 the password.
			obvifenLoginUsernameEt.setText(accounts[0]);
			obvifenLoginPasswordEt.setText(accounts[1]);
		}

		// The view starts with the password hidden. This matches the unselected branch of the
		// visibility toggle in onClick.
		obvifenPassDown.setSelected(false);
		obvifenLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Choosing an account and deleting one both copy that account's credentials into the
		// fields. Showing and dismissing the popup only swap the arrow drawable.
		delPopupWindow = new DelPopupWindow(mContext, this, new AccountListCallback() {
			@Override
			public void onItemClick(AccountUtils.Local_Account account) {
				obvifenLoginUsernameEt.setText(account.username);
				obvifenLoginPasswordEt.setText(account.password);
			}

			@Override
			public void onPopDismiss() {
				if(obvifenLoginDownImg != null) {
					obvifenLoginDownImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down"));
				}
			}

			@Override
			public void onPopShow() {
				if (obvifenLoginDownImg != null) {
					obvifenLoginDownImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel"));
				}
			}

			@Override
			public void onClickDel(AccountUtils.Local_Account account) {
				obvifenLoginUsernameEt.setText(account.username);
				obvifenLoginPasswordEt.setText(account.password);
			}
		});

		if (!SharedPreferencesService.isSwitchAccount()) {
			// Runs inside the constructor, so a login request goes out as soon as the view is
			// built. If a field is empty, only a toast appears.
			loginAction();
		}

	}
	
	private void loginAction(){
		// Both values are trimmed before validation and storage, so a password with surrounding
		// spaces is sent without them.
		String name = obvifenLoginUsernameEt.getText().toString().trim();
		String pass = obvifenLoginPasswordEt.getText().toString().trim();
		// The username is checked first, so at most one toast appears per attempt.
		if(!StringUtils.isStringValid(name)){
			ToastUtils.show(TipMessConfig.CONSTANT_ONE_USERNIL);
		}else if(!StringUtils.isStringValid(pass)){
			ToastUtils.show(TipMessConfig.CONSTANT_ONE_PASSNIL);
		}else {
			Log.e("wutest", "login name: " + name);
			// The credentials are stored before the request is made, so later code can read the
			// account that was submitted.
			UserConfig.getInstance().setmCurrentUsername(name);
			UserConfig.getInstance().setmCurrentPassword(pass);
			RequestHelper.login(name, pass);
		}
	}

	@Override
	public void onClick(View v) {
		// A click that fails the throttle returns before any action and leaves mLastOnclickTime
		// unchanged.
		if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
			Log.e("wutest", "频繁点击");
			return;
		} else {
			mLastOnclickTime = System.currentTimeMillis();
		}
		if(v.getId() == R.id.obvifen_back ){
			ViewManager.getInstance().returnPreviousView();
		}else if(v.getId() == R.id.obvifen_login_down_img || v.getId() == R.id.obvifen_login_user_layout ) {
			// popupWindowInit runs on every tap before the showing check. The same tap then closes
			// an open popup or opens a closed one.
			delPopupWindow.popupWindowInit();
			if (delPopupWindow.isShowing()) {
				delPopupWindow.dismissPopupWindow();
			} else {
				delPopupWindow.popupWindowShow();
			}
		}else if(v.getId() == R.id.obvifen_pass_down) {
			// The selected state tracks visibility: selected means the password is shown as plain
			// text, and unselected means it is masked.
			if(obvifenPassDown.isSelected()){
				obvifenPassDown.setSelected(false);
				obvifenPassDown.setBackgroundResource(R.drawable.obvifen_eye_off);
		        obvifenLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else {
				obvifenPassDown.setSelected(true);
				obvifenPassDown.setBackgroundResource(R.drawable.obvifen_eye_on);
		        obvifenLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		}else if(v.getId() == R.id.obvifen_login_submit_bt){
			loginAction();
		} else if (v.getId() == R.id.new_user_zhuce) {
			ViewManager.getInstance().showQuickRegisterView();
		} else if (v.getId() == R.id.find_main_password) {
			ViewManager.getInstance().showFindPasswordView();
		}
	}
	
}
