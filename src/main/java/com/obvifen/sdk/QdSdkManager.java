/*
 * Singleton entry point that a game calls to drive the SDK. init stores the activity and context,
 * writes the game settings into QdSdkConfig and starts the core; only when the core reports
 * success are the service, the status report and the game's callback run. The login, logout, pay
 * and float-window calls hand off to CallbackManager, RequestHelper, the view managers and the
 * plugin. The plugin is set up by initPlugin, and the lifecycle methods forward to it.
 * logout(String) leaves a pending exit message, which the next showLogin displays once.
 */
package com.obvifen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.plugin_interface.PluginManager;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.core.CoreManager;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.core.protocol.IQdRegisterCallback;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.feature.ExitGameDialog;
import com.obvifen.sdk.feature.PayViewManager;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.service.QdServiceSdk;

import java.util.Map;

public class QdSdkManager {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static QdSdkManager sdkManager;
	private static boolean isShow = false;  //SDK是否已经显示
	/**
	 * Non-null only between showFloatWindow and hideFloatWindow, and it is also what
	 * hideFloatWindow uses to stop the service.
	 */
	private Intent mFloatWindowIntent;
	/**
	 * Static and never reset here, so init runs its setup at most once per process.
	 */
	private static boolean isInit = false;
	private Activity mActivity;
	private Context mContext;
	/**
	 * The first login() call runs the tip check instead of showing a view; every later call shows
	 * the login.
	 */
	private boolean isFirstLogin = true;
	/**
	 * Pending exit dialog state: set by logout(String), shown and cleared by showExitDialog.
	 */
	private boolean isShowExitDialog = false;
	private String exitMsg = "";
	private static final String TAG = QdSdkManager.class.getSimpleName();

	protected QdSdkManager() {
	}

	public static QdSdkManager getInstance() {// 单例模式
		if (sdkManager == null) {
			sdkManager = new QdSdkManager();
		}
		return sdkManager;
	}

	/**
	 * 获取当前显示窗口activity
	 * @return activity
	 */
	public Activity getActivity(){
		return mActivity;
	}
	/**
	 * SDK初始化接口
	 */
	public void init(Activity context, final String gameId, final String loginKey, final String gameName, final String channelid, final String orientation, final String openRegister,
			final IQdInitCallback initCallback) {
		if (isInit) {
			return;
		}
		// Set before any setup, so a repeat call returns even while the first is still waiting on
		// the core callback.
		isInit = true;

		// Both fields start as the same activity; Create can later swap mContext for the base
		// context.
		mContext = context;
		mActivity = context;
		CoreManager.initLog(mContext);
		CallbackManager.getInstance().setContext(mContext);

		ViewManager.init(mActivity);//初始化ViewManager
		PayViewManager.getInstance().init(mActivity);

		Logger.d("初始化参数：gameid = " + gameId + ",gamename = "
				+ gameName +",orientation = " + orientation);
		
		QdSdkConfig.setgGameId(gameId);
		QdSdkConfig.setgLoginKey(loginKey);
		QdSdkConfig.setgGameName(gameName);
		QdSdkConfig.setgOrientation(orientation);
		QdSdkConfig.setgChannelId(channelid);
		// "0" closes registration and any other value opens it; a null openRegister throws
		// NullPointerException.
		if(openRegister.equals("0")){
			QdSdkConfig.setgOpenRegister(QdSdkConfig.CONSTANT_REGISTER_CLOSE);
		}else{
			QdSdkConfig.setgOpenRegister(QdSdkConfig.CONSTANT_REGISTER_OPEN);
		}
		//初始化核心
		CoreManager.init(mContext, new IQdInitCallback() {
			@Override
			public void success() {
				//初始化服务
				QdServiceSdk.getInstance().init(mContext,gameId,channelid);
				//开始上报设备信息
				RequestHelper.doInitStatusRequest();
				initCallback.success();
			}
		});
		//检查域名
		RequestHelper.checkDomain();
	}

	/**
	 * 设置角色信息
	 */
	public void setUserInfo(RoleStatisticsInfoBean roleStatisticsInfo){
		// Stored in static UserInfoConfig fields, which logout wipes with UserInfoConfig.clear.
		UserInfoConfig.roleId = roleStatisticsInfo.getRoleId();
		UserInfoConfig.roleName = roleStatisticsInfo.getRoleName();
		UserInfoConfig.serverId = roleStatisticsInfo.getServerId();
		UserInfoConfig.serverName = roleStatisticsInfo.getServerName();
		UserInfoConfig.roleLevel = roleStatisticsInfo.getRoleLevel();

	}

	/**
	 * 初始化插件
	 */
	public void initPlugin(Context context, Map<String, String> params){
		// If params or context is null, no plugin is created and the error is only logged.
		if(params != null && context != null){
			Plugins.getInstance().init(new PluginManager());
			Plugins.getInstance().getPlugin().onCreate(context,params);
		}else{
			Logger.e("initPlugin error");
			Logger.e("插件参数或者Context为空");
			QdJvLog.error(TAG,"initPlugin error, 插件参数或者Context为空");
		}

	}


	/**
	 * 登录接口的回调，游戏实现
	 * 注销的回调，游戏实现
	 */
	public void setCallback(IQdLoginCallback loginCallback, IQdLogoutCallback logoutCallback){
		CallbackManager.getInstance().setLoginCallback(loginCallback);
		CallbackManager.getInstance().setmLogoutCallback(logoutCallback);
	}


	/**
	 * 切换账号接口，游戏实现
	 */
	public void switchUser(){
		// Switching account is exactly a logout; the game's logout callback decides what happens
		// next.
		logout();
	}

	/**
	 * 使用sdk的登陆接口
	 */
	public void login(){
		if(!isFirstLogin){
			showLogin();
		}else {
			RequestHelper.checkTips();
			isFirstLogin = false;
		}
	}

	/**
	 * 注销接口
	 */
	public void logout(){
		// Uses the logout callback registered through setCallback. The game is notified first,
		// then the plugin, and then the switch flag, online report timer and user info are reset.
		CallbackManager.getInstance().getmLogoutCallback().success();
		Plugins.getInstance().getPlugin().logout();
		SharedPreferencesService.setSwitchAccount(Status.YES);

		/*取消在线上报*/
		TimerConfig.timerOnlineReportStop();
		//清除用户信息
		UserInfoConfig.clear();


	}

	/**
	 * 注销接口
	 */
	public void logout(String message){
		logout();
		// Set after logout, so the message appears on the next showLogin, not immediately.
		isShowExitDialog = true;
		exitMsg = message;
	}

	/**
	 * 支付接口
	 */
	public void pay(PayInfoBean payInfo, IQdPayCallback payCallback){
		//回调先保存
		CallbackManager.getInstance().setPayCallback(payCallback);
		//支付参数先保存
		PayViewManager.getInstance().setPayInfoBean(payInfo);
		//请求优惠券列表
		RequestHelper.getCouponList(payInfo);
	}

	/**
	 * 上传角色数据接口，支持post或者get方式
	 */
	public void uploadRoleInfo(String eventType, RoleStatisticsInfoBean roleStatisticsInfo){
		//参数校验
		if(StringUtils.isStringValid(eventType) && roleStatisticsInfo != null){
			// An invalid event type or null role info is skipped silently.
			RequestHelper.uploadRoleStatistics(eventType,roleStatisticsInfo);
		}
	}

	/**
	 * 隐藏悬浮窗
	 */
	public void hideFloatWindow(){
		// A no-op unless showFloatWindow ran; clearing the intent makes a second call a no-op too.
		if(mFloatWindowIntent != null && mActivity != null && mContext != null){
			mContext.getApplicationContext().stopService(mFloatWindowIntent);
			MyWindowManager.removeFloatWindow(mContext.getApplicationContext());
			FloatWindowService.canOpenFloat = false;
			mFloatWindowIntent = null;
		}
	}

	/**
	 * 用户注册回调，游戏实现
	 */
	public void setRegisterCallback(IQdRegisterCallback callback){
		CallbackManager.getInstance().setRegisterCallback(callback);
	}
	/**
	 * 展示悬浮窗
	 */
	public void showFloatWindow(){
		// When the server config disables it, the intent stays null, so hideFloatWindow will do
		// nothing.
		if(!QdSdkConfig.isOpenFloatWindow()){
			Logger.e("后台已配置关闭悬浮窗");
			return;
		}
		FloatWindowService.appContext = mActivity;
		mFloatWindowIntent = new Intent(mContext, FloatWindowService.class);
		FloatWindowService.canOpenFloat=true;
		// Started from the activity but stopped from the application context in hideFloatWindow.
		mActivity.startService(mFloatWindowIntent);
		FloatWindowService.isFloatWebShowing=false;
	}



	/**
	 * 显示登录界面
	 */
	public void showLogin(){
		//首次登录判断
		if(SharedPreferencesService.isFirstLogin()){
			// The flag from SharedPreferencesService picks the view: login view when set,
			// otherwise the main view, after which the status is marked YES.
			ViewManager.getInstance().showLoginView();
		}else{
			ViewManager.getInstance().showMainView();
			SharedPreferencesService.setFirstLoginStatus(Status.YES);
		}
		// 检查是否显示退出游戏弹窗
		showExitDialog();
	}

	private void showExitDialog(){
		if(isShowExitDialog){
			// Built on the activity: Create may have made mContext a base context, which has no window.
			ExitGameDialog.Builder builder = new ExitGameDialog.Builder(mActivity);
			builder.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create(exitMsg).show();
			//销毁掉
			isShowExitDialog = false;
			exitMsg = "";
		}
	}

	/**
	 * activity销毁
	 * @param activity
	 */
	public void onDestroy(Activity activity) {
		// The activity argument is not used.
		ViewManager.getInstance().dismissDialog();
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.e("wutest","onActivityResult");
	}

	public void onRestart(Activity activity){
		// Plugin lifecycle forwarding uses the plugin that initPlugin registered.
		Plugins.getInstance().getPlugin().onRestart();
	}

	public void Create(Activity mainActivity) {
    // Only mContext changes; mActivity keeps the activity passed to init.
    this.mContext = mainActivity.getBaseContext();
	}

	public void onStop(Activity mainActivity) {
	}

	public void onPause(Activity activity) {
		Plugins.getInstance().getPlugin().onPause();
	}


	public void onResume(Activity activity){
		Plugins.getInstance().getPlugin().onResume();
	}

	public void onNewIntent(Intent intent) {
	}

	public void startAntiAddict() {
	}

	public void endAntiAddict() {

	}

}
