/*
 * Lists SearchOpModel options in listview_item_searchop as either radio buttons or checkboxes,
 * picked by the type string given at construction. Each bind copies the option's key and checked
 * flag from the model into both widgets, so the model decides what a recycled row shows.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;

import im.csq.app.R;
import im.csq.app.model.SearchOpModel;

import java.util.List;

public class SearchOpListAdapter extends ArrayAdapter<SearchOpModel> {

	private LayoutInflater mLayoutInflater;
	private List<SearchOpModel> list;
	/**
	 * Only "single_choice" selects radio buttons; any other non-null value gives checkboxes.
	 */
	private String type;

	public SearchOpListAdapter(Context context, List<SearchOpModel> list,
			String type) {
		super(context, 0, list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.listview_item_searchop, parent, false);
			holder = new ViewHolder();
			holder.parent = convertView;
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_value);
			holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchOpModel model = getItem(position);
		// 单选显示RadioButton，否则显示CheckBox
		if (type.equals("single_choice")) {
			holder.cb.setVisibility(View.GONE);
			holder.rb.setVisibility(View.VISIBLE);
		} else {
			holder.cb.setVisibility(View.VISIBLE);
			holder.rb.setVisibility(View.GONE);
		}
		// Both widgets get the text and checked state even though one is hidden, so the visible
		// one always matches the model. This adapter attaches no listener, so a tap on either
		// widget is not written back to the model here.
		holder.rb.setText(model.getKey());
		holder.rb.setChecked(model.isChecked());
		holder.cb.setText(model.getKey());
		holder.cb.setChecked(model.isChecked());
		return convertView;
	}

	class ViewHolder {
		View parent;
		int _id;
		CheckBox cb;
		RadioButton rb;
	}

}
