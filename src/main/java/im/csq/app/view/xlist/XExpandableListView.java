package im.csq.app.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import im.csq.app.R;

/** ExpandableListView with the same pull-to-refresh header and load-more footer as XListView. */
public class XExpandableListView extends ExpandableListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final XPull pull;
	private IXListViewListener listener;
	private boolean footerAdded;

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new XPull(context, R.layout.xlistview_header, XListView.HEADER_IDS, R.layout.xlistview_footer,
				XListView.FOOTER_IDS) {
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
	public void setAdapter(ExpandableListAdapter adapter) {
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
