package im.csq.app.slidingMenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import im.csq.app.R;

/**
 * Side menu: a HorizontalScrollView whose only child is a LinearLayout holding the menu (first)
 * and the content (second). The menu is as wide as the view less rightPadding, the content as
 * wide as the view; the menu starts hidden. Releasing a drag snaps to the nearer state.
 */
public class SlidingMenu extends HorizontalScrollView {
	private final int rightPadding;
	private int menuWidth;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		rightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		menuWidth = width - rightPadding;
		wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
		wrapper.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			slide(getScrollX() < menuWidth / 2);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void toggle() {
		slide(!isOpen);
	}

	private void slide(boolean open) {
		isOpen = open;
		ObjectAnimator.ofInt(this, "scrollX", open ? 0 : menuWidth).setDuration(250).start();
	}
}
