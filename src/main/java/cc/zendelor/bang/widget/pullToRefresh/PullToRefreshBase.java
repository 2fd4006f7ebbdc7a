/*
 * Vertical container that stacks a hidden header hint, a content view supplied by the subclass,
 * and a hidden footer hint. onInterceptTouchEvent claims a gesture once it moves past the touch
 * slop in a direction the subclass reports as ready. onTouchEvent then shows the matching hint
 * and, on release past pullDistance, calls startRefresh, which sets refreshing, records the mode
 * and notifies all three kinds of listener. While refreshing, every touch is passed on, until
 * onRefreshComplete hides both hints.
 */
package cc.zendelor.bang.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.R;

/**
 * 下拉刷新 / 上拉加载更多的容器：内容视图在顶部时向下拖动为下拉刷新（PULL_FROM_START），
 * 在底部时向上拖动为上拉加载（PULL_FROM_END）。拖动超过一定距离松手即触发，
 * 加载结束后调用 onRefreshComplete() 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	/** 下拉、上拉分开回调 */
	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private TextView headerText;
	private TextView footerText;
	/**
	 * Direction of the last refresh that started; it begins as PULL_FROM_START and only
	 * startRefresh changes it.
	 */
	private Mode currentMode = Mode.PULL_FROM_START;
	/**
	 * True from startRefresh until onRefreshComplete; while it is set, both touch handlers return
	 * false.
	 */
	private boolean refreshing;

	/**
	 * Y of the gesture's down event; the pull distance is measured from here.
	 */
	private float downY;
	private boolean dragging;
	private int touchSlop;
	/**
	 * Release threshold of 60 dp in pixels; e.g. at density 2.0 it is 120 px.
	 */
	private int pullDistance;

	private OnRefreshListener2<T> refreshListener2;
	private PullListener<T> pullListener;
	private RefreshListener<T> refreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);

		headerText = createHintView(context);
		footerText = createHintView(context);
		// This runs inside the base constructor, so the subclass's own fields are not yet
		// initialised when createRefreshableView is called.
		refreshableView = createRefreshableView(context, attrs);
		addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the content fill whatever space the two hint views leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createHintView(Context context) {
		TextView hint = new TextView(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		hint.setPadding(padding, padding, padding, padding);
		hint.setGravity(Gravity.CENTER);
		hint.setVisibility(GONE);
		return hint;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener2 = listener;
	}

	public void setOnRefreshListener(PullListener<T> listener) {
		pullListener = listener;
	}

	public void setOnRefreshListener(RefreshListener<T> listener) {
		refreshListener = listener;
	}

	/** 加载结束，收起提示 */
	public void onRefreshComplete() {
		// Also used to reset the hints after a released or cancelled pull that did not start a
		// refresh.
		refreshing = false;
		headerText.setVisibility(GONE);
		footerText.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is positive for a downward drag; e.g. with touchSlop 16, a move 20 px down while
			// the content is at its top claims the gesture.
			float dy = event.getY() - downY;
			if ((dy > touchSlop && isReadyForPullStart()) || (dy < -touchSlop && isReadyForPullEnd())) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		// Once dragging is true it stays true until the next down, so the rest of the gesture goes
		// to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		// dy is computed before the switch; on ACTION_DOWN it uses the previous downY but is not
		// used in that case.
		float dy = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Set here too because the move can reach onTouchEvent directly, without passing
			// through interception.
			dragging = true;
			showPullHint(dy);
			return true;
		case MotionEvent.ACTION_UP:
			// The sign of dy at release picks the direction; e.g. with pullDistance 120, releasing
			// 130 px above the down point starts PULL_FROM_END.
			if (dragging && Math.abs(dy) >= pullDistance) {
				startRefresh(dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
			} else {
				onRefreshComplete();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			onRefreshComplete();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Shows only the hint on the pulled side, and switches its text to the release prompt once the
	 * threshold is reached.
	 */
	private void showPullHint(float dy) {
		boolean start = dy > 0;
		TextView hint = start ? headerText : footerText;
		(start ? footerText : headerText).setVisibility(GONE);
		hint.setVisibility(VISIBLE);
		if (Math.abs(dy) >= pullDistance) {
			hint.setText(R.string.pull_release);
		} else {
			hint.setText(start ? R.string.pull_down_refresh : R.string.pull_up_load);
		}
	}

	private void startRefresh(Mode mode) {
		refreshing = true;
		currentMode = mode;
		TextView hint = mode == Mode.PULL_FROM_START ? headerText : footerText;
		hint.setText(R.string.loading);
		hint.setVisibility(VISIBLE);

		// Every listener that is set gets called: pullListener first, then refreshListener2, then
		// the pair of refreshListener methods for the direction.
		if (pullListener != null) {
			pullListener.onRefresh(this);
		}
		if (mode == Mode.PULL_FROM_START) {
			if (refreshListener2 != null) {
				refreshListener2.onPullDownToRefresh(this);
			}
			if (refreshListener != null) {
				refreshListener.onPullDownToRefresh(this);
				refreshListener.onRefresh(this);
			}
		} else {
			if (refreshListener2 != null) {
				refreshListener2.onPullUpToRefresh(this);
			}
			if (refreshListener != null) {
				refreshListener.onPullUpToRefresh(this);
				refreshListener.onLoadMore(this);
			}
		}
	}
}
