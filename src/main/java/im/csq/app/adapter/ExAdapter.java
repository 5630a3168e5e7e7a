package im.csq.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.MenuInfo;
import im.csq.app.syncimage.ImageLoader;
import im.csq.app.view.xlist.XExpandableListView;

import java.util.List;

/**
 * 首页菜单：父级菜单为组，子菜单为组内条目。图标取自 getIconUrl，为空时用包内名为 getIcon 的图片。
 */
public class ExAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<MenuInfo> groups;
	private List<List<MenuInfo>> children;
	private XExpandableListView listView;
	private ImageLoader imageLoader;

	public ExAdapter(Context mContext, List<MenuInfo> groups,
			List<List<MenuInfo>> children, XExpandableListView listView,
			ImageLoader imageLoader) {
		this.mContext = mContext;
		this.groups = groups;
		this.children = children;
		this.listView = listView;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return bind(groups.get(groupPosition), convertView, R.layout.exlist_group);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return bind(children.get(groupPosition).get(childPosition), convertView,
				R.layout.exlist_list_item);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 只展开一个分组：展开时收起其余分组
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		for (int i = 0; i < groups.size(); i++) {
			if (i != groupPosition && listView.isGroupExpanded(i)) {
				listView.collapseGroup(i);
			}
		}
	}

	private View bind(MenuInfo bean, View convertView, int layout) {
		MyView myView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			myView = new MyView();
			myView.iv = (ImageView) convertView.findViewById(R.id.img);
			myView.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
			myView.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		myView.tv_name.setText(bean.getTitle());
		myView.tv_desc.setText(Html.fromHtml(bean.getDesc()));
		String icon = bean.getIconUrl();
		if (!TextUtils.isEmpty(icon)) {
			myView.iv.setTag(icon);
			myView.iv.setImageResource(R.drawable.ic_launcher);
			imageLoader.DisplayImage(icon, myView.iv, false);
		} else {
			myView.iv.setTag(bean.getIcon());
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
