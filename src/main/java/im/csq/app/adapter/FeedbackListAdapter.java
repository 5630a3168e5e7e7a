package im.csq.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.Feedback;
import im.csq.app.net.AsyncImageLoader;

import java.util.List;

/**
 * 意见反馈列表：头像、昵称、时间和反馈内容
 */
public class FeedbackListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Feedback> list;
	private AsyncImageLoader asyncImageLoader;

	public FeedbackListAdapter(Context mContext, List<Feedback> list) {
		this.mContext = mContext;
		this.list = list;
		asyncImageLoader = new AsyncImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_feedback, null);
			myView = new MyView();
			myView.iv = (ImageView) convertView.findViewById(R.id.user_Img);
			myView.tv_name = (TextView) convertView.findViewById(R.id.tv_nickname);
			myView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			myView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		Feedback bean = list.get(position);
		myView.tv_name.setText(bean.getHandle());
		myView.tv_date.setText(bean.getCdate());
		myView.tv_content.setText(bean.getContent());
		final ImageView iv = myView.iv;
		String url = bean.getAvatar();
		iv.setTag(url);
		iv.setImageResource(R.drawable.head_default);
		if (!url.equals("")) {
			Drawable cacheImage = asyncImageLoader.loadDrawable(url, null, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// 行被复用后不再显示这个头像
					if (imageUrl.equals(iv.getTag())) {
						iv.setImageDrawable(imageDrawable);
					}
				}
			});
			if (cacheImage != null) {
				iv.setImageDrawable(cacheImage);
			}
		}
		return convertView;
	}

	class MyView {
		ImageView iv;
		TextView tv_name, tv_date, tv_content;
	}
}
