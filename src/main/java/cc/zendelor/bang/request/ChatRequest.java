/*
 * Loads and sends the chat messages of one order through BaseRequest under codes 1536 and 1537.
 * Attachments are added as File objects built from the stored names, and optional fields left null
 * are not sent.
 */
package cc.zendelor.bang.request;

import android.content.Context;
import android.os.Handler;

import cc.zendelor.bang.callback.StoragePaths;
import cc.zendelor.bang.domain.Chat;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天：1536 加载某单的聊天记录，1537 发送（文字、图片或语音）
 */
public class ChatRequest extends BaseRequest {

	public ChatRequest(Handler handler, Context context) {
		super(handler, context);
	}

	public void loadChats(String userId, String chatId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("users_id", userId);
		params.put("orders_id", chatId);
		// orders_id takes chatId, and the parsed List<Chat> under 1536 is replaced on each call
		// because this request is not paged.
		request("/Home/Chat/lists", params, 1536, new TypeToken<List<Chat>>() {}.getType());
	}

	/**
	 * 图片为 photoDir 下的文件名，语音为 audioDir 下的文件名
	 */
	public void sendChat(Chat chat) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("say_usersid", chat.sayUserId);
		params.put("to_usersid", chat.toUserId);
		params.put("orders_id", chat.orderId);
		params.put("writing", chat.word);
		if (chat.image != null) {
			// The directory and file name are joined with no separator added, so photoDir must end
			// with one.
			params.put("attach_img", new File(StoragePaths.photoDir + chat.image));
		}
		if (chat.voice != null) {
			params.put("attach_voice", new File(StoragePaths.audioDir + chat.voice));
			// The duration is sent only together with a voice file.
			params.put("attach_voice_time", chat.voiceTime);
		}
		request("/Home/Chat/send", params, 1537, null);
	}
}
