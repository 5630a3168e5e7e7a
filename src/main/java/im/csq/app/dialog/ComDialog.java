/*
 * Shows a modal prompt with a caller-supplied HTML message and two caller-labelled buttons, both
 * wired to one click listener that must tell them apart by the clicked view. Each showDialog call
 * builds and shows a new dialog and replaces the stored reference. cancel, setVisibility and
 * DialogIsShowing then act on that latest dialog, so setVisibility and DialogIsShowing need
 * showDialog to have run first.
 */
package im.csq.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import im.csq.app.R;

public final class ComDialog {
	private AlertDialog alertDialog;
	private final int WC = LayoutParams.WRAP_CONTENT;
	private final int FP = LayoutParams.FILL_PARENT;
	private Button btnNo;

	/**
	 * 关闭提示
	 */
	public void cancel() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 初始化提示框
	 */
	public void showDialog(Context context, String msg, String ok, String no,
			View.OnClickListener onclick) {
		alertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window is resized and given the custom layout, so the
		// layout and content are applied to the live window.
		alertDialog.show();
		alertDialog.getWindow().setLayout(FP, WC);

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_com);

		// 显示文本
		((TextView) window.findViewById(R.id.tv_msg)).setText(Html
				.fromHtml(msg));

		// 按钮监听注册
		((Button) window.findViewById(R.id.btn_ok)).setOnClickListener(onclick);
		btnNo = ((Button) window.findViewById(R.id.btn_no));
		btnNo.setOnClickListener(onclick);

		((Button) window.findViewById(R.id.btn_ok)).setText(ok);
		btnNo.setText(no);

		// 点击其它部分Dialog是否消失
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置不可见
	 */
	public void setVisibility() {
		// Hides only the second button, leaving a one-button prompt; btnNo is null until
		// showDialog has run.
		btnNo.setVisibility(View.GONE);
	}

	public boolean DialogIsShowing() {
		return alertDialog.isShowing();
	}
}
