/*
 * Sets the content input's hint to the tag suggestions joined with "、", e.g. [a, b] gives "a、b".
 * It does nothing while the input is missing or the suggestions are missing or empty.
 */
package cc.zendelor.bang.fragment;

import android.text.TextUtils;

/**
 * 把推荐标签显示为输入框的提示
 */
class SuggestionRunnable implements Runnable {
	private final PublishFragment fragment;

	SuggestionRunnable(PublishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.contentInput != null && fragment.tagSuggestions != null && !fragment.tagSuggestions.isEmpty()) {
			fragment.contentInput.setHint(TextUtils.join("、", fragment.tagSuggestions));
		}
	}
}
