/*
 * Builds a quarter-width popup with three ordering buttons (yearly increment, distance, price)
 * that all report to the caller's listener. Which buttons show depends on the static
 * ProListActivity._method, read once inside initView during construction. Changing _method later
 * does not update a popup that already exists. The menu key dismisses the popup while it is
 * showing.
 */
package im.csq.app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import im.csq.app.ProListActivity;
import im.csq.app.R;

public class PwOrderBy extends PopupWindow {
	private Context mContext;
	private View view;
	private View.OnClickListener mListener;

	public PwOrderBy(Context context, int width, View.OnClickListener listener){
		super(context);
		this.mContext = context;
		this.mListener = listener;

		initView();
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		setOutsideTouchable(true);
		setContentView(view);
		// For a width of 720 the popup is 180 wide.
		setWidth(width / 4);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(R.layout.pw_order_by, null);
		view.findViewById(R.id.btn_yearly_increment).setOnClickListener(mListener);
		view.findViewById(R.id.btn_distance).setOnClickListener(mListener);
		view.findViewById(R.id.btn_price).setOnClickListener(mListener);

		// equals is called on _method itself, so _method must be non-null when the popup is built.
		// A value not matched here keeps the layout's own visibility for all three buttons.
		if(ProListActivity._method.equals("bank")|| ProListActivity._method.equals("specialdeals") ){
			view.findViewById(R.id.btn_distance).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_yearly_increment).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_price).setVisibility(View.GONE);
		}else if(ProListActivity._method.equals("insurance")){
			view.findViewById(R.id.btn_distance).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_yearly_increment).setVisibility(View.GONE);
			view.findViewById(R.id.btn_price).setVisibility(View.VISIBLE);
		}else if(ProListActivity._method.equals("creditpop")){
			view.findViewById(R.id.btn_distance).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_yearly_increment).setVisibility(View.GONE);
			view.findViewById(R.id.btn_price).setVisibility(View.GONE);
		}else if(ProListActivity._method.equals("p2p")){
			view.findViewById(R.id.btn_distance).setVisibility(View.GONE);
			view.findViewById(R.id.btn_yearly_increment).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_price).setVisibility(View.GONE);
		}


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
			// Returning false lets other handlers still see the key.
			return false;
		}
	}
}
