package im.csq.app.view.xscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import im.csq.app.R;
import im.csq.app.view.xlist.XPull;

/**
 * ScrollView with a pull-to-refresh header and a load-more footer around the content declared
 * inside it in the layout (vw_xscrollview_layout: header_layout, content_layout, footer_layout).
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final ViewGroup layout;
	private final XPull pull;
	private IXScrollViewListener listener;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.vw_xscrollview_layout, null);
		pull = new XPull(context, R.layout.vw_header, new int[] { R.id.header_content, R.id.header_hint_text,
				R.id.header_arrow, R.id.header_progressbar }, R.layout.vw_footer,
				new int[] { R.id.footer_hint_text, R.id.footer_progressbar }) {
			@Override
			protected void onRefresh() {
				if (listener != null) {
					listener.onRefresh();
				}
			}

			@Override
			protected void onLoadMore() {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		};
		((ViewGroup) layout.findViewById(R.id.header_layout)).addView(pull.header);
		((ViewGroup) layout.findViewById(R.id.footer_layout)).addView(pull.footer);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout's own children move into content_layout.
		ViewGroup content = (ViewGroup) layout.findViewById(R.id.content_layout);
		while (getChildCount() > 0) {
			View child = getChildAt(0);
			removeViewAt(0);
			content.addView(child);
		}
		addView(layout);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouch(ev, getScrollY() == 0);
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t + getHeight() >= layout.getHeight()) {
			pull.startLoadMore();
		}
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}
}
