/*
 * Inflates one label/value row for a Theme, fills the value from values, adds the row to the
 * container and then lets the listener attach behaviour to the value view.
 */
package cc.zendelor.bang.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.Theme;

import java.util.Map;

/**
 * 发布主题的一行：标签 + 值；值的视图以主题名为 tag，显示 values 中主题名对应的值
 */
public class ThemeViewBuilder {

	public interface ViewListener {
		void onViewCreated(View view, Theme theme, LinearLayout container);
	}

	public static void build(Activity activity, LinearLayout container, Theme theme, Map<String, Object> values, ViewListener listener) {
		// The container is passed for layout params but the row is not attached here, because it
		// is added explicitly below.
		View row = LayoutInflater.from(activity).inflate(R.layout.item_theme_address, container, false);
		((TextView) row.findViewById(R.id.theme_label)).setText(theme.label);
		TextView value = (TextView) row.findViewById(R.id.theme_value);
		value.setTag(theme.name);
		// values must not be null; a missing key leaves the layout's own text, and non-string
		// values are shown through String.valueOf.
		Object text = values.get(theme.name);
		if (text != null) {
			value.setText(String.valueOf(text));
		}
		container.addView(row);
		// Called after addView, so the listener sees the row already in the container.
		if (listener != null) {
			listener.onViewCreated(value, theme, container);
		}
	}
}
