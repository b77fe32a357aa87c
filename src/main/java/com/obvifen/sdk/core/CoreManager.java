/*
 * Starts the SDK in two phases: it first tries to fetch the OAID and logs any failure without
 * stopping, then asks for runtime permissions. Only inside the permission callback does it bring
 * up the toast, preferences, storage, network, database, account and device-info modules and
 * report success to the caller. Logging is set up separately through initLog. The static isShow
 * flag is shared by every init call in the process.
 */
package com.obvifen.sdk.core;

import android.content.Context;
import android.util.Log;

import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.log.LogUtils;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.msa.MiitHelper;
import com.obvifen.sdk.core.permission.PermissionCallback;
import com.obvifen.sdk.core.permission.PermissionHelper;
import com.obvifen.sdk.core.permission.PermissionSettingDialog;
import com.obvifen.sdk.core.permission.PermissionStatus;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.SqliteService;
import com.obvifen.sdk.core.utils.NetworkUtils;
import com.obvifen.sdk.core.utils.StorageUtils;
import com.obvifen.sdk.core.utils.ToastUtils;

import java.util.Map;
import java.util.Set;

public class CoreManager {

	private static final String TAG = CoreManager.class.getName();
	/**
	 * Set once the manual-permission dialog has been shown and never cleared, so later init calls
	 * in the same process do not show it again.
	 */
	private static boolean isShow;

	/**
	 * 初始化 sdk
	 */
	public static void init(final Context context, final IQdInitCallback callback) {
		// A failed OAID lookup is only logged; init still goes on to request permissions.
		try {
			MiitHelper.getObvifenOaid(context);
		}catch (Exception e) {
			QdJvLog.error(TAG,"获取oaid失败");
			QdJvLog.error(TAG,e.getMessage());
		}

		// 申请权限
		PermissionHelper.request(context, new PermissionCallback() {
			@Override
			public void getPermissionRes(Map<String, PermissionStatus> results) {
				Set<String> keys = results.keySet();
				for (String key : keys) {
					PermissionStatus permissionStatus = results.get(key);
					// Only REJECT_NO_ASK opens the settings dialog. If several permissions come
					// back this way, the dialog still appears just once.
					if (permissionStatus == PermissionStatus.REJECT_NO_ASK) {
						if (!isShow) {
							isShow = true;
							QdJvLog.debug(TAG, "跳转手动权限申请页面");
							PermissionSettingDialog.showWarningDialog(context);
						}
					}
				}
				Log.e("wutest", "申请权限完成");
				// Runs whatever the permission results were, so callback.success fires even when
				// permissions are refused. unitInit calls InfoConfig.init last, and
				// InfoConfig.init reads through StorageUtils and SqliteService, which unitInit
				// sets up earlier.
				unitInit(context);
				callback.success();
				QdJvLog.info(TAG, "Succeed to initialize QdJvLog.");
			}
		});

	}

	/**
	 * 初始化其他配置
	 */
	private static void unitInit(Context context) {
		// toast
		ToastUtils.init(context);
		// sp init
		SharedPreferencesService.init(context);
		// 存储
		StorageUtils.init(context);
		// 网络
		NetworkUtils.init(context);
		//数据库
		SqliteService.getInstance().init(context);
		//初始化帐号管理器
		AccountService.getInstance().init(context);
		//应用信息
		InfoConfig.init(context);
	}

	/**
	 * 初始化日志
	 */
	public static void initLog(Context context) {
		// LogUtils is set up before QdJvLog.
		LogUtils.init(context);
		QdJvLog.Init(context);
	}
}
