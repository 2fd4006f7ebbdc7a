/* Stand-in for the Baidu search SDK (not available here): suggestions answered from the stand-in
 * places list (standin.Places), filtered by keyword and city, posted on the main looper. */
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import standin.Places;

/**
 * A blank keyword returns false with no callback; otherwise the list, even if empty, reaches
 * whichever listener is set when the post runs, so calling destroy() first drops it.
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) { listener = l; }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) return false;
        final List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (Places.Place p : Places.search(option.keyword, option.city)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = p.name;
            info.city = p.city();
            info.district = p.district;
            list.add(info);
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetSuggestionResult(new SuggestionResult(list));
            }
        });
        return true;
    }

    public void destroy() { listener = null; }

    private SuggestionSearch() {
    }
}
