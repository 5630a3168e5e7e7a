// Stand-in for the SlidingMenu library's SlidingMenu (stubs/): takes over the activity content and slides it aside to show the menu; no drag gestures.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final View shadow;
	private View content;
	private int mode = LEFT;
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shadow = new View(context);
		shadow.setVisibility(INVISIBLE);
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	// The menu opens only by code here, as with TOUCHMODE_NONE.
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	// The menu fades only while dragged, which this stand-in doesn't do.
	public void setFadeDegree(float degree) {
	}

	// SLIDING_CONTENT: the content view moves into this view, which takes its place.
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind);
	}

	// The menu takes all but behindOffset of the width; the content slides over by as much.
	public void showMenu() {
		int menuWidth = getWidth() - behindOffset;
		if (mode == LEFT) {
			behind.setPadding(0, 0, behindOffset, 0);
		} else {
			behind.setPadding(behindOffset, 0, 0, 0);
		}
		float shift = mode == LEFT ? menuWidth : -menuWidth;
		content.setTranslationX(shift);
		shadow.setTranslationX(mode == LEFT ? shift - shadow.getLayoutParams().width : getWidth() + shift);
		behind.setVisibility(VISIBLE);
		shadow.setVisibility(VISIBLE);
		menuShowing = true;
	}

	private void showContent() {
		content.setTranslationX(0);
		behind.setVisibility(INVISIBLE);
		shadow.setVisibility(INVISIBLE);
		menuShowing = false;
	}

	// A touch on the strip of content left in view closes the menu.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			if (mode == LEFT ? x >= getWidth() - behindOffset : x <= behindOffset) {
				showContent();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
