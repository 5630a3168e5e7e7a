/*
 * Lists SearchKeyModel entries in listview_item_search, showing each model's description as the
 * title and its checked-name text below it. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.SearchKeyModel;

import java.util.List;

public class SearchListAdapter extends ArrayAdapter<SearchKeyModel> {

	private LayoutInflater mLayoutInflater;
	private List<SearchKeyModel> list;
	private Context mContext;
	
	
	public SearchListAdapter(Context context, List<SearchKeyModel> list) {
		super(context, 0, list);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row. The guide image is found but gets no content
		// here, so it keeps the layout's own state.
		if (convertView == null) {
			convertView=mLayoutInflater.inflate(R.layout.listview_item_search, parent, false);
			holder=new ViewHolder();
			holder.parent=convertView;
			holder.title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.desc = (TextView)convertView.findViewById(R.id.tv_desc);
			holder.imgguide=(ImageView)convertView.findViewById(R.id.img_guide);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		SearchKeyModel model=getItem(position);
		// The title view gets the description and the desc view gets the checked-name text, so the
		// view names and the model getters do not match one to one.
		holder.title.setText(model.getDesc());
		holder.desc.setText(model.getCheckName());
		return convertView;
	}
	
	/**
	 * Child views cached per row so a recycled row skips findViewById.
	 */
	class ViewHolder{
		View parent;
		int _id;
		CheckBox cb;
		TextView title;
		TextView desc;
		ImageView imgguide;
	}

}
