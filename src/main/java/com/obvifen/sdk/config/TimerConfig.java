/*
 * Runs two independent one-shot countdowns kept in static fields. When one expires it clears
 * itself and sends a request: the red-point timer sends CheckFloatwinRed through RequestUtils, and
 * the report timer calls RequestHelper.onlineReportStatistics. A start call is ignored while its
 * timer is pending, so a new delay takes effect only after the matching stop method runs or the
 * timer fires.
 */
package com.obvifen.sdk.config;

import android.os.CountDownTimer;
import android.util.Log;

import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.entity.net.CheckFloatwinRedBean;
import com.obvifen.sdk.net.CheckFloatwinRed;
import com.obvifen.sdk.net.RequestHelper;

public class TimerConfig {

	private static CountDownTimer mReportTimer;
	private static CountDownTimer mRedPointTimer;

	public static void timerCheckRedPointStart(int seconds) {
		if (mRedPointTimer == null) {
			Log.i("wutest", "设置红点检测时间：" + seconds);
			// The millisecond total is int arithmetic, so 30 seconds gives 30000 ms. onTick is
			// empty, so only onFinish acts.
			mRedPointTimer = new CountDownTimer(seconds * 1000, 1000) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					// Clearing the field before sending lets a later start call create a fresh
					// timer.
					timerCheckRedPointStop();
					RequestUtils.sendRequest(new CheckFloatwinRed(), CheckFloatwinRedBean.class);
				}
			}.start();
		}
	}

	public static void timerCheckRedPointStop() {
		if (mRedPointTimer != null) {
			mRedPointTimer.cancel();
			mRedPointTimer = null;
		}
	}

	public static void timerOnlineReportStart(int seconds) {
		if (mReportTimer == null) {
			Log.i("wutest", "在线时长上报时间" + seconds);
			mReportTimer = new CountDownTimer(seconds * 1000, 1000) {
				public void onTick(long millisUntilFinished) {

				}

				public void onFinish() {
					// Same order as the red-point timer: the field is nulled first, then the
					// report is sent.
					timerOnlineReportStop();
					RequestHelper.onlineReportStatistics();
				}
			}.start();
		}
	}

	public static void timerOnlineReportStop() {
		if (mReportTimer != null) {
			mReportTimer.cancel();
			mReportTimer = null;
		}
	}
}
