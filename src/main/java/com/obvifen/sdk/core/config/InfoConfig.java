/*
 * Holds app and device identifiers in static fields. Each field stays an empty string until init
 * fills it from the package, the device, files on external storage and the database. setOaid
 * updates the OAID on its own schedule.
 */
package com.obvifen.sdk.core.config;

import android.content.Context;

import com.obvifen.sdk.core.service.SqliteService;
import com.obvifen.sdk.core.utils.DeviceUtils;
import com.obvifen.sdk.core.utils.PackageUtils;
import com.obvifen.sdk.core.utils.StorageUtils;

/**
 * 设备相关信息
 */
public class InfoConfig {

	//应用信息
	public static String packageName = "";
	/**
	 * Version name and code joined by a dot, e.g. name "1.2" and code 5 give "1.2.5".
	 */
	public static String appVer = "";
	public static String IMEI = "";
	/**
	 * Volatile, so a value written by setOaid on another thread is seen by readers that do not
	 * lock.
	 */
	public static volatile String OAID = "";
	public static String androidId = "";
	public static String deviceId = "";
	public static String macAddress = "";
	public static String networkType = "";
	public static String serialNumber = "";
	public static String systemVersion = "";
	public static String deviceType = "";//设备类型
	public static String logImeiFile = "";
	public static String logImeiFileCTime = "";
	public static String logMacFile = "";
	public static String logMacCTime = "";
	public static String sqliteImei = "";
	public static String sqliteImeiTime = "";
	public static String sqliteMac = "";

	/**
	 * Every call overwrites all fields except OAID, which only setOaid changes.
	 */
	public static void init(Context context){

		packageName = PackageUtils.getPackageName(context);
		appVer = PackageUtils.getVersionName(context) + "." + PackageUtils.getVersionCode(context);
		IMEI = DeviceUtils.getIMEI(context);
		androidId = DeviceUtils.getAndroidId(context);
		deviceId = DeviceUtils.getDeviceId(context);
		macAddress = DeviceUtils.getLocalMacAddress(context);
		networkType = DeviceUtils.getNetworkType(context);
		serialNumber = DeviceUtils.getSerialNumber();
		systemVersion = DeviceUtils.getSystemVersion();
		deviceType = DeviceUtils.getDevType();

		// The IMEI and MAC values are also kept as copies read from storage files and from the
		// database, with their times.
		logImeiFile = StorageUtils.readImeiFromSDCard(context);
		logImeiFileCTime = StorageUtils.readImeiTimeFromSDCard(context);
		logMacFile = StorageUtils.readMacFromSDCard(context);
		logMacCTime = StorageUtils.readMacTimeFromSDCard(context);

		sqliteMac = SqliteService.getInstance().getMAC();
		sqliteImei = SqliteService.getInstance().getDbIMEI();
		sqliteImeiTime = SqliteService.getInstance().getIMEICreateTime();
	}

	public synchronized static void setOaid(String id){
	    OAID = id;
	}
}
