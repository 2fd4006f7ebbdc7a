/*
 * Keeps the publish screen in step with the content input after each edit: it stores the length,
 * shows it in countText and shows or hides the send button.
 */
package cc.zendelor.bang.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入变化：显示字数，有内容（或有录音）时显示发送按钮
 */
class ContentWatcher implements TextWatcher {
	private final PublishFragment fragment;

	ContentWatcher(PublishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.pendingCount = s.length();
		fragment.countText.setText(String.valueOf(s.length()));
		// Whitespace alone is not content, e.g. "  " hides the button unless a recording path is
		// pending.
		fragment.sendButton.setVisibility(s.toString().trim().length() > 0 || fragment.pendingPath != null ? View.VISIBLE : View.GONE);
	}
}
