/*
 * Holds configuration strings, each produced by SecretCodec.decode when the interface is first
 * initialized, and gives ten of them descriptive aliases. Decode results are not compile-time
 * constants, so callers read them at run time rather than having them inlined. Each alias is
 * assigned from its numbered key and holds the same String object, so editing a numbered decode
 * call also changes its alias.
 */
package cc.zendelor.bang.callback;

import cc.zendelor.bang.util.SecretCodec;

public interface ConfigKeys {
	String CONFIG_KEY_1 = SecretCodec.decode("");
	String CONFIG_KEY_2 = SecretCodec.decode("");
	String CONFIG_KEY_3 = SecretCodec.decode("");
	String CONFIG_KEY_4 = SecretCodec.decode("");
	String CONFIG_KEY_5 = SecretCodec.decode("");
	String CONFIG_KEY_6 = SecretCodec.decode("");
	String CONFIG_KEY_7 = SecretCodec.decode("");
	String CONFIG_KEY_8 = SecretCodec.decode("");
	String CONFIG_KEY_9 = SecretCodec.decode("");
	String CONFIG_KEY_10 = SecretCodec.decode("");
	String CONFIG_KEY_11 = SecretCodec.decode("");

	String ALIPAY_SELLER_ID = CONFIG_KEY_1;
	String ALIPAY_PRIVATE_KEY = CONFIG_KEY_2;
	String ALIPAY_PUBLIC_KEY = CONFIG_KEY_3;
	String WX_APP_ID = CONFIG_KEY_4;
	String WX_API_KEY = CONFIG_KEY_5;
	String WX_PARTNER_ID = CONFIG_KEY_6;
	String CMB_PAY_URL = CONFIG_KEY_7;
	String CMB_BRANCH_ID = CONFIG_KEY_8;
	String CMB_CO_NO = CONFIG_KEY_9;
	String CMB_MERCHANT_NO = CONFIG_KEY_10;
}
