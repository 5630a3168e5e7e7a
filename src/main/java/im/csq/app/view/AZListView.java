package im.csq.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Vertical A-Z index bar; touching or sliding over a letter reports it to the listener. */
public class AZListView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public AZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float slot = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + (slot + paint.getTextSize()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#40000000"));
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				listener.onTouchingLetterChanged(LETTERS[index]);
				invalidate();
			}
			break;
		default:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			invalidate();
		}
		return true;
	}
}
