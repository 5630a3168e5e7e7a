/*
 * Shows a prompt with a caller-given title and description, plus an editable message that starts
 * with a default offer-of-service text. The OK button runs the caller's listener and does not
 * close the dialog itself, while the cancel button only dismisses. getContent returns the current
 * edited text, trimmed, and needs showDialog to have run first.
 */
package im.csq.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import im.csq.app.R;

public final class OrderChangeDialog {
	private Dialog alertDialog;
	private Window window;
	private EditText etContent;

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
		// A transparent window background, so only the layout's own shape shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setContentView(R.layout.dialog_order_change);

		etContent = ((EditText) window.findViewById(R.id.et_content));
		// Prefilled, so getContent returns this text when the user changes nothing.
		etContent.setText("我能提供此产品的服务，请与我联系，谢谢！");

		((TextView) window.findViewById(R.id.tv_title)).setText(title);
		((TextView) window.findViewById(R.id.tv_desc)).setText(msg);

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
	 * 获取输入内容
	 */
	public String getContent() {
		return etContent.getText().toString().trim();
	}
}
