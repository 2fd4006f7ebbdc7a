/*
 * Chat screen for one conversation, identified by the "id" extra, with the other user's id and
 * name also taken from the intent. A ChatRequest registered in tasks both loads the message list
 * and sends messages. Text is sent from the keyboard's send action, a voice clip through
 * VoiceInput, and a photo after the camera or album returns. Loading runs on resume and on
 * pull-down, replaces the whole list and scrolls to the last message. A successful send reloads
 * through onResume and clears the input. getCurrentId returns the chat id.
 */
package cc.zendelor.bang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.R;
import cc.zendelor.bang.adapter.ChatAdapter;
import cc.zendelor.bang.domain.Chat;
import cc.zendelor.bang.request.ChatRequest;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.util.PhotoHelper;
import cc.zendelor.bang.util.StringUtils;
import cc.zendelor.bang.util.VoiceInput;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.ImagePopupWindow;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;
import cc.zendelor.bang.widget.pullToRefresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 *
 */
public class ChatActivity extends BaseActivity {
	ChatRequest chatPresenter;
	private PullToRefreshListView refreshList;
	List<Chat> chatMessages;
	private ChatAdapter chatAdapter;
	/**
	 * Pull-down clears the list right away and reloads everything; pull-up does nothing, so there
	 * is no paging.
	 */
	private RefreshListener<ListView> refreshListener = new RefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			chatMessages.clear();
			chatAdapter.notifyDataSetChanged();
			loadingDialog.show();
			chatPresenter.loadChats(loginUser.userId, chatId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};
	private ImageView switchButton;
	private Button sendButton;
	/**
	 * Starts false. A tap while false hides the voice button and shows the text box, a tap while
	 * true does the reverse, and the flag flips after each swap.
	 */
	private boolean voiceMode;
	EditText inputEdit;
	private ImagePopupWindow photoPopup;
	String toUserId;
	String chatId;
	private VoiceInput actionSheet;

	@Override
	protected void initData() {
		chatPresenter = new ChatRequest(handler, this);
		tasks.add(chatPresenter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.activity_chat_round_corner);
		chatId = getIntent().getStringExtra("id");
		toUserId = getIntent().getStringExtra("toUserId");
		String toUsername = getIntent().getStringExtra("toUserName");
		header.titleText.setText(String.format(getString(R.string.chat_to_username), toUsername));
		AnalyticsTracker.getInstance().trackScreenById(R.string.head_title_chat);

		actionSheet = new VoiceInput();

		refreshList = (PullToRefreshListView) findViewById(R.id.chat_list);
		chatMessages = new ArrayList<Chat>();
		chatAdapter = new ChatAdapter(this, chatMessages, loginUser.userId);
		refreshList.setAdapter(chatAdapter);
		refreshList.setOnRefreshListener(refreshListener);

		sendButton = (Button) findViewById(R.id.send_voice);
		switchButton = (ImageView) findViewById(R.id.switch_input);
		inputEdit = (EditText) findViewById(R.id.text_input);
		inputEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				final String content = v.getText().toString();
				// Only the IME send action with non-blank text sends a message; returning false
				// for anything else leaves default editor handling. The box is cleared only after
				// the send succeeds.
				if (actionId == EditorInfo.IME_ACTION_SEND && !StringUtils.isBlank(content)) {
					Chat chat = new Chat(loginUser.userId, toUserId, chatId, loginUser.head);
					chat.word = content;
					chatPresenter.sendChat(chat);
					return true;
				}
				return false;
			}
		});

		photoPopup = new ImagePopupWindow(this);
		// This dialog is closed by the result of the first load, which onResume starts.
		loadingDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result sends a photo message with the popup's file name, after compressing it for
		// both camera and album sources; a cancelled pick only clears the name.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PhotoHelper.REQUEST_CAMERA) {
				PhotoHelper.compress(photoPopup.getPhotoName());
			} else if (requestCode == PhotoHelper.REQUEST_ALBUM) {
				PhotoHelper.saveFromAlbum(this, data, photoPopup.getPhotoName());
				PhotoHelper.compress(photoPopup.getPhotoName());
			}

			loadingDialog.setMessageRes(R.string.dialog_message_for_submit_default).show();
			Chat chat = new Chat(loginUser.userId, toUserId, chatId, loginUser.head);
			chat.image = photoPopup.getPhotoName();
			chatPresenter.sendChat(chat);
		} else {
			photoPopup.clearPhotoName();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the voice input before the base class teardown runs.
		actionSheet.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The whole conversation is reloaded on each resume and after each successful send.
		chatPresenter.loadChats(loginUser.userId, chatId);
	}

	@Override
	protected void onRequestSuccess(int requestCode, String result) {
		loadingDialog.dismiss();
		// Both callbacks stop the pull-to-refresh spinner, whatever the request was.
		refreshList.onRefreshComplete();
		switch (requestCode) {
			// Code 1536 replaces the list with the presenter's stored result for that code, then
			// scrolls to the last entry.
			case 1536:
				chatMessages.clear();
				chatMessages.addAll((List<Chat>) chatPresenter.getResult(requestCode));
				chatAdapter.notifyDataSetChanged();
				refreshList.getRefreshableView().setSelection(chatMessages.size() - 1);
				break;
			case 1537:
				// Code 1537 reuses onResume to reload the list, then empties the text box.
				onResume();
				inputEdit.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRequestFailed(int requestCode, String error) {
		loadingDialog.dismiss();
		refreshList.onRefreshComplete();
		switch (requestCode) {
			// Only code 1537 shows its error to the user; any other failure just closes the dialog
			// and the spinner.
			case 1537:
				BangToast.makeText(this, error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_voice:
				// The same VoiceInput is initialised and given a callback on every tap. A
				// successful recording sends data.toString() as the voice field.
				actionSheet.init(this).setCallBack(new VoiceInput.CallBack() {

					@Override
					public void callBack(boolean isSuccess, Object data) {
						if (isSuccess) {
							loadingDialog.setMessageRes(R.string.dialog_message_for_submit_default).show();
							Chat chat = new Chat(loginUser.userId, toUserId, chatId, loginUser.head);
							chat.voice = data.toString();
							chatPresenter.sendChat(chat);
						}
					}
				}).show();
				break;
			case R.id.switch_input:
				if (voiceMode) {
					sendButton.setVisibility(View.VISIBLE);
					inputEdit.setVisibility(View.GONE);
					switchButton.setImageResource(R.drawable.aio_titlebar_talk_nor);
				} else {
					sendButton.setVisibility(View.GONE);
					inputEdit.setVisibility(View.VISIBLE);
					switchButton.setImageResource(R.drawable.aio_titlebar_keyboard_nor);
				}
				voiceMode = !voiceMode;
				break;
			case R.id.selected_photo:
				// Tapping while the popup is already open leaves it open.
				if (!photoPopup.isShowing()) {
					photoPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				}
				break;
			default:
				break;
		}
		super.onClick(v);
	}

	@Override
	public Object getCurrentId() {
		return getChatId();
	}
	public String getChatId() {
		return chatId;
	}
}
