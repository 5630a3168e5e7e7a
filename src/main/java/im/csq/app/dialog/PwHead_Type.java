/*
 * Shows a dimmed popup list of product subtypes read from locally stored JSON instead of the
 * network. The constructor first reads the "_searchkey" string from the "sys_version" preferences.
 * It then builds the view with initView, and getKey parses that string and fills the list. getKey
 * must run after initView because it uses view and listView. Row clicks go to the listener passed
 * in, and the MENU key closes the popup.
 */
package im.csq.app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.csq.app.R;
import im.csq.app.model.CompanyInfo;
import im.csq.app.view.ConvertNoscrollListView;
import im.csq.app.view.ScrollBottomScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

 public class PwHead_Type extends PopupWindow { 
	 
		private Context mContext;
		private ConvertNoscrollListView listView;
		private ScrollBottomScrollView sv;
		private AdapterView.OnItemClickListener mListener;
		private SharedPreferences sp_sysuser;
		private String key = "";
		private View view ;
		private String _method;
		
		public PwHead_Type(Context context,int heigth,String _method,AdapterView.OnItemClickListener mListener){
			super(context);
			this.mContext = context;
			this._method = _method;
			sp_sysuser = mContext.getSharedPreferences("sys_version", Context.MODE_PRIVATE);
			// Defaults to an empty string. In that case getKey does nothing, and the loading
			// indicator stays as the layout inflated it.
			key = sp_sysuser.getString("_searchkey", "");
			this.mListener = mListener;
			initView();
			setFocusable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			getKey();
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			// Unlike the company popups, the height wraps the content.
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		public void initView(){
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			view = mLayoutInflater.inflate(R.layout.pw_head_dialog, null);
			listView = (ConvertNoscrollListView) view.findViewById(R.id.mListview);
			listView.setOnItemClickListener(mListener);
			
			sv = (ScrollBottomScrollView)view.findViewById(R.id.sv_pw_head_dialog);
			sv.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {
				@Override
				public void scrollBottom() {
					
				}
			});
			
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new ViewKeyEvent());
		}
		
		private void getKey(){
			// The loading indicator is hidden only when stored data exists.
			if(!key.equals("")){
				view.findViewById(R.id.loading).setVisibility(View.GONE);
				try {
					// Expected shape: an object whose "dict" array holds entries with "key" and
					// "value". The value of the "product_subtype" entry is itself a JSON object
					// encoded as a string.
					JSONArray jsonArray = new JSONObject(key).getJSONArray("dict");
					String strType = "" ;
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						if(jsonitem.getString("key").equals("product_subtype")){
							JSONObject jsonitemObject = new JSONObject(jsonitem.getString("value"));
							// Picks one property of that object according to _method. The four
							// manager methods share the "manager" property, and a method that
							// matches no branch leaves strType empty.
							if(_method.equals("creditpop") || _method.equals("promote")){
								strType = jsonitemObject.getString("34");
							}else if(_method.equals("insurance")){
								strType = jsonitemObject.getString("2");
							}else if(_method.equals("bank")){
								strType = jsonitemObject.getString("19");
							}else if(_method.equals("poi/manager") || _method.equals("poi/loanManager") || _method.equals("poi/insuranceManager") || _method.equals("poi/securitiesManager")){
								strType = jsonitemObject.getString("manager");
							}else if(_method.equals("p2p")){
								strType = jsonitemObject.getString("7");
							}else if(_method.equals("groupon")){
								strType = jsonitemObject.getString("36");
							}else if(_method.equals("fund")){
								strType = jsonitemObject.getString("1");
							}else if(_method.equals("securities")){
								strType = jsonitemObject.getString("37");
							}
							// Stops at the first "product_subtype" entry, whether or not any
							// branch matched.
							break;
						}
					}
					
					// strType is a comma-separated list of "name|id" pairs. For example, "A|1,
					// B|2" yields the trimmed items "A|1" and "B|2", giving names A and B with ids
					// 1 and 2.
					String[] strArray = strType.split(",");
					List<CompanyInfo> list = new ArrayList<CompanyInfo>();
					for(int i=0;i<strArray.length;i++){
						String[] str = strArray[i].trim().split("\\|");
						CompanyInfo model = new CompanyInfo();
						model.setName(str[0]);
						// An item without "|" throws here, including the single empty item
						// produced by an empty strType. The catch below then leaves the list with
						// no adapter.
						model.setId(str[1]);
						list.add(model);
					}
					CompanyListAdapter adapter = new CompanyListAdapter(mContext, list);
					listView.setAdapter(adapter);
				} catch (Exception e) {
				}
			}
		}
		
		/**
		 * Dismisses on MENU key down and returns false, so other handlers still receive the key.
		 */
		class ViewKeyEvent implements View.OnKeyListener {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_MENU){
						if (isShowing()){
							dismiss();
						}
					}
				}
				return false;
			}
		}
		class CompanyListAdapter extends ArrayAdapter<CompanyInfo> {
			
			private LayoutInflater mLayoutInflater;
			private List<CompanyInfo> arraylist;

			public CompanyListAdapter(Context context,List<CompanyInfo> _arraylist) {
				super(context, 0,_arraylist);
				this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				this.arraylist = _arraylist;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup viewgroup) {
				ViewHolder viewholder;
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.listview_item_pwhead, viewgroup,false);
					viewholder = new ViewHolder();
					viewholder.parent = convertView;
					viewholder.title = (TextView) convertView.findViewById(R.id.tv_title);
					viewholder.cb = (CheckBox) convertView.findViewById(R.id.cb_value);
					viewholder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					viewholder.img = (ImageView) convertView.findViewById(R.id.img);
					convertView.setTag(viewholder);
				}else{
					viewholder = (ViewHolder) convertView.getTag();
				}
				CompanyInfo model = getItem(position);
				// Extra row widgets are hidden on every bind, so reused rows show only the subtype
				// name.
				viewholder.cb.setVisibility(View.GONE);
				viewholder.img.setVisibility(View.GONE);
				viewholder.alpha.setVisibility(View.GONE);
				viewholder.title.setText(model.getName());
				return convertView;
			}
			class ViewHolder {
				View parent;
				ImageView img;
				TextView title;
				CheckBox cb;
				TextView alpha;
			}
		}
	}
