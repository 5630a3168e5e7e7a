/*
 * Shows the same three-button ordering layout as PwOrderBy in a quarter-width popup, but always
 * with a fixed choice of distance and price. All clicks go to the caller's listener. The menu key
 * dismisses the popup while it is showing.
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

public class PwOrderByCompanyList extends PopupWindow {
	private Context mContext;
	private View view;
	private View.OnClickListener mListener;

	public PwOrderByCompanyList(Context context, int width, View.OnClickListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;

		// initView must run before setContentView because it creates view.
		initView();
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		setOutsideTouchable(true);
		setContentView(view);
		setWidth(width / 4);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.pw_order_by, null);
		view.findViewById(R.id.btn_yearly_increment).setOnClickListener(mListener);
		view.findViewById(R.id.btn_distance).setOnClickListener(mListener);
		view.findViewById(R.id.btn_price).setOnClickListener(mListener);

		// The visibility set here does not depend on any caller state; yearly increment is always
		// hidden.
		view.findViewById(R.id.btn_distance).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_yearly_increment).setVisibility(View.GONE);
		view.findViewById(R.id.btn_price).setVisibility(View.VISIBLE);

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new ViewKeyEvent());//如果点击push弹出菜单，监听menu关闭菜单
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
