package im.csq.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that reports the direction of each drag step (left: the finger moves left, towards
 * the next page; right: towards the previous page) and the index of each selected page.
 */
public class MeityitianViewPager extends ViewPager {

	public interface ChangeViewCallback {
		void changeView(boolean left, boolean right);

		void getCurrentPageIndex(int index);
	}

	private ChangeViewCallback callback;
	private boolean touching;
	// Scroll position in pages at the last step.
	private float last;

	public MeityitianViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				float now = position + offset;
				// Only steps made by the finger count, not settling or setCurrentItem.
				if (touching && now != last) {
					callback.changeView(now > last, now < last);
				}
				last = now;
			}

			@Override
			public void onPageSelected(int position) {
				callback.getCurrentPageIndex(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		// A down may first finish a running settle; the drag is measured from where that leaves.
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			last = getScrollX() / (float) getWidth();
		}
		return handled;
	}

	public void setChangeViewCallback(ChangeViewCallback callback) {
		this.callback = callback;
	}
}
