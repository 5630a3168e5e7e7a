/*
 * Shows a message as HTML-formatted text in a full-width AlertDialog, and tapping the body layout
 * dismisses it through cancel. Each showDialog call creates a new dialog, and cancel dismisses
 * only the latest one.
 */
package im.csq.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.R;

public final class SignDialog {

	private AlertDialog alertDialog; // 方法的提示信息
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	public SignDialog() {
	}

	/**
	 * Does nothing until showDialog has created a dialog.
	 */
	public void cancel() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 显示提示信息。
	 * @param context
	 *            调用者的上下文
	 */
	public void showDialog(Context context, String msg) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();

		// FILL_PARENT by WRAP_CONTENT makes the dialog span the full width while staying as tall
		// as its content.
		alertDialog.getWindow().setLayout(FP, WC);

		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.dialog_sign);

		TextView textView = (TextView) window.findViewById(R.id.tv_msg);
		// Html.fromHtml interprets markup in msg, so tags such as <b> render as styled text
		// instead of showing literally.
		Spanned sp = Html.fromHtml(msg);
		textView.setText(sp);

		LinearLayout ly = (LinearLayout) window.findViewById(R.id.ly_body);
		// A tap anywhere on ly_body closes the dialog.
		ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
}
