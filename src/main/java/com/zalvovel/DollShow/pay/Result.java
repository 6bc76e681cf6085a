/*
 * Keeps the text between the first { and the last } of the resultStatus item: resultStatus={9000}
 * gives "9000". resultStatus stays null when the item is absent.
 */
package com.zalvovel.DollShow.pay;

/**
 * 支付宝支付结果
 * 结果格式：resultStatus={…};memo={…};result={…}
 */
public class Result {

	public String resultStatus;

	public Result(String rawResult) {
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus=")) {
				resultStatus = item.substring(item.indexOf("{") + 1, item.lastIndexOf("}"));
			}
		}
	}
}
