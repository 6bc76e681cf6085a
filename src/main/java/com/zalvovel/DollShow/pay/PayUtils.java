/*
 * Builds the parts of an Alipay mobile payment request: a merchant trade number, the order string
 * that carries it and the price, an RSA signature over that order string, and the sign-type
 * fragment. The trade number goes with the price into getOrderInfo. sign must then get exactly the
 * string getOrderInfo returned, because the signature covers those bytes and PayTest checks them
 * against getOrderInfo's output. The signature and getSignType come after the order.
 */
package com.zalvovel.DollShow.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝订单工具：生成订单号、订单信息，并用商户私钥签名
 */
public class PayUtils {

	// 商户PID
	static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	// 商户收款账号
	static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	// 服务器异步通知页面路径
	static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";
	// 商户私钥，pkcs8格式（本项目生成的密钥对，公钥由商户登记）
	static final String RSA_PRIVATE = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgAAXsHOQMKq7ElhuDVPkCTIsXflGx+ODza7LxVP5ULq5fFGaFjvuJW4AxmA6NuAmJUQk/lvsvnpZ6ug+IyWip4j72VRaG6/6nvDtojNpgQHvDkelrW43Jw9C2AA/Mhz/J9Ick5J5F7uziRfwBYcanjQlIRE7BRvUSqDx+OivmMp8ZUBR6FcFrKQJANMxMPf5RfNCF9EMogMmY9oUBOiRavL2+9vkDjCaEJv+hYFN/5WCqFYLA1tcIqMet9yzI0/j+JIvo7f4upqnw6BzJVWXHXNQL3Q5vGfMudFENftmaQbTSXe3Os6aKIAFFkMyJ84YKZcpibzML6iHlRgZZsQ0eHDFUQsm9DRzi1PHlPU6XKGCXUu1STvTN9LEfC9gFe0hvsSdpDS0IwuWRMIwno5OFB2maeAIj49+Xd5wsvNMrz2MZ/7JmzzE/PoJB+dlh6xYNjSYGNbaPrEF3l0oSdbffhWkR2ElkT6phMCCCvwvYzXXOSvQcrqmCOTFa7L59GqthQCrxHQHFhCGXWQCpJ/9UhiFir4PjXPkxfR9lxAE11+PEP+Zh8ZbOVcI/BTKp3v0DDcTcNhkXecOmCtrZFcbkTH72ZP1tSRlNWcYzlG4bXhL19H/hHZrLSMYUrzUmbCMhFGy1fl+AgYaTl2EvYztoqsCznfMhH54icv0T2kKGb5Qpu3LjE4lVcrpKt4ksN1U7FH8lApnVl8Wf4BENqPcEk1JJt9DsXoE0XDDdUkddmPTq4MttQZDQj+J0LEPxQ1mEmR0saY4g/h2UsjPPPr2asBUb8rGbGBYmZLMqT=";

	/**
	 * 生成商户订单号，每笔订单不同
	 */
	public static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.getDefault());
		// The 15-digit timestamp (two-digit year down to milliseconds) gets a random 0 to 999
		// appended without padding. A draw of 7 adds one digit and 512 adds three, so the number
		// is 16 to 18 characters long. Two calls in the same millisecond differ only through the
		// random part.
		return format.format(new Date()) + new Random().nextInt(1000);
	}

	/**
	 * 创建订单信息
	 * @param price 商品价格
	 * @param tradeNo 商户订单号
	 */
	public static String getOrderInfo(String price, String tradeNo) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + "DollShow" + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + "DollShow" + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";
		// 接口名称，固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型，固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码，固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// Each value is wrapped in double quotes, and the pairs are joined by &, with no escaping.
		// price and tradeNo go in as given: price "0.01" gives total_fee="0.01".
		return orderInfo;
	}

	/**
	 * 用商户私钥对订单信息签名（SHA1withRSA，Base64）
	 * @param content 待签名订单信息
	 */
	public static String sign(String content) {
		try {
			// The key text is Base64 of a PKCS#8 structure, which KeyFactory turns into an RSA
			// private key. The key is rebuilt on every call.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(privateKey);
			// Signs the UTF-8 bytes, which matches the _input_charset the order declares.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, so it can be placed into the order string
			// with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as an unavailable algorithm, ends here with null instead of an
		// exception.
		return null;
	}

	/**
	 * 签名方式
	 */
	public static String getSignType() {
		// Returned as a ready key="value" pair, like the order fields, so it can be appended after
		// the signature.
		return "sign_type=\"RSA\"";
	}
}
