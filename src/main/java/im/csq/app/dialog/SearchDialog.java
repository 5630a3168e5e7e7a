/*
 * Shows a list of SearchOpModel options in a full-width AlertDialog, and routes both the ok and no
 * buttons to the caller's listener. Item taps change the checked flag on the model objects in the
 * list the caller passed in. The caller reads the choices back through getlist, usually inside
 * that ok handler, and then calls cancel.
 */
package im.csq.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import im.csq.app.R;
import im.csq.app.adapter.SearchOpListAdapter;
import im.csq.app.model.SearchOpModel;

import java.util.List;

public final class SearchDialog {
	private AlertDialog alertDialog; // 方法的提示信息
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private SearchOpListAdapter adapter;
	private List<SearchOpModel> list;
	/**
	 * "single_choice" selects single-choice behaviour; any other value makes the list
	 * multi-choice.
	 */
	public String type = "";

	public SearchDialog() {
	}

	/**
	 * Does nothing before showDialog has run. Otherwise it dismisses the most recently shown
	 * dialog.
	 */
	public void cancel() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	public void showDialog(Context context,
						   List<SearchOpModel> arraylist, String _type,
						   View.OnClickListener mListener) {
		alertDialog = new AlertDialog.Builder(context).create();
		// The window content is replaced after show(), because AlertDialog installs its own layout
		// when it is first created and shown.
		alertDialog.show();
		alertDialog.getWindow().setLayout(FP, WC);

		Window window = alertDialog.getWindow();  
		window.setContentView(R.layout.dialog_search);

		list = arraylist;
		type = _type;
		Button btn = (Button) window.findViewById(R.id.btn_ok);
		btn.setOnClickListener(mListener);

		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(mListener);

		adapter = new SearchOpListAdapter(context, list, type);

		ListView lv = (ListView) window.findViewById(R.id.mListview);
		lv.setAdapter(adapter);

		// 单选时只保留当前项；多选时"0"项与其他项互斥
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SearchOpModel model = (SearchOpModel) parent.getItemAtPosition(position);
				// In single-choice mode, tapping the checked item again leaves it checked.
				if (type.equals("single_choice")) {
					setRemoveList();
					model.setChecked(true);
				} else {
					// getValue must be non-null. Tapping "0" clears every item first, so the
					// toggle below always turns "0" on. With "0" checked, tapping "1" clears "0"
					// and then toggles "1" on.
					if(model.getValue().equals("0")){
						setRemoveList();
					} else {
						setChoiceList();
					}
					if (model.isChecked()) {
						model.setChecked(false);
					} else {
						model.setChecked(true);
					}
				}
				// Redraws the rows so the changed checked flags show.
				adapter.notifyDataSetChanged();
			}
		});

		// 不能点击空白处取消
		alertDialog.setCanceledOnTouchOutside(false);
	}

	private void setChoiceList(){
		for (SearchOpModel model:list) {
			if(model.getValue().equals("0")){
				model.setChecked(false);
			}
		}
	}

	private void setRemoveList(){
		for (SearchOpModel model:list) {
			model.setChecked(false);
		}
	}

	/**
	 * Returns the same list object given to showDialog, carrying the checked flags set by the
	 * taps.
	 */
	public  List<SearchOpModel> getlist(){
		return list;
	}
}
