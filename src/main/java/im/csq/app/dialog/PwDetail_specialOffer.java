/*
 * A popup built from the same header layout as the detail menu, but with share, calendar and two
 * separator views hidden, so favorite is the only visible button. The caller's listener is still
 * attached to calendar, but a GONE view takes no taps, so clicks come from favorite. Sizing,
 * background and the MENU-key dismissal follow the same steps as the detail menu.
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

public class PwDetail_specialOffer extends PopupWindow {
	private View view;
	private Context mContext;
	private View.OnClickListener mListener;
	/**
	 * Separate from the PwDetail field. Each instance sets its own.
	 */
	private Button btn_favorite;

	public PwDetail_specialOffer(Context context, int width,
			View.OnClickListener mListener) {
		super(context);
		mContext = context;
		this.mListener = mListener;

		initView();
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// Outside-touch dismissal works only because a background drawable was set just above.
		setOutsideTouchable(true);

		setContentView(view);
		// A quarter of the given width by integer division, e.g. 1000 gives 250.
		setWidth(width / 4);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.pw_detail_head, null);

		view.findViewById(R.id.btn_share).setVisibility(View.GONE);
		view.findViewById(R.id.btn_calendar).setOnClickListener(mListener);
		view.findViewById(R.id.btn_calendar).setVisibility(View.GONE);

		// The separators are hidden with the buttons, so no stray lines are left beside the single
		// favorite button.
		view.findViewById(R.id.v_line).setVisibility(View.GONE);
		view.findViewById(R.id.view_line1).setVisibility(View.GONE);
		btn_favorite = ((Button) view.findViewById(R.id.btn_favorite));
		btn_favorite.setOnClickListener(mListener);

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
					// Dismisses only while showing; the event is never consumed, since false is
					// returned.
					if (PwDetail_specialOffer.this.isShowing()) {
						PwDetail_specialOffer.this.dismiss();
					}
				}
			}
			return false;
		}
	}
}
