// Stand-in for the HTTP call to WeChat's payment server (billing, which can't be had here): the
// unified order is never placed, and the answer is the server's refusal, so no prepay id comes back
// and the payment ends unpaid.
package util;

/** The HTTP helper of the WeChat payment. */
public class Util {

	/** Posts the entity to the WeChat payment server and returns its XML answer. */
	public static byte[] httpPost(String url, String entity) {
		try {
			return ("<xml><return_code><![CDATA[FAIL]]></return_code>"
					+ "<return_msg><![CDATA[未开通微信支付]]></return_msg></xml>").getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
