/*
 * Stand-in for the kankan wheel widget library: a plain vertical picker View. It draws the
 * adapter's items around the current one (the current item highlighted in the middle); a vertical
 * drag or fling moves the current item by whole items. Every change of the current item, by touch
 * or by setCurrentItem, is told to each listener added with addChangingListener.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	/** Items shown at once: the current one and two on each side. */
	private static final int VISIBLE_ITEMS = 5;
	/** A fling moves the items as far as its speed would carry them in this time. */
	private static final float FLING_SECONDS = 0.15f;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint highlightPaint;
	private int itemHeight;

	/** How far the items are dragged from their rest place, less than one item. */
	private float dragOffset = 0;
	private float lastY;
	private GestureDetector gestureDetector;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics());
		itemHeight = Math.max(1, Math.round(textSize * 1.8f));

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);

		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);

		highlightPaint = new Paint();
		highlightPaint.setColor(0x40808080);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int steps = Math.round(-velocityY * FLING_SECONDS / itemHeight);
				if (steps != 0) {
					setCurrentItem(currentItem + steps);
				}
				dragOffset = 0;
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		dragOffset = 0;
		requestLayout();
		invalidate();
	}

	/** Makes index (kept within the adapter's items) the current item and tells the listeners. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxTextWidth = 0;
		int count = itemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				maxTextWidth = Math.max(maxTextWidth, currentPaint.measureText(text));
			}
		}
		int width = Math.max((int) Math.ceil(maxTextWidth) + itemHeight, getSuggestedMinimumWidth());
		int height = Math.max(itemHeight * VISIBLE_ITEMS, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsCount() == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, highlightPaint);

		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// One more item on each side, for the one that comes into sight while dragging.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + dragOffset;
			canvas.drawText(text, centerX, y + baselineShift, i == 0 ? currentPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			dragBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		}
		// A fling (seen on ACTION_UP) moves on by whole items and clears dragOffset.
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Settle on the nearest whole item.
			if (Math.abs(dragOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem + (dragOffset > 0 ? -1 : 1));
			}
			dragOffset = 0;
			invalidate();
		}
		return true;
	}

	/** Dragging down (dy > 0) brings the earlier items to the middle. */
	private void dragBy(float dy) {
		dragOffset += dy;
		while (dragOffset >= itemHeight && currentItem > 0) {
			setCurrentItem(currentItem - 1);
			dragOffset -= itemHeight;
		}
		while (dragOffset <= -itemHeight && currentItem < itemsCount() - 1) {
			setCurrentItem(currentItem + 1);
			dragOffset += itemHeight;
		}
		// No dragging past the first or the last item.
		if ((currentItem == 0 && dragOffset > 0) || (currentItem == itemsCount() - 1 && dragOffset < 0)) {
			dragOffset = 0;
		}
		invalidate();
	}
}
