/*
 * Shows a list of Announce items as listview_item_task rows, each with its title and finish
 * status. Rows are recycled: the first time a row is built, a ViewHolder holding its TextViews is
 * stored as the row's tag, so later calls skip the findViewById lookups and only rebind the text.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.Announce;

import java.util.List;

/**
 * 抢单任务适配器
 * 
 */
public class TaskListAdapter extends ArrayAdapter<Announce> {

	private LayoutInflater mLayoutInflater;

	public TaskListAdapter(Context context, List<Announce> arraylist) {
		// Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
		// default row creation is never used.
		super(context, 0, arraylist);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ViewHolder viewholder;
		if (convertView == null) {
			// Passing false leaves attaching to the ListView, which adds the returned row itself.
			convertView = mLayoutInflater.inflate(
					R.layout.listview_item_task, viewgroup, false);
			viewholder = new ViewHolder();
			viewholder.parent = convertView;
			viewholder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewholder.finish_status = (TextView) convertView
					.findViewById(R.id.tv_finish_status);
			convertView.setTag(viewholder);
		} else {
			// A recycled row already carries the holder set when it was first inflated.
			viewholder = (ViewHolder) convertView.getTag();
		}

		Announce model = (Announce) getItem(position);
		viewholder.title.setText(model.getTitle());
		viewholder.finish_status.setText(model.getFinish_status());

		return convertView;
	}

	class ViewHolder {
		View parent;
		int _id;
		TextView title;
		TextView finish_status;
		TextView yearly_increment;
	}
}
