package im.csq.app.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import im.csq.app.R;

/**
 * ListView with a pull-to-refresh header (the first header view, so rows start at position 1)
 * and a load-more footer (the last footer view, added with the adapter).
 */
public class XListView extends ListView {
	static final int[] HEADER_IDS = { R.id.xlistview_header_content, R.id.xlistview_header_hint_textview,
			R.id.xlistview_header_arrow, R.id.xlistview_header_progressbar };
	static final int[] FOOTER_IDS = { R.id.xlistview_footer_hint_textview, R.id.xlistview_footer_progressbar };

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final XPull pull;
	private IXListViewListener listener;
	private boolean footerAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new XPull(context, R.layout.xlistview_header, HEADER_IDS, R.layout.xlistview_footer, FOOTER_IDS) {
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
		addHeaderView(pull.header, null, false);
		setOnScrollListener(pull);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footer the caller added.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(pull.footer, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouch(ev, getFirstVisiblePosition() == 0);
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener l) {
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
