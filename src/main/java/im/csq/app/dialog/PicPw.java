package im.csq.app.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import im.csq.app.R;

/**
 * 头像来源选择弹窗：拍照、从相册选择、取消。拍照和选择交给调用方的监听器（按 view id 区分）。
 * 只露出 showAtLocation(View, ...)，调用方可直接传 findViewById 的结果。
 */
public class PicPw {
	private PopupWindow pw;

	public PicPw(Activity context, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pw_pic, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外部或返回键关闭
		pw.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		pw.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		pw.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		pw.dismiss();
	}
}
