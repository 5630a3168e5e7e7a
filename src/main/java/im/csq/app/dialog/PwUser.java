/*
 * Builds a quarter-width popup with comment, complain, contact and share buttons, and every click
 * goes to the caller's listener. setContact relabels the contact button and works only after the
 * constructor's call to initView has created view. The menu key dismisses the popup while it is
 * showing.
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
 * Pw综合顶部菜单类
 */
public class PwUser extends PopupWindow {
	private Context mContext;
	private View view;
	private View.OnClickListener mListener;

	public PwUser(Context context, int width, View.OnClickListener listener){
		super(context);

		this.mContext = context;
		this.mListener = listener;

		initView();
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		setOutsideTouchable(true);
		setContentView(view);
		// For a width of 1080 the popup is 270 wide.
		setWidth(width / 4);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pw_user_head, null);
		view.findViewById(R.id.btn_comment).setOnClickListener(mListener);
		view.findViewById(R.id.btn_complain).setOnClickListener(mListener);
		view.findViewById(R.id.btn_contact).setOnClickListener(mListener);
		view.findViewById(R.id.btn_share).setOnClickListener(mListener);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new ViewKeyEvent());//如果点击push弹出菜单，监听menu关闭菜单
	}

	/**
	 * Changes only the label. The click still goes to the same listener, identified by the
	 * btn_contact id.
	 */
	public void setContact(String txt){
		Button btn = (Button)view.findViewById(R.id.btn_contact);
		btn.setText(txt);
	}

	class ViewKeyEvent implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if((event.getAction()==KeyEvent.ACTION_DOWN) &&(keyCode==KeyEvent.KEYCODE_MENU) &&(isShowing())){
				dismiss();// 这里写明模拟menu的onKeyDown事件
			}
			// Returning false keeps the key event flowing to other handlers.
			return false;
		}
	}
}
