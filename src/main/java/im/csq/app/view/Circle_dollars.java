/*
 * Builds a horizontal row of dot images, one for each position, with a spacer view between
 * neighbouring dots. The dot at the selected index uses one drawable and every other dot uses a
 * second. The whole row is built once in the constructor, so showing a different selection means
 * creating a new instance.
 */
package im.csq.app.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.csq.app.R;

public class Circle_dollars extends LinearLayout {

	private Context mContext;
	private int totalSize = 0;
	private int selectIndex = 0;

	public Circle_dollars(Context context, int size, int selectIneex) {
		super(context);
		totalSize = size;
		selectIndex = selectIneex;
		mContext = context;
		initView();
	}

	private void initView() {

		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < totalSize; i++) {
			ImageView iv = new ImageView(mContext);
			// If selectIndex is outside 0 to totalSize - 1, no dot gets the selected drawable and
			// all dots are drawn alike.
			if (i == selectIndex)
				iv.setImageResource(R.drawable.origin_blue);
			else
				iv.setImageResource(R.drawable.origin_gray);
			this.addView(iv);
			// Spacers go only between dots. For example, size 3 gives dot, spacer, dot, spacer,
			// dot, and size 0 adds no children.
			if (i != (totalSize - 1)) {
				TextView tv_line = new TextView(mContext);
				tv_line.setLayoutParams(new LayoutParams(10, 2));
				tv_line.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				this.addView(tv_line);
			}

		}

	}

}
