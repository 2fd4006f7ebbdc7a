/*
 * A horizontal scroll container whose child wrapper holds a menu and a page side by side. Scroll
 * position 0 shows the menu, and scroll position menuWidth shows the page. Measuring sizes the
 * menu to the screen width minus a right padding and the page to the full screen width. Layout
 * then jumps to the page, and releasing a touch snaps to whichever side is nearer. The open flag
 * records the last snap target and is what open() and close() check.
 */
package cc.zendelor.bang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import cc.zendelor.bang.util.AppEnvironment;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.R;

public class SlidingMenu extends HorizontalScrollView {
	
	class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
		
		// True only when the horizontal distance exceeds the vertical one
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			
			return Math.abs(distanceX) > Math.abs(distanceY);
		}
		
	}
	
	/**
	 * Default used when the attribute is absent, before the constructor scales it.
	 */
	private int menuPaddingRight = 200;
	
	/**
	 * Set after the first changed layout; once it is true, onMeasure stops rewriting the child
	 * widths.
	 */
	private boolean show;
	
	private int screenWidth;
	
	private int menuWidth;
	
	/**
	 * Half the menu width; a release at or past this scroll position snaps to the page.
	 */
	private int showMenuWidth;
	
	private boolean open;
	
	private GestureDetector mGestureDetector = new GestureDetector(new HorizontalScrollListener());

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.screenWidth = AppEnvironment.getInstance().getScreenWidth();
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		
		// The attribute's pixel size is multiplied again by the app scale, so the default of 200
		// at a scale of 1.5 becomes 300.
		this.menuPaddingRight = NumberUtil.roundToInt(
				array.getDimensionPixelSize(R.styleable.SlidingMenu_menuPaddingRight, menuPaddingRight) * AppEnvironment.getInstance().getScale());
		
		array.recycle();
	}
	
	public void close() {
		if (isOpen()) {
			smoothScrollTo(menuWidth, 0);
			this.open = false;
		}
	}
	
	public boolean isOpen() {
		return this.open;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both must agree, and both see every event (the detector needs the DOWN). The detector
		// reports true only for a scroll step whose horizontal distance beats the vertical one.
		return super.onInterceptTouchEvent(ev) & mGestureDetector.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// Starts with the menu scrolled off-screen so the page is visible.
			scrollTo(menuWidth, 0);
			this.show = true;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!show) {
			// Assumes the single child is a ViewGroup whose first two children are the menu and
			// then the page.
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup page = (ViewGroup) wrapper.getChildAt(1);
			// For example, a screen 1080 wide with a padding of 300 gives a menu of 780 and a snap
			// threshold of 390.
			this.menuWidth = screenWidth - menuPaddingRight;
			this.showMenuWidth = menuWidth / 2;
			menu.getLayoutParams().width = menuWidth;
			page.getLayoutParams().width = screenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			int scrollX = getScrollX();
			// With a menu of 780, a release at scrollX 500 snaps to the page (closed), and at 200
			// it snaps to the menu (open).
			if (showMenuWidth <= scrollX) {
				smoothScrollTo(menuWidth, 0);
				this.open = false;
			} else {
				smoothScrollTo(0, 0);
				this.open = true;
			}
			break;
		default: {
			// Other actions go to the scroll view so that dragging still scrolls.
			handled = super.onTouchEvent(ev);
			break;
		}
		}
		
		return handled;
	}
	
	public void open() {
		if (!isOpen()) {
			smoothScrollTo(0, 0);
			this.open = true;
		}
	}

}
