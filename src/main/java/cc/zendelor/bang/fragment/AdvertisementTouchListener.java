/*
 * Pauses the advertisement pager's automatic sliding while it is touched and resumes it after the
 * finger lifts.
 */
package cc.zendelor.bang.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 手指按住广告时停止自动翻页，松开后5秒继续
 */
class AdvertisementTouchListener implements View.OnTouchListener {
	private final IndexFragment fragment;

	AdvertisementTouchListener(IndexFragment fragment, List<ImageView> imageViews) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event removes the pending slide, so moving the finger keeps it paused; only
		// up or cancel posts it again, 5000 ms later.
		fragment.pager.removeCallbacks(fragment.slideRunnable);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			fragment.pager.postDelayed(fragment.slideRunnable, 5000L);
		}
		// Returning false leaves the event to the pager, so swiping still works.
		return false;
	}
}
