/*
 * EditText that reports each text change through two optional listeners set by the overloaded
 * setLengthChangerListener. A ValueCallback gets the text, the maxLength limit and the length; a
 * LengthChangeListener only learns whether the field is non-empty. init adds the watcher in every
 * constructor, so it also fires for setText.
 */
package cc.zendelor.bang.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cc.zendelor.bang.callback.ValueCallback;
import cc.zendelor.bang.listener.LengthChangeListener;

/**
 * 输入框: 每次文字变化后把当前文字、最大长度和当前长度回传给监听者
 */
public class BangEditText extends EditText {

	private ValueCallback lengthCallback;

	private LengthChangeListener lengthChangeListener;

	public BangEditText(Context context) {
		super(context);
		init();
	}

	public BangEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BangEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// With android:maxLength="20" and text "abc", the callback gets ("abc", 20, 3).
				if (lengthCallback != null) {
					lengthCallback.onValue(s.toString(), getMaxLength(), s.length());
				}
				if (lengthChangeListener != null) {
					// true as soon as there is one character, false once the field is cleared.
					lengthChangeListener.onChange(s.length() > 0);
				}
			}
		});
	}

	/**
	 * 最大长度 (android:maxLength), 没有限制时为0
	 */
	private int getMaxLength() {
		// The first LengthFilter found wins; other filters are skipped.
		for (InputFilter filter : getFilters()) {
			if (filter instanceof InputFilter.LengthFilter) {
				return ((InputFilter.LengthFilter) filter).getMax();
			}
		}
		return 0;
	}

	/**
	 * The overload is chosen by argument type, and each replaces only its own field, so both
	 * listeners can be active at once.
	 */
	public void setLengthChangerListener(ValueCallback callback) {
		this.lengthCallback = callback;
	}

	public void setLengthChangerListener(LengthChangeListener listener) {
		this.lengthChangeListener = listener;
	}
}
