/*
 * Shows a list of MenuInfo entries, each as a menu_child_item row with a title, an HTML-rendered
 * description and an icon. getView reuses rows through the MyView holder kept in the view tag. The
 * icon comes from a remote URL through the shared ImageLoader when one is given, and otherwise
 * from a drawable resource looked up by name. setData swaps in a new list and calls
 * notifyDataSetChanged so the list redraws from it.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.MenuInfo;
import im.csq.app.syncimage.ImageLoader;

import java.util.List;

public class Adapter_home_new extends BaseAdapter {
	private List<MenuInfo> array;
	private Context mContext;
	private ImageLoader imageLoader;

	public Adapter_home_new(Context mContext, List<MenuInfo> array,
			ImageLoader imageLoader) {

		this.mContext = mContext;
		this.array = array;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return this.array.size();
	}

	@Override
	public Object getItem(int position) {
		return this.array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<MenuInfo> array) {
		this.array = array;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.menu_child_item, null);
			myView = new MyView();
			myView.iv = (ImageView) convertView.findViewById(R.id.img);
			myView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_title);
			myView.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(myView);
		}
		else {
			myView = (MyView) convertView.getTag();
		}
		MenuInfo bean = array.get(position);
		myView.tv_name.setText(bean.getTitle());

		// The description is parsed as HTML, so markup such as bold tags is rendered rather than
		// shown as raw text.
		myView.tv_desc.setText(Html.fromHtml(bean.getDesc()));
		String icon = bean.getIconUrl();
		// Remote icon if a URL is given, otherwise a bundled drawable by name
		if (!TextUtils.isEmpty(icon)) {
			// The tag records which icon this view now belongs to. The placeholder is set first so
			// a recycled row does not show the previous row's icon while the remote one loads.
			myView.iv.setTag(icon);
			myView.iv.setImageResource(R.drawable.ic_launcher);
			imageLoader.DisplayImage(icon, myView.iv, false);
		} else {
			myView.iv.setTag(bean.getIcon());
			// getIdentifier looks the name up among the drawables of package im.csq.app and
			// returns 0 when no drawable has that name.
			myView.iv.setImageResource(mContext.getResources().getIdentifier(
					bean.getIcon(), "drawable", "im.csq.app"));
		}
		return convertView;

	}

	class MyView {
		ImageView iv;
		TextView tv_name, tv_desc;

	}
}
