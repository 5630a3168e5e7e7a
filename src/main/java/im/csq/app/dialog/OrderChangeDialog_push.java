/*
 * Shows a confirm prompt with the caller's message, or a built-in default text when msg is null or
 * empty. The caller's listener is on OK, and the cancel button only dismisses. etContent holds a
 * read-only TextView here, so getContent returns the message as shown.
 */
package im.csq.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import im.csq.app.R;

public final class OrderChangeDialog_push {
	private Dialog alertDialog;
	private Window window;
	private TextView etContent;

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
	public void showDialog(final Context context, String title, String msg,
			View.OnClickListener onclick) {
		alertDialog = new Dialog(context);
		alertDialog.show();

		window = alertDialog.getWindow();
		// A transparent window background, so only the layout's own drawing is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setContentView(R.layout.dialog_push);

		etContent = ((TextView) window.findViewById(R.id.tv_msg));
		// TextUtils.isEmpty is true for both null and "", so either one selects the default text.
		etContent.setText(TextUtils.isEmpty(msg) ? "将要跳转到财神圈商家版本，可以抢理财预约需求、发布优惠信息等，是否继续？" : msg);
		((Button) window.findViewById(R.id.btn_ok)).setOnClickListener(onclick);
		((Button) window.findViewById(R.id.btn_no))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
					}
				});
	}

	/**
	 * 获取提示内容
	 */
	public String getContent() {
		// Returns the prompt text set in showDialog, trimmed.
		return etContent.getText().toString().trim();
	}
}
