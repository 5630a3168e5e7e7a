/*
 * Lays out string tags as a vertical stack of horizontal rows, with four tags in each full row and
 * one shorter row for any remainder. The tag at selectIndex shows a coloured check mark before its
 * text, via HTML, and a bordered background; every other tag shows plain text on a white border.
 * Tapping a tag posts code 777777 to the handler, with the tag's position in the list in arg1.
 */
package im.csq.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.R;

import java.util.ArrayList;
import java.util.List;

public class View_tag_reservation extends LinearLayout {
	private Context mContext;
	private List<String> array = new ArrayList<String>();
	private int selectIndex = 0;
	private Handler handler;

	public View_tag_reservation(Context context, List<String> array,
			Handler handler, int selectIndex) {
		super(context);
		mContext = context;
		this.array = array;
		this.handler = handler;
		this.selectIndex = selectIndex;
		initView();
	}

	private void initView() {

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);

		// full rows of four tags, then one row for the remainder
		int m = array.size() / 4;
		// For example, 10 tags give m = 2 and n = 2, so the rows hold 4, 4 and 2 tags. 8 tags give
		// n = 0, and no remainder row is built.
		int n = array.size() % 4;
		Log.e("m", m + "");
		Log.e("n", n + "");
		for (int i = 0; i < m; i++) {
			LinearLayout item = new LinearLayout(mContext);			
			item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			item.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 4; j++) {
				// The row and column map back to the list position, so row 1, column 2 is index 6.
				// The copy is final so the listener keeps it.
				final int index=i * 4 + j;
				LinearLayout item_item = (LinearLayout) LayoutInflater.from(
						mContext).inflate(R.layout.view_tag_reservation, null);
				TextView tv = (TextView) item_item.findViewById(R.id.tv_item);
				
				// If selectIndex lies outside 0 to size - 1, no tag gets the check mark.
				if(selectIndex==(i * 4 + j)){
					String str="<font color='#58bcff'>√</font>"+ array.get(i * 4 + j);
					// Html.fromHtml turns the font tag into styling, so only the check mark is
					// coloured and the tag text keeps the view's own colour.
					tv.setText(Html.fromHtml(str));
					tv.setBackgroundResource(R.drawable.text_view_border);
				}else{
					tv.setText(array.get(i * 4 + j));
					tv.setBackgroundResource(R.drawable.text_view_border_white);
				}
				item_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Message msg = new Message();
						msg.what = 777777;
						msg.arg1 = index;
						handler.sendMessage(msg);
					}
				});
				item.addView(item_item);
			}

			this.addView(item);
		}

		if (n > 0) {
			LinearLayout item = new LinearLayout(mContext);			
			item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			item.setOrientation(LinearLayout.HORIZONTAL);
			for (int k = 0; k < n; k++) {
				// The remainder row continues numbering after the full rows. With 10 tags, k = 0
				// and k = 1 give indexes 8 and 9.
				final int index=m*4 + k;
				LinearLayout item_item = (LinearLayout) LayoutInflater.from(
						mContext).inflate(R.layout.view_tag_reservation, null);
				TextView tv = (TextView) item_item.findViewById(R.id.tv_item);
				
				if(selectIndex==(m*4 + k)){
					String str="<font color='blue'>√</font>"+ array.get(m*4 + k);
					tv.setText(Html.fromHtml(str));
					tv.setBackgroundResource(R.drawable.text_view_border);
				}else{
					tv.setText(array.get(m*4 + k));
					tv.setBackgroundResource(R.drawable.text_view_border_white);
				}
				item_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Message msg = new Message();
						msg.what = 777777;
						msg.arg1 = index;
						handler.sendMessage(msg);
					}
				});
				item.addView(item_item);
			}
			this.addView(item);
		}

	}
}
