/*
 * Binds a list of SecuritiesBean into rows grouped by each bean's getFc value, inflating
 * act_security_adapter rows and reusing them through a ViewHolder stored in the view tag. For each
 * row, getView asks getSectionForPosition for the row's section and getPositionForSection for the
 * first index holding that section. It shows the header with the section text only when those two
 * positions match. The list passed in is kept by reference, so its current size drives getCount.
 */
package im.csq.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.bean.SecuritiesBean;

import java.util.ArrayList;

public class Act_securityAdapter extends BaseAdapter {
	private ArrayList<SecuritiesBean> securitiesBeans ;
	private LayoutInflater mLayoutInflater;

	public Act_securityAdapter(Context mContext , ArrayList<SecuritiesBean> securitiesBeans ) {
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
this.securitiesBeans = securitiesBeans ;
	}

	@Override
	public int getCount() {
		return securitiesBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.act_security_adapter, parent, false);
			viewholder = new ViewHolder();
			viewholder.index_layout = (RelativeLayout) convertView
					.findViewById(R.id.index_layout);
			viewholder.index = (TextView) convertView.findViewById(R.id.index);
			viewholder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		SecuritiesBean securitiesBean = securitiesBeans.get(position);
		String catalog = getSectionForPosition(position);
		// Each lookup scans from index 0, so binding one row costs time linear in the list size.
		// For fc values A, A, B, rows 0 and 2 get a header and row 1 does not; equal values that
		// are not adjacent get no second header.
		int index = getPositionForSection(catalog);
		// Show the section header only on the first item of each section
		if (position == index) {	
			viewholder.index_layout.setVisibility(View.VISIBLE);
			viewholder.index.setText(securitiesBean.getFc());
		} else {
			viewholder.index_layout.setVisibility(View.GONE);
		}
		viewholder.name.setText(securitiesBean.getName());
		return convertView;
	}

	/**
	 * Returns the first index whose non-null fc equals catalog, or -1 when none does; beans with a
	 * null fc are never matched.
	 */
	public int getPositionForSection(String catalog) {
		for (int i = 0; i < getCount(); i++) {
			SecuritiesBean list = securitiesBeans.get(i);
			String fc = list.getFc();
			if (fc != null && fc.equals(catalog)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * A null fc is reported as "", which that row's own null fc can never match, so such a row
	 * never shows a header.
	 */
	public String getSectionForPosition(int i) {
		SecuritiesBean list = securitiesBeans.get(i);
		String fc = list.getFc();
		if (fc == null) {
			fc = "";
		}
		return fc;
	}


	class ViewHolder {
		RelativeLayout index_layout;
		TextView index;
		TextView name;

	}
}
