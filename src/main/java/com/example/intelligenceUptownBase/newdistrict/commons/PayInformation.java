/*
 * Produces the three pieces of an Alipay mobile payment. getOrderInfo builds the order text, sign
 * turns that exact text into a base64 RSA signature made with the merchant key, and getSignType
 * names the algorithm. The only state is constant merchant data, so the calls may come in any
 * order. A signature fits only the very string it was made from.
 */
package com.example.intelligenceUptownBase.newdistrict.commons;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** The merchant's Alipay order: its text, its RSA signature and the signature's type. */
public class PayInformation {
	/** The merchant's partner id, seller account and RSA private key (PKCS8, base64), given by Alipay. */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	public static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	/** The order's parameters as Alipay's mobile payment takes them; totalFee in yuan. */
	public static String getOrderInfo(String subject, String body, String totalFee, String outTradeNo) {
		// Every value is wrapped in double quotes and the pairs are joined by &. The signature
		// covers this string byte for byte, so changing the order of the pairs or any value
		// changes the signature.
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + totalFee + "\"";
		orderInfo += "&notify_url=" + "\"" + "http://203.0.113.10:8038/PayCallBack/ZhiFuBao.aspx" + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/** The SHA1-with-RSA signature of the content in base64; "" while the merchant has no key. */
	public static String sign(String content) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on a single line, whereas Android's DEFAULT flag would
			// insert line breaks into it.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
