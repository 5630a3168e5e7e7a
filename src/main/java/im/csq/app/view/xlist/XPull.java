package im.csq.app.view.xlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.R;

/**
 * Pull-to-refresh header and load-more footer shared by XListView, XExpandableListView and
 * XScrollView. Pulling the header past its content height and releasing refreshes; scrolling to
 * the end or tapping the footer loads more while loading is enabled.
 */
public abstract class XPull implements AbsListView.OnScrollListener {
	private static final int NORMAL = 0, READY = 1, REFRESHING = 2;
	// Finger travel is divided by this, so the header follows the finger with resistance.
	private static final float OFFSET_RADIO = 1.8f;

	public final LinearLayout header, footer;
	private final View headerContent, arrow, headerProgress, footerContent, footerHint, footerProgress;
	private final TextView headerHint;
	private final int headerHeight;
	private ValueAnimator anim;
	private float lastY = -1;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean enableLoad, refreshing, loading;

	/**
	 * headerIds: content (its height is the pull threshold), hint text, arrow, progress bar;
	 * footerIds: hint text, progress bar.
	 */
	public XPull(Context context, int headerLayout, int[] headerIds, int footerLayout, int[] footerIds) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = new LinearLayout(context);
		headerContent = inflater.inflate(headerLayout, header, false);
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerHeight = headerContent.findViewById(headerIds[0]).getLayoutParams().height;
		headerHint = (TextView) headerContent.findViewById(headerIds[1]);
		arrow = headerContent.findViewById(headerIds[2]);
		headerProgress = headerContent.findViewById(headerIds[3]);

		footer = new LinearLayout(context);
		footerContent = inflater.inflate(footerLayout, footer, false);
		footer.addView(footerContent);
		footerHint = footerContent.findViewById(footerIds[0]);
		footerProgress = footerContent.findViewById(footerIds[1]);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	protected abstract void onRefresh();

	protected abstract void onLoadMore();

	/** Feeds a touch event; atTop tells whether the owner shows its top. */
	public void onTouch(MotionEvent ev, boolean atTop) {
		// The down event may have gone to a row, so the first move starts the track.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (atTop && (visibleHeight() > 0 || dy > 0)) {
				if (anim != null) {
					anim.cancel();
				}
				setVisibleHeight(visibleHeight() + (int) (dy / OFFSET_RADIO));
				if (!refreshing) {
					setHeaderState(visibleHeight() > headerHeight ? READY : NORMAL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (atTop && visibleHeight() > 0) {
				if (!refreshing && visibleHeight() > headerHeight) {
					refreshing = true;
					setHeaderState(REFRESHING);
					onRefresh();
				}
				// While refreshing the header stays open at its full height.
				animateHeader(refreshing ? headerHeight : 0);
			}
			break;
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enableLoad = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			loading = false;
			setFooterLoading(false);
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderState(NORMAL);
			animateHeader(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterLoading(false);
		}
	}

	public void startLoadMore() {
		// No load while a refresh or the header pull is under way.
		if (enableLoad && !loading && !refreshing && visibleHeight() == 0) {
			loading = true;
			setFooterLoading(true);
			onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		checkEnd(view);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
		checkEnd(view);
	}

	// Loads more when the user's scroll shows the last row (the footer).
	private void checkEnd(AbsListView view) {
		if (scrollState != SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoadMore();
		}
	}

	private int visibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	private void animateHeader(int to) {
		if (anim != null) {
			anim.cancel();
		}
		anim = ValueAnimator.ofInt(visibleHeight(), to).setDuration(300);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setVisibleHeight((Integer) a.getAnimatedValue());
			}
		});
		anim.start();
	}

	private void setHeaderState(int state) {
		arrow.setVisibility(state == REFRESHING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.INVISIBLE);
		arrow.setRotation(state == READY ? 180 : 0);
		headerHint.setText(state == NORMAL ? R.string.xlistview_header_hint_normal
				: state == READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private void setFooterLoading(boolean load) {
		footerHint.setVisibility(load ? View.INVISIBLE : View.VISIBLE);
		footerProgress.setVisibility(load ? View.VISIBLE : View.INVISIBLE);
	}
}
