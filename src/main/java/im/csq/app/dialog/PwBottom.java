/*
 * A drop-down popup that shows one of four option groups from a single inflated layout, chosen by
 * tag, and sends every button in that group to the caller's listener. The constructor stores the
 * context and listener, then builds the view through initView before giving it to PopupWindow. The
 * popup is focusable and touchable outside, takes a third of the given width and wraps its height.
 * A MENU key-down while its view has focus dismisses it.
 */
package im.csq.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import im.csq.app.R;

public class PwBottom extends PopupWindow {
	private View view;
	private Context mContext;
	private View.OnClickListener mListener;

	public PwBottom(Context context, int width, int tag,
			View.OnClickListener mListener) {
		super(context);
		mContext = context;
		// Assigned before initView, which reads both fields to inflate the layout and attach click
		// listeners.
		this.mListener = mListener;

		initView(tag);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// PopupWindow only dismisses on outside touches when it has a background drawable, so one
		// is set together with setOutsideTouchable.
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);

		setContentView(view);
		// Integer division: a width of 1080 gives 360, and 1000 gives 333.
		setWidth(width / 3);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public void initView(int tag) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the sizes set in the constructor decide the popup's size.
		view = mInflater.inflate(R.layout.pw_bottom_dialog, null);

		// Each branch sets all four groups explicitly; a tag outside 1 to 4 keeps the layout's own
		// visibilities and attaches no listeners.
		if (tag == 1) {// 优惠
			view.findViewById(R.id.ly_discount).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ly_finance).setVisibility(View.GONE);
			view.findViewById(R.id.ly_person).setVisibility(View.GONE);
			view.findViewById(R.id.ly_broadcast).setVisibility(View.GONE);
			view.findViewById(R.id.btn_creditpop).setOnClickListener(mListener);
			view.findViewById(R.id.btn_group).setOnClickListener(mListener);
		} else if (tag == 2) {// 产品
			view.findViewById(R.id.ly_discount).setVisibility(View.GONE);
			view.findViewById(R.id.ly_finance).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ly_person).setVisibility(View.GONE);
			view.findViewById(R.id.ly_broadcast).setVisibility(View.GONE);
			view.findViewById(R.id.btn_bank).setOnClickListener(mListener);
			view.findViewById(R.id.btn_insurance).setOnClickListener(mListener);
			view.findViewById(R.id.btn_securities_company).setOnClickListener(
					mListener);
			view.findViewById(R.id.btn_credit).setOnClickListener(mListener);
			view.findViewById(R.id.btn_p2p).setOnClickListener(mListener);
			view.findViewById(R.id.btn_atm).setOnClickListener(mListener);
			view.findViewById(R.id.btn_fund).setOnClickListener(mListener);
		} else if (tag == 3) {// 人员
			view.findViewById(R.id.ly_discount).setVisibility(View.GONE);
			view.findViewById(R.id.ly_finance).setVisibility(View.GONE);
			view.findViewById(R.id.ly_person).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ly_broadcast).setVisibility(View.GONE);
			view.findViewById(R.id.btn_manager).setOnClickListener(mListener);
			view.findViewById(R.id.btn_normal).setOnClickListener(mListener);
			// 贷款经理、保险经理、证券经理
			view.findViewById(R.id.btn_loanmanager)
					.setOnClickListener(mListener);
			view.findViewById(R.id.btn_insurancemanager).setOnClickListener(
					mListener);
			view.findViewById(R.id.btn_securities).setOnClickListener(mListener);
		} else if (tag == 4) {// 广播
			view.findViewById(R.id.ly_discount).setVisibility(View.GONE);
			view.findViewById(R.id.ly_finance).setVisibility(View.GONE);
			view.findViewById(R.id.ly_person).setVisibility(View.GONE);
			view.findViewById(R.id.ly_broadcast).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_needs).setOnClickListener(mListener);
			view.findViewById(R.id.btn_showing).setOnClickListener(mListener);
		}

		// Focus in touch mode lets the content view receive key events, which ViewKeyEvent relies
		// on.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new ViewKeyEvent());
	}

	class ViewKeyEvent implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of MENU is handled, so one press dismisses the popup once and its
			// key-up is ignored.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					if (PwBottom.this.isShowing()) {
						PwBottom.this.dismiss();
					}
				}
			}
			// Returns false, so the key is not consumed and other handlers still see it.
			return false;
		}
	}
}
