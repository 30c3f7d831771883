package pay;

/**
 * Stands in for the third-party payment SDKs (WeChat Pay, Alipay, UnionPay), which are billing
 * services that cannot run here. Every payment answers unpaid unless a test first calls
 * setPaid(true).
 */
public class ThirdPartyPay {

	private static boolean paid = false;

	/** Only a test calls this, to make the next payments answer paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Pays amount for orderCode through channel ("weixin", "alipay" or "unionpay").
	 * Returns whether the payment went through.
	 */
	public static boolean pay(String channel, String orderCode, String amount) {
		// channel, orderCode and amount are ignored, so every call gives the same answer.
		return paid;
	}
}
