/*
 * Inflates a popup menu a quarter of the given width wide that holds six buttons and the separator
 * views v_v1 to v_v5. The caller's listener receives every click and tells the buttons apart by
 * view id. The constructor runs initView before it sets the content view, and the menu key
 * dismisses a showing popup.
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

/**
 * Sort-option popup. All six buttons share one click listener, and is_tag decides which ones stay
 * visible.
 */
public class PwList extends PopupWindow {

	private Context mContext;
	private View view;
	private View.OnClickListener mListener;

	private static Button btn_favorite;

	public PwList(Context context, int width, View.OnClickListener listener, String is_tag) {
		super(context);

		this.mContext = context;
		this.mListener = listener;

		// Must come before setContentView because initView creates view.
		initView(is_tag);

		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		setOutsideTouchable(true);
		setContentView(view);
		// For a width of 1080 the popup is 270 wide.
		setWidth(width / 4);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public void initView(String is_tag) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.pw_list_head, null);
		view.findViewById(R.id.btn_list_distance).setOnClickListener(mListener);
		view.findViewById(R.id.btn_list_discount).setOnClickListener(mListener);
		view.findViewById(R.id.btn_list_commission).setOnClickListener(mListener);
		view.findViewById(R.id.btn_list_price).setOnClickListener(mListener);
		view.findViewById(R.id.btn_list_promote).setOnClickListener(mListener);
		view.findViewById(R.id.btn_list_price1).setOnClickListener(mListener);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		//如果点击push弹出菜单，监听menu关闭菜单
		view.setOnKeyListener(new ViewKeyEvent());

		// Calling equals on the literal tolerates a null is_tag. A null or unmatched tag leaves
		// all six buttons and every separator visible. This branch keeps distance and discount
		// plus separator v_v1.
		if("groupon".equals(is_tag)){
			view.findViewById(R.id.btn_list_commission).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_promote).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v5).setVisibility(View.GONE);
			view.findViewById(R.id.v_v2).setVisibility(View.GONE);
			view.findViewById(R.id.v_v3).setVisibility(View.GONE);
			view.findViewById(R.id.v_v4).setVisibility(View.GONE);
		}else if("securities".equals(is_tag)){
			view.findViewById(R.id.btn_list_discount).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_promote).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v5).setVisibility(View.GONE);
			view.findViewById(R.id.v_v1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v3).setVisibility(View.GONE);
			view.findViewById(R.id.v_v4).setVisibility(View.GONE);
		}else if("insurance".equals(is_tag)){
			view.findViewById(R.id.btn_list_commission).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_discount).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_promote).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v5).setVisibility(View.GONE);
			view.findViewById(R.id.v_v1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v2).setVisibility(View.GONE);
			view.findViewById(R.id.v_v4).setVisibility(View.GONE);

		}else if("bank".equals(is_tag) || "p2p".equals(is_tag) || "fund".equals(is_tag)){
			view.findViewById(R.id.btn_list_commission).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_discount).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v5).setVisibility(View.GONE);
			view.findViewById(R.id.v_v1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v2).setVisibility(View.GONE);
			view.findViewById(R.id.v_v3).setVisibility(View.GONE);
		}else if("creditpop".equals(is_tag) || "atm".equals(is_tag)){
			view.findViewById(R.id.btn_list_discount).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_commission).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_promote).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v5).setVisibility(View.GONE);
			view.findViewById(R.id.v_v1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v2).setVisibility(View.GONE);
			view.findViewById(R.id.v_v3).setVisibility(View.GONE);
			view.findViewById(R.id.v_v4).setVisibility(View.GONE);
		}else if("specialdeals".equals(is_tag)){
			view.findViewById(R.id.btn_list_discount).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_commission).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_price).setVisibility(View.GONE);
			view.findViewById(R.id.btn_list_promote).setVisibility(View.GONE);
			view.findViewById(R.id.v_v1).setVisibility(View.GONE);
			view.findViewById(R.id.v_v2).setVisibility(View.GONE);
			view.findViewById(R.id.v_v3).setVisibility(View.GONE);
			view.findViewById(R.id.v_v4).setVisibility(View.GONE);
		}
	}

	class ViewKeyEvent implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_MENU) && (isShowing())) {
				dismiss();// 这里写明模拟menu的onKeyDown事件
			}
			// Returning false passes the key event on to other handlers.
			return false;
		}
	}

}
