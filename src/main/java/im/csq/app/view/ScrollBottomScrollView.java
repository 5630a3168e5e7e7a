package im.csq.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView that tells its listener each time a scroll reaches the bottom of its content. */
public class ScrollBottomScrollView extends ScrollView {

	public interface ScrollBottomListener {
		void scrollBottom();
	}

	private ScrollBottomListener listener;

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBottomListener(ScrollBottomListener l) {
		listener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t + getHeight() >= getChildAt(0).getHeight()) {
			listener.scrollBottom();
		}
	}
}
