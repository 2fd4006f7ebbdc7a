/*
 * Picker that shows five rows around currentItem from a WheelAdapter and moves by whole items on
 * vertical drags. Touch moves and setCurrentItem both clamp the index and notify the listeners,
 * while setAdapter resets to the first item without notifying.
 */
package cc.zendelor.bang.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：中间一行为选中项，上下各显示两项；上下拖动逐项切换，
 * 每次选中项改变(包括setCurrentItem)都通知所有监听者
 */
public class WheelView extends View {

	private static final int VISIBLE = 5;

	private WheelAdapter<?> adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(WheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Listeners are not told about this reset; setCurrentItem notifies them.
		currentItem = 0;
		invalidate();
	}

	public WheelAdapter<?> getAdapter() {
		return adapter;
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps to the valid range: -3 gives 0, and 12 on a 10-item adapter gives 9. Listeners
		// are called even when the index did not change.
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		invalidate();
		// Iterates over a copy, so a listener may add listeners during the callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
			listener.onChanged(this, currentItem, adapter.getItem(currentItem));
		}
	}

	private float itemHeight() {
		// Before layout the height is 0, so twice the text size is used instead.
		return getHeight() > 0 ? getHeight() / (float) VISIBLE : paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred height is ten text sizes, two per row; the result is always passed on as
		// EXACTLY.
		int height = resolveSize((int) (paint.getTextSize() * 2 * VISIBLE), heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging up gives a positive distance and moves to later items; with 60 px rows
				// a 130 px drag gives 2 steps. lastY resets to the current point, so the remaining
				// 10 px are dropped.
				int steps = (int) ((lastY - event.getY()) / itemHeight());
				if (steps != 0) {
					lastY = event.getY();
					setCurrentItem(currentItem + steps);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float h = itemHeight();
		for (int row = 0; row < VISIBLE; row++) {
			// Rows 0..4 map to currentItem-2..currentItem+2; items past either end come back null
			// and are skipped.
			String text = adapter.getItem(currentItem + row - VISIBLE / 2);
			if (text != null) {
				paint.setColor(row == VISIBLE / 2 ? 0xFF212121 : 0xFF9E9E9E);
				// Subtracting half of ascent+descent puts the vertical centre of the text on the
				// centre of the row.
				canvas.drawText(text, getWidth() / 2f, h * row + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
	}
}
