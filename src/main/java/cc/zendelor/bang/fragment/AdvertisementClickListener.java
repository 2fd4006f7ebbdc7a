/*
 * Opens the tapped advertisement's url, with its title, in the app's web page screen, started from
 * the fragment's activity.
 */
package cc.zendelor.bang.fragment;

import android.view.View;

import cc.zendelor.bang.domain.Advertisement;
import cc.zendelor.bang.util.IntentNavigator;

/**
 * 点广告：打开广告页面
 */
class AdvertisementClickListener implements View.OnClickListener {
	private final IndexFragment fragment;
	private final Advertisement advert;

	AdvertisementClickListener(IndexFragment fragment, Advertisement advert) {
		this.fragment = fragment;
		this.advert = advert;
	}

	@Override
	public void onClick(View v) {
		IntentNavigator.toLoadWeb(fragment.getActivity(), advert.url, advert.title, null);
	}
}
