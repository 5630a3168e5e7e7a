/*
 * Collects a two-way rating and a text comment for a target user, sends them in the background and
 * reports the server's message in a toast. showDialog builds the dialog and wires every listener.
 * The two rating buttons swap their backgrounds and store "1" or "2" in star, which the OK handler
 * reads when it sends. A comment that is empty after trimming is refused with a toast and the
 * dialog stays open. Otherwise the task starts and the dialog closes at once, without waiting for
 * the result.
 */
package im.csq.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import im.csq.app.R;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;

public final class CommentAddDialog {
	private Dialog alertDialog;
	private final int WC = LayoutParams.WRAP_CONTENT;
	private final int FP = LayoutParams.FILL_PARENT;
	private Window window;
	/**
	 * Rating sent with the comment: "1" unless button 2 was the last one tapped.
	 */
	private String star = "1";
	private EditText etContent;
	private Context mContext;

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
	public void showDialog(final Context context, final String dst_user_id) {
		// Kept for the toasts and the background task, which run after showDialog has returned.
		mContext = context;
		alertDialog = new Dialog(context);
		alertDialog.show();

		window = alertDialog.getWindow();
		// A transparent window background, so only the layout's own drawing shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setContentView(R.layout.dialog_comment_add);
		((Button) window.findViewById(R.id.btn_1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Button) window.findViewById(R.id.btn_1))
								.setBackgroundResource(R.drawable.radio_ded_true);
						((Button) window.findViewById(R.id.btn_2))
								.setBackgroundResource(R.drawable.radio_ded_false);
						star = "1";
					}
				});
		((Button) window.findViewById(R.id.btn_2))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Button) window.findViewById(R.id.btn_1))
								.setBackgroundResource(R.drawable.radio_ded_false);
						((Button) window.findViewById(R.id.btn_2))
								.setBackgroundResource(R.drawable.radio_ded_true);
						star = "2";
					}
				});

		etContent = (EditText) window.findViewById(R.id.et_content);

		((Button) window.findViewById(R.id.btn_ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trimmed before the check, so input of only spaces counts as empty and is
						// refused.
						String content = etContent.getText().toString().trim();
						if (content.equals("")) {
							Toast.makeText(mContext, "内容不能为空!",
									Toast.LENGTH_LONG).show();
						} else {
							// Order matters: doInBackground reads params[0] as the target user id,
							// params[1] as the rating and params[2] as the content.
							new CommentAddAsyn().execute(new String[] {dst_user_id,
									star, content });
							cancel();
						}
					}
				});

		((ImageView) window.findViewById(R.id.btn_close))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
					}
				});

	}

	class CommentAddAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JsonModel doInBackground(String... params) {
			// Runs off the main thread; the returned model, possibly null, goes to onPostExecute
			// on the main thread.
			return new ServiceApi(mContext)
					.Comment_add(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			// Any failure, such as a null model, shows a failure toast instead.
			try {
				Toast.makeText(mContext, "" + model.getMessage(),
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(mContext, "评论失败!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
