/*
 * Builds a horizontal row of text tabs, one for each string. The tab at selectIndex gets a
 * bordered background and blue text; the others get a white border and black text. Tapping a tab
 * posts message code 444444 to the supplied handler, with the tab's position in arg1. This view
 * does not move its highlight itself; the receiver decides what follows.
 */
package im.csq.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.R;

import java.util.ArrayList;
import java.util.List;

public class View_bottomItem_reservation extends LinearLayout {
	private Context mContext;
	private List<String> array = new ArrayList<String>();
	private int selectIndex = 0;
	private Handler handler;

	public View_bottomItem_reservation(Context context, List<String> array,
			int selectIndex, Handler handler) {
		super(context);
		mContext = context;
		this.array = array;
		this.selectIndex = selectIndex;
		this.handler = handler;
		initView();
	}

	private void initView() {

		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < array.size(); i++) {
			String bean = array.get(i);
			LinearLayout item = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.view_bottomitem_reservation, null);
			// Copying i into a final local gives each click listener its own position, so the
			// third tab always sends arg1 = 2.
			final int index = i;
			TextView tv_name = (TextView) item.findViewById(R.id.tv_item);
			tv_name.setText(bean);

			if (i == selectIndex) {
				tv_name.setBackgroundResource(R.drawable.text_view_border);
				tv_name.setTextColor(getResources().getColor(R.color.blue));
			} else {
				tv_name.setBackgroundResource(R.drawable.text_view_border_white);
				tv_name.setTextColor(getResources().getColor(R.color.black));
			}

			tv_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// handler is used without a null check, so it must be non-null by the time any
					// tab is clicked.
					Message msg = new Message();
					msg.what = 444444;
					msg.arg1 = index;
					handler.sendMessage(msg);
				}
			});

			this.addView(item);
		}

	}

}
