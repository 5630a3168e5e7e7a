/*
 * Shows a full-screen guide overlay whose layout and caption are chosen by tag. Tags 1 and 2 share
 * one layout, with the content padded from the left and bottom. Tags 3 and 4 share another, padded
 * from the right and bottom. Tag 5 uses a main guide layout and tag 6 a voice-recording layout.
 * For every tag except 6, the caller's listener goes on the rl_show container, so a tap there is
 * how the caller learns to move on; tag 6 attaches no listener.
 */
package im.csq.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.R;

/**
 * 引导提示框
 */
public final class GuideDialog {
	private AlertDialog alertDialog;
	private final int WC = LayoutParams.WRAP_CONTENT;
	private final int FP = LayoutParams.FILL_PARENT;
	private LinearLayout rl;
	private Context mContext;
	/**
	 * Last tag passed to showDialog; public, so callers can read which step is showing.
	 */
	public int tag;

	/**
	 * 初始化提示框
	 */
	public void showDialog(Context context, int left, int bottom,
			int tag, View.OnClickListener onclick) {
		mContext = context;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		// Both dimensions fill the screen, so the overlay covers the whole window.
		alertDialog.getWindow().setLayout(FP, FP);
		this.tag = tag;
		Window window = alertDialog.getWindow();
		if (tag == 1) {
			window.setContentView(R.layout.dialog_guide_a);
			rl = (LinearLayout) window.findViewById(R.id.rl_show);
			((TextView) window.findViewById(R.id.tv)).setText("附近的信用卡优惠");
			rl.setPadding(left, 0, 0, bottom);
		} else if (tag == 2) {
			window.setContentView(R.layout.dialog_guide_a);
			rl = (LinearLayout) window.findViewById(R.id.rl_show);
			((TextView) window.findViewById(R.id.tv)).setText("附近的金融产品");
			rl.setPadding(left, 0, 0, bottom);
		} else if (tag == 3) {
			window.setContentView(R.layout.dialog_guide_b);
			rl = (LinearLayout) window.findViewById(R.id.rl_show);
			((TextView) window.findViewById(R.id.tv)).setText("附近的理财经理");
			// Here left is used as the right padding: left=40 and bottom=100 give a 40px right
			// inset and a 100px bottom inset.
			rl.setPadding(0, 0, left, bottom);
		} else if (tag == 4) {
			window.setContentView(R.layout.dialog_guide_b);
			rl = (LinearLayout) window.findViewById(R.id.rl_show);
			((TextView) window.findViewById(R.id.tv)).setText("预约金融服务");
			rl.setPadding(0, 0, left, bottom);
		} else if (tag == 5) {
			window.setContentView(R.layout.dialog_guide_main);
			rl = (LinearLayout) window.findViewById(R.id.rl_show);
		} else if (tag == 6) {
			window.setContentView(R.layout.activity_recording_voice);
		}
		if( tag != 6){
			rl.setOnClickListener(onclick);
			alertDialog.setCanceledOnTouchOutside(false);
		}else if(tag == 6){
			alertDialog.setCanceledOnTouchOutside(false);
		}
				
	}

	/**
	 * 关闭提示
	 */
	public void cancel() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
}
