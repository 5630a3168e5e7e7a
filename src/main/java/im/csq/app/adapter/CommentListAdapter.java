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
import im.csq.app.model.Comment;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.view.xlist.XListView;

import java.util.List;

/**
 * 用户评价列表：头像、昵称、评价时间和内容
 */
public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Comment> list;
	private XListView mListView;
	private AsyncImageLoader asyncImageLoader;

	public CommentListAdapter(Context mContext, List<Comment> list, XListView mListView) {
		this.mContext = mContext;
		this.list = list;
		this.mListView = mListView;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_comment, null);
			myView = new MyView();
			myView.iv = (ImageView) convertView.findViewById(R.id.user_Img);
			myView.tv_name = (TextView) convertView.findViewById(R.id.tv_nickname);
			myView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			myView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		Comment bean = list.get(position);
		myView.tv_name.setText(bean.getHandle());
		myView.tv_date.setText(bean.getCdate());
		myView.tv_content.setText(bean.getContent());
		String url = bean.getAvatar();
		myView.iv.setTag(url);
		myView.iv.setImageResource(R.drawable.head_default);
		if (!url.equals("")) {
			// 图片下载完成后按 tag 确认该头像仍显示此地址
			final ImageView imageViewByTag = myView.iv;
			Drawable cacheImage = asyncImageLoader.loadDrawable(url, null, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					Object tag = imageViewByTag.getTag();
					if (tag != null && tag.equals(imageUrl)) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			if (cacheImage != null) {
				myView.iv.setImageDrawable(cacheImage);
			}
		}
		return convertView;
	}

	class MyView {
		ImageView iv;
		TextView tv_name, tv_date, tv_content;
	}
}
