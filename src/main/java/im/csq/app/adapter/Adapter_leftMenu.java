package im.csq.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.bean.Left_menu;
import im.csq.app.db.DBhelperManager_mark;
import im.csq.app.net.AsyncImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Icons are cached on external storage under ALBUM_PATH, named by the last segment of their URL.
 */
public class Adapter_leftMenu extends BaseAdapter {
	/**
	 * This path is resolved once, when the class is loaded.
	 */
	public static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/csq/pic/";
	private List<Left_menu> array;
	private Context mContext;
	private AsyncImageLoader asyncImageLoader;
	private ListView lv;

	public Adapter_leftMenu(Context mContex, List<Left_menu> array, ListView lv) {
		this.mContext = mContex;
		this.array = array;
		this.lv = lv;
		asyncImageLoader = new AsyncImageLoader(mContex);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<Left_menu> array) {
		this.array = array;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		MyView myView;
		if (null == convertview) {
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.view_leftmenu, null);
			myView = new MyView();
			myView.iv_pic = (ImageView) convertview.findViewById(R.id.iv_pic);
			myView.tv_name = (TextView) convertview.findViewById(R.id.tv_name);
			myView.tv_mark = (TextView) convertview.findViewById(R.id.tv_mark_left);
			convertview.setTag(myView);
		} else {
			myView = (MyView) convertview.getTag();
		}
		final Left_menu bean = array.get(position);

		myView.tv_name.setText(bean.getTitle());
		// The URL tag lets the download callback find this view. If the row has been recycled to
		// another URL, findViewWithTag no longer returns it, and the late image is dropped.
		myView.iv_pic.setTag(bean.getIconUrl());
		// The cache file name is the last path segment, so "a/b/icon.png" is stored as "icon.png".
		// Two URLs ending in the same name share one cache file.
		String[] str = bean.getIconUrl().split("/");
		// Use the locally cached icon if present, otherwise download it to the cache
		File f = new File(ALBUM_PATH + str[str.length - 1]);
		if (f.exists()) {
			myView.iv_pic.setImageBitmap(BitmapFactory.decodeFile(ALBUM_PATH
					+ str[str.length - 1]));
		} else {

			// Returns a drawable at once if one is already loaded. Otherwise it returns null and
			// the callback delivers the image later.
			Drawable cacheImage = asyncImageLoader.loadDrawable(
					bean.getIconUrl(), ALBUM_PATH + str[str.length - 1],
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) lv
									.findViewWithTag(bean.getIconUrl());
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// The launcher icon stays until the callback supplies the image.
			if (cacheImage == null) {
				myView.iv_pic.setImageResource(R.drawable.ic_launcher);
			} else {
				myView.iv_pic.setImageDrawable(cacheImage);
			}
		}
		// For the entry with id "904", the badge reflects the sum of counts stored in the mark
		// database.
		if (bean.getId().equals("904")) {
			List<DBhelperManager_mark.markItem> array = new ArrayList<DBhelperManager_mark.markItem>();
			array = DBhelperManager_mark.getInstance(mContext).getAlermList();
			int total = 0;
			for (int i = 0; i < array.size(); i++) {
				// Each stored value is parsed as an int. A non-numeric value throws
				// NumberFormatException, and an empty list gives a total of 0.
				total = total + Integer.parseInt(array.get(i).getURL());

			}
			if (total > 0) {
				myView.tv_mark.setVisibility(View.VISIBLE);
			} else {
				if (bean.isBadge()) {
					// The badge is shown as a bare marker with no count text.
					myView.tv_mark.setText("");
					myView.tv_mark.setVisibility(View.VISIBLE);
				} else {
					myView.tv_mark.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			if (bean.isBadge()) {
				myView.tv_mark.setVisibility(View.VISIBLE);
			}
		}
		return convertview;
	}

	class MyView {
		ImageView iv_pic;
		TextView tv_mark;
		TextView tv_name;
	}
}
