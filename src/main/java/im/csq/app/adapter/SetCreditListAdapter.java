/*
 * Lists CompanyInfo entries in listview_item_setcredit as a name next to a checkbox that mirrors
 * each company's checked flag. Rows are recycled through a ViewHolder held in the view tag.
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
import im.csq.app.model.CompanyInfo;

import java.util.List;

public class SetCreditListAdapter extends ArrayAdapter<CompanyInfo> {

	private LayoutInflater mLayoutInflater;
	private List<CompanyInfo> list;

	public SetCreditListAdapter(Context context, List<CompanyInfo> list) {
		super(context, 0, list);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.listview_item_setcredit, parent, false);
			holder = new ViewHolder();
			holder.parent = convertView;
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_value);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompanyInfo model = getItem(position);
		holder.title.setText(model.getName());
		// The checkbox is set from the model on every bind, so a recycled row does not show the
		// previous company's state. No listener here writes taps back to the model.
		holder.cb.setChecked(model.isChecked());
		// The image view is hidden on every row regardless of the company.
		holder.img.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Child views found once per inflated row and reused through the tag.
	 */
	class ViewHolder {
		View parent;
		int _id;
		CheckBox cb;
		TextView title;
		ImageView img;
	}

}
