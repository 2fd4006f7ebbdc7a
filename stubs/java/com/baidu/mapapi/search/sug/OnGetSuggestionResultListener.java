/* Stand-in for the Baidu search SDK (not available here): the callback the app implements. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
