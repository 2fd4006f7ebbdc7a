/*
 * Advances the advertisement pager by one page and posts itself again to run 5000 ms later.
 */
package cc.zendelor.bang.fragment;

/**
 * 广告自动翻页：翻到下一页（最后一页之后回到第一页），5秒后再翻
 */
class SlideRunnable implements Runnable {
	private final IndexFragment fragment;

	SlideRunnable(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// It stops while the fragment is detached or the pager has no pages; with 3 pages, page 2
		// wraps to page 0.
		if (!fragment.isAdded() || fragment.pager.getAdapter() == null || fragment.pager.getAdapter().getCount() == 0) {
			return;
		}
		fragment.pager.setCurrentItem((fragment.pager.getCurrentItem() + 1) % fragment.pager.getAdapter().getCount());
		// Removing first leaves only one pending post, even if the runnable had been posted twice.
		fragment.pager.removeCallbacks(this);
		fragment.pager.postDelayed(this, 5000L);
	}
}
