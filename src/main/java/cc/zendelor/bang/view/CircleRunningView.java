/*
 * Spinner drawn with a white 4 dp stroke: while running, the step runnable reposts itself every 30
 * ms and turns the arc 10 degrees, so one turn takes 36 steps, about 1.1 s.
 */
package cc.zendelor.bang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈等待控件：startRunning后一段圆弧不停旋转，stopRunning后停在整圆
 */
public class CircleRunningView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean running;
	private int angle;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (running) {
				angle = (angle + 10) % 360;
				invalidate();
				postDelayed(this, 30);
			}
		}
	};

	public CircleRunningView(Context context) {
		this(context, null);
	}

	public CircleRunningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void startRunning() {
		// The guard keeps a second call from posting another step loop, which would double the
		// speed.
		if (!running) {
			running = true;
			post(step);
		}
	}

	public void stopRunning() {
		running = false;
		// Drops the pending step so the loop ends at once, then redraws to show the full circle.
		removeCallbacks(step);
		invalidate();
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Keeps the loop from posting against a detached view; running stays true.
		removeCallbacks(step);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		// Inset by half the stroke width so the outer edge of the stroke is not cut off by the
		// view bounds.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(oval, angle, running ? 90 : 360, false, paint);
	}
}
