/*
 * A popup menu with share, calendar and favorite buttons, all sent to the caller's single listener
 * and told apart by view id. The constructor stores the context and listener before initView uses
 * them. The popup takes a quarter of the given width with wrapped height. A MENU key-down while
 * its view has focus dismisses it if showing.
 */
package im.csq.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import im.csq.app.R;

public class PwDetail extends PopupWindow {
	private View view;
	private Context mContext;
	private View.OnClickListener mListener;
	/**
	 * Favorite button of this popup's content view.
	 */
	private Button btn_favorite;

	public PwDetail(Context context, int width, View.OnClickListener mListener) {
		super(context);
		mContext = context;
		this.mListener = mListener;

		initView();
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// A background drawable is needed for the outside-touch dismissal enabled on the next
		// line.
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);

		setContentView(view);
		// Integer division: a width of 1080 gives 270.
		setWidth(width / 4);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.pw_detail_head, null);

		view.findViewById(R.id.btn_share).setOnClickListener(mListener);
		view.findViewById(R.id.btn_calendar).setOnClickListener(mListener);
		btn_favorite=((Button) view.findViewById(R.id.btn_favorite)); 
		btn_favorite.setOnClickListener(mListener);

		// Focus in touch mode lets the content view receive the MENU key for ViewKeyEvent.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new ViewKeyEvent());
	}

	class ViewKeyEvent implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					if (PwDetail.this.isShowing()) {
						PwDetail.this.dismiss();
					}
				}
			}
			// Returns false even after dismissing, so the key event is not consumed.
			return false;
		}
	}
}
