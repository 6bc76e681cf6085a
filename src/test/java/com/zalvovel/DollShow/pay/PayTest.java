/*
 * Drives UnityActivity's payment entry points against the PayTask test double, then reads back
 * what the activity reported to Unity through the "UnityPlayer" log and the latest toast. One test
 * takes apart the last pay info string and checks its RSA signature. The others check how result
 * statuses and an account check are reported.
 */
package com.zalvovel.DollShow.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import com.alipay.sdk.app.PayTask;
import com.zalvovel.DollShow.view.activity.UnityActivity;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private final UnityActivity a = Robolectric.buildActivity(UnityActivity.class).setup().get();

	/**
	 * Polls up to 500 times, idling the main looper and sleeping 10 ms each round (about 5 s in
	 * all), for a log line "PisApplication.<method>(…)". It asserts the latest toast and returns
	 * the text inside the parentheses, e.g. "PisApplication.CheckInfo(false)" gives "false".
	 */
	private String unity(String method, String toast) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("UnityPlayer"))
				if (l.msg.startsWith("PisApplication." + method + "(")) {
					assertEquals(toast, ShadowToast.getTextOfLatestToast());
					return l.msg.substring(l.msg.indexOf('(') + 1, l.msg.length() - 1);
				}
			Thread.sleep(10);
		}
		throw new AssertionError(method);
	}

	@Test
	public void unpaidOrderIsSignedAndFails() throws Exception {
		a.StartAlipay("0.01");
		// The argument sent with PaymentFail is the trade number, which is then used to rebuild
		// the expected order.
		String tradeNo = unity("PaymentFail", "支付失败");
		String info = PayTask.getLastPayInfo();
		int s = info.indexOf("&sign=\"");
		String order = info.substring(0, s);
		assertEquals(PayUtils.getOrderInfo("0.01", tradeNo), order);
		assertTrue(order.contains("out_trade_no=\"" + tradeNo + "\"") && order.contains("total_fee=\"0.01\""));
		assertTrue(info.endsWith("\"&sign_type=\"RSA\""));
		// s + 7 skips &sign=", and the last 17 characters are the closing quote plus
		// &sign_type="RSA". The signature is URL-decoded before use.
		String sign = URLDecoder.decode(info.substring(s + 7, info.length() - 17), "UTF-8");
		// Builds the matching public key from the private CRT key's modulus and public exponent,
		// so the signature can be verified without a stored public key.
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PayUtils.RSA_PRIVATE, 0)));
		Signature v = Signature.getInstance("SHA1withRSA");
		v.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent())));
		v.update(order.getBytes("UTF-8"));
		assertTrue(v.verify(Base64.decode(sign, 0)));
	}

	@Test
	public void paidAndUnsureStatusesAreTold() throws Exception {
		// 9000 must be reported as PaymentSuccess and 8000 as PaymentUnsure.
		PayTask.setNextResultStatus("9000");
		a.StartAlipay("1");
		String paid = unity("PaymentSuccess", "支付成功");
		PayTask.setNextResultStatus("8000");
		a.StartAlipay("1");
		// The two orders must have sent different trade numbers.
		assertNotEquals(paid, unity("PaymentUnsure", "支付结果确认中"));
	}

	@Test
	public void payCheckTellsNoAccount() throws Exception {
		// An empty account must be reported to Unity as "false", together with the matching toast.
		a.StartPayCheck("");
		assertEquals("false", unity("CheckInfo", "检查结果为：false"));
	}
}
