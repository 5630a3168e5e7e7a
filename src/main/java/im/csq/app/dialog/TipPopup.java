package im.csq.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.csq.app.R;

/**
 * 首次使用的“可点击”位置提示。点一下提示即交给调用方（一般是关闭并记下已提示）。
 */
public class TipPopup {
	private PopupWindow popup;

	/**
	 * 在窗口左上角偏移 (x, y) 处显示 type 对应的提示
	 */
	public void show(Context context, int x, int y, int type, View.OnClickListener l) {
		View view = LayoutInflater.from(context).inflate(R.layout.tips_item, null);
		((TextView) view.findViewById(R.id.tv_title_desc)).setText("提示:");
		((TextView) view.findViewById(R.id.tv_address)).setText(getTip(type));
		view.setOnClickListener(l);
		popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		popup.showAtLocation(((Activity) context).getWindow().getDecorView(),
				Gravity.TOP | Gravity.LEFT, x, y);
	}

	public void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	private String getTip(int type) {
		switch (type) {
		case 1:
			return "点这里看看大家的晒单";
		case 2:
			return "点这里切换到列表";
		case 3:
			return "点这里发布您的需求";
		default:
			return "点这里打开菜单，查看消息";
		}
	}
}
