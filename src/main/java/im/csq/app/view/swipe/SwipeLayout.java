package im.csq.app.view.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import im.csq.app.R;

/**
 * Row that slides its surface sideways to reveal a menu under it. The first child is the menu
 * (bottom view), the last child the surface. drag_edge tells which side the menu sits on;
 * show_mode lay_down keeps the menu in place under the surface, pull_out moves it in with the
 * surface. A drag past half the menu's width opens it on release; tapping an open row closes it.
 */
public class SwipeLayout extends FrameLayout {
	private final boolean edgeRight, pullOut;
	private final int touchSlop;
	private float downX, startOffset;
	private boolean dragging, opened;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
		edgeRight = a.getInt(R.styleable.SwipeLayout_drag_edge, 1) == 1;
		pullOut = a.getInt(R.styleable.SwipeLayout_show_mode, 1) == 1;
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View bottom() {
		return getChildAt(0);
	}

	private View surface() {
		return getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int w = bottom().getMeasuredWidth();
		int left = edgeRight ? (pullOut ? getWidth() : getWidth() - w) : (pullOut ? -w : 0);
		bottom().layout(left, 0, left + w, bottom().getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from the children once it moves sideways past the touch slop.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startTrack(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTrack(ev);
			super.onTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				cancelPress(ev);
			}
			if (dragging) {
				setOffset(startOffset + ev.getX() - downX);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (Math.abs(surface().getTranslationX()) > bottom().getWidth() / 2) {
					open();
				} else {
					close();
				}
				return true;
			}
			if (opened) {
				cancelPress(ev);
				close();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	// The press that started on this view is no longer a click.
	private void cancelPress(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void startTrack(MotionEvent ev) {
		downX = ev.getX();
		startOffset = surface().getTranslationX();
		dragging = false;
	}

	private void setOffset(float x) {
		int w = bottom().getWidth();
		x = edgeRight ? Math.max(-w, Math.min(0, x)) : Math.max(0, Math.min(w, x));
		surface().setTranslationX(x);
		if (pullOut) {
			bottom().setTranslationX(x);
		}
	}

	private void slideTo(float x) {
		surface().animate().translationX(x).setDuration(200);
		if (pullOut) {
			bottom().animate().translationX(x).setDuration(200);
		}
	}

	private void open() {
		opened = true;
		slideTo(edgeRight ? -bottom().getWidth() : bottom().getWidth());
	}

	public void close() {
		opened = false;
		slideTo(0);
	}
}
