/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), a billing service that is not rebuilt here.
 * There is no Alipay account and no payment here: pay() answers in Alipay's result format with the status
 * 6001 (cancelled, not paid), and checkAccountIfExist() answers false. Only a test's own call to
 * setNextResultStatus may have the next payment answer another status; nothing in the app sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String NOT_PAID = "6001";

	private static String sNextResultStatus = NOT_PAID;
	private static String sLastPayInfo;

	public PayTask(Activity activity) {
	}

	/** For tests only: the status that the next pay() answers; after it, payments answer not paid again. */
	public static synchronized void setNextResultStatus(String resultStatus) {
		sNextResultStatus = resultStatus;
	}

	/** For tests only: the pay info that the last pay() was handed. */
	public static synchronized String getLastPayInfo() {
		return sLastPayInfo;
	}

	public String pay(String payInfo) {
		String resultStatus;
		synchronized (PayTask.class) {
			sLastPayInfo = payInfo;
			resultStatus = sNextResultStatus;
			sNextResultStatus = NOT_PAID;
		}
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
