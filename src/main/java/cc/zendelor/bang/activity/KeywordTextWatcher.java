/*
 * Text watcher that starts a POI search in LocationActivity after every edit of the keyword box;
 * only afterTextChanged does anything.
 */
package cc.zendelor.bang.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;

/**
 * 输入关键字后搜索地点
 */
class KeywordTextWatcher implements TextWatcher {
    private final LocationActivity activity;

    KeywordTextWatcher(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // Blank or space-only input sends no search, so the last result list stays shown.
        // Otherwise each keystroke issues a new search with the trimmed text.
        if (keyword.length() > 0) {
            activity.poiSearch.searchInCity(new PoiCitySearchOption().city("").keyword(keyword));
        }
    }
}
