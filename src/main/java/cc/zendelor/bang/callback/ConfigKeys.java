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
}
