/*
 * Turns a list of strings into the texts shown by a wheel picker, formatting each item before
 * handing the texts and their count to WheelAdapter.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;

import cc.zendelor.bang.view.wheel.WheelAdapter;

import java.util.List;

/**
 * 滚轮数据: 列表中的每一项按 format 显示 (format 为空时原样显示)
 */
public class ListWheelAdapter extends WheelAdapter<String> {

    public ListWheelAdapter(Context context, List<String> items, String format) {
        super(format(items, format), items.size());
    }

    private static String[] format(List<String> items, String format) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            // A null or empty format keeps the item as it is; otherwise the item fills the
            // pattern, e.g. format "%s km" with "5" gives "5 km".
            texts[i] = format == null || format.length() == 0 ? items.get(i) : String.format(format, items.get(i));
        }
        return texts;
    }
}
