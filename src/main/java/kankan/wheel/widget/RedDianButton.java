package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The red dot that marks a menu entry the user has not opened yet; the screens hide it once the
 * entry was opened.
 */
public class RedDianButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RedDianButton(Context context) {
		this(context, null);
	}

	public RedDianButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
