package im.csq.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.ChatsModel;
import im.csq.app.util.CouponImageLoader;
import im.csq.app.util.PlayerUtil;
import im.csq.app.view.View_promote_chats;

import java.io.File;
import java.util.List;

/**
 * 聊天记录：_type 为 "right" 的消息（自己发的）显示在右边，其余在左边。type 为 "photo" 显示图片，
 * "promote" 显示推荐产品，其余为文字或语音（有语音地址时）。
 */
public class ChatsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatsModel> list;
	private CouponImageLoader mPhotoLoader;

	public ChatsListAdapter(Context mContext, ListView listView,
			List<ChatsModel> list, CouponImageLoader mPhotoLoader) {
		this.mContext = mContext;
		this.list = list;
		this.mPhotoLoader = mPhotoLoader;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_chat, parent, false);
			holder = new ViewHolder();
			holder.ly_receive = convertView.findViewById(R.id.ly_receive);
			holder.ly_send = convertView.findViewById(R.id.ly_send);
			holder.img_receive = (ImageView) convertView.findViewById(R.id.img_receive);
			holder.img_send = (ImageView) convertView.findViewById(R.id.img_send);
			holder.tv_receive_msg = (TextView) convertView.findViewById(R.id.tv_receive_msg);
			holder.tv_send_msg = (TextView) convertView.findViewById(R.id.tv_send_msg);
			holder.ly_receive_voice = convertView.findViewById(R.id.ly_receive_voice);
			holder.ly_send_voice = convertView.findViewById(R.id.ly_send_voice);
			holder.tv_receive_second = (TextView) convertView.findViewById(R.id.tv_receive_second);
			holder.tv_send_second = (TextView) convertView.findViewById(R.id.tv_send_second);
			holder.iv_photo_receive = (ImageView) convertView.findViewById(R.id.iv_photo_receive);
			holder.iv_photo_send = (ImageView) convertView.findViewById(R.id.iv_photo_send);
			holder.ll_recommend = (LinearLayout) convertView.findViewById(R.id.ll_recommend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatsModel model = list.get(position);
		boolean right = "right".equals(model.get_type());
		holder.ly_send.setVisibility(right ? View.VISIBLE : View.GONE);
		holder.ly_receive.setVisibility(right ? View.GONE : View.VISIBLE);
		ImageView avatar = right ? holder.img_send : holder.img_receive;
		TextView tv_msg = right ? holder.tv_send_msg : holder.tv_receive_msg;
		View ly_voice = right ? holder.ly_send_voice : holder.ly_receive_voice;
		TextView tv_second = right ? holder.tv_send_second : holder.tv_receive_second;
		ImageView iv_photo = right ? holder.iv_photo_send : holder.iv_photo_receive;

		mPhotoLoader.loadPhoto(avatar, model.get_imgURL());
		tv_msg.setVisibility(View.GONE);
		ly_voice.setVisibility(View.GONE);
		iv_photo.setVisibility(View.GONE);
		holder.ll_recommend.removeAllViews();
		holder.ll_recommend.setVisibility(View.GONE);

		if ("promote".equals(model.getType())) {
			// 推荐产品只来自对方
			holder.ll_recommend.setVisibility(View.VISIBLE);
			holder.ll_recommend.addView(new View_promote_chats(mContext, model.getItems()));
		} else if ("photo".equals(model.getType())) {
			iv_photo.setVisibility(View.VISIBLE);
			mPhotoLoader.loadPhoto(iv_photo, model.getPhoto());
		} else if (!TextUtils.isEmpty(model.get_voice_url())) {
			ly_voice.setVisibility(View.VISIBLE);
			tv_second.setText(model.get_duration() + "'");
			ly_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 自己刚录的语音先播本地文件
					String path = model.get_path();
					if (!TextUtils.isEmpty(path) && new File(path).exists()) {
						PlayerUtil.playMusic(path);
					} else {
						PlayerUtil.playMusic(model.get_voice_url());
					}
				}
			});
		} else {
			tv_msg.setVisibility(View.VISIBLE);
			tv_msg.setText(model.get_msg());
		}
		return convertView;
	}

	class ViewHolder {
		View ly_receive, ly_send, ly_receive_voice, ly_send_voice;
		ImageView img_receive, img_send, iv_photo_receive, iv_photo_send;
		TextView tv_receive_msg, tv_send_msg, tv_receive_second, tv_send_second;
		LinearLayout ll_recommend;
	}
}
