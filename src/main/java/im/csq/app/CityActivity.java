/*
 * Lets the user pick a city: the current GPS city, saved history cities and hot cities sit in a
 * list header, and below them is a letter-grouped list loaded through ServiceApi.Poi_Citys. Every
 * choice is stored with SpUtil.setHistory_City, and then the activity finishes. ListAsyn runs on
 * start and after each search with the current keyword. Each run refills the hot grid and builds a
 * new CompanyListAdapter. That adapter's constructor recomputes alphaIndexer and sections, which
 * the A–Z side bar listener reads to jump to a letter and show the overlay.
 */
package im.csq.app;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import im.csq.app.app.CsqApplication;
import im.csq.app.model.ComModel;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.SpUtil;
import im.csq.app.view.AZListView;
import im.csq.app.view.ConvertNoscrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CityActivity extends Activity {
	private Context mContext;
	private SimpleAdapter hotAdapter;
	private CompanyListAdapter adapter;
	private ListView list_city;
	/**
	 * Backing list of hotAdapter; onPostExecute clears and refills it in place.
	 */
	private ArrayList<HashMap<String, Object>> listHot = new ArrayList<HashMap<String, Object>>();
	private TextView overlay; // 对话框首字母textview
	private OverlayThread overlayThread; // 显示首字母对话框
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Empty at first, so the first load requests all cities; the search button replaces it.
	 */
	private String keyword = "";
	private TextView tvgps;
	private EditText etSearch;
	private String[] sections;// 存放存在的汉语拼音首字母
	private AZListView letterListView; // A-Z listview
	private Handler handler;
	private View headView;
	private ConvertNoscrollGridView gv_history;
	private ConvertNoscrollGridView gv_hot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		CommonUtil.addActivity(this);
		mContext = this;
		headView = LayoutInflater.from(this).inflate(R.layout.city_head, null);
		list_city = (ListView) findViewById(R.id.city_list);
		// The header is added before any adapter is set, and it shifts list positions by one,
		// which the letter jump and row click account for.
		list_city.addHeaderView(headView);
		list_city.setOnItemClickListener(new ListListener());
		// onPostExecute runs on the main thread after onCreate returns, so the hotAdapter created
		// in initHead exists by then.
		new ListAsyn().execute();
		initHead();
		etSearch = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						keyword = etSearch.getText().toString();
						CommonUtil.closeInput((Activity) mContext);
						new ListAsyn().execute();
					}
				});
		setAZ();
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void setAZ() {
		handler = new Handler();
		overlayThread = new OverlayThread();
		letterListView = (AZListView) findViewById(R.id.cityLetterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		overlay = (TextView) findViewById(R.id.overlay);
	}

	/**
	 * 初始化 热门和历史记录
	 */
	private void initHead() {
		// 当前城市
		tvgps = (TextView) headView.findViewById(R.id.tv_gps_city);
		tvgps.setText(CsqApplication.city);
		tvgps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The GPS city text is stored as a history city, just like a list pick.
				String city = tvgps.getText().toString();
				new SpUtil(mContext).setHistory_City(city);
				finish();
			}
		});
		gv_history = (ConvertNoscrollGridView) headView
				.findViewById(R.id.gv_history_city);
		ArrayList<HashMap<String, Object>> listHistory = new ArrayList<HashMap<String, Object>>();
		// Stored comma-separated, e.g. "A,B" gives two grid cells; an empty value leaves the
		// history grid without an adapter.
		String HistoryCity = new SpUtil(mContext).getHistory_City();
		if (!HistoryCity.equals("")) {
			String[] listHotCity = HistoryCity.split(",");
			for (int i = 0; i < listHotCity.length; i++) {
				HashMap<String, Object> maphot = new HashMap<String, Object>();
				maphot.put("city", listHotCity[i]);
				listHistory.add(maphot);
			}
			// This local adapter shadows the field, which still refers to the hot-city adapter
			// assigned below.
			SimpleAdapter hotAdapter = new SimpleAdapter(mContext,
					listHistory, R.layout.city_textview,
					new String[] { "city" }, new int[] { R.id.tv_city });
			gv_history.setAdapter(hotAdapter);
			gv_history.setOnItemClickListener(new HotListener());
		}

		// 热门城市
		gv_hot = (ConvertNoscrollGridView) headView
				.findViewById(R.id.gv_hot_city);
		hotAdapter = new SimpleAdapter(mContext, listHot,
				R.layout.city_textview, new String[] { "city" },
				new int[] { R.id.tv_city });
		gv_hot.setAdapter(hotAdapter);
		gv_hot.setOnItemClickListener(new HotListener());
	}

	class ListAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {
			// Requests page 1 with up to 500 cities for the keyword.
			return new ServiceApi(mContext).Poi_Citys(keyword, "", 1, 500);
		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.city_layout).setVisibility(View.GONE);
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			findViewById(R.id.city_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.loading).setVisibility(View.GONE);
			// Cleared before parsing, so a failed or null result leaves the hot grid empty.
			listHot.clear();
			List<ComModel> list = new ArrayList<ComModel>();
			try {
				// Any exception, including a null result, ends parsing; rows parsed before it are
				// kept in list.
				if (result.isStatus()) {
					// The expected shape is data.items.items, an array of objects with city and
					// first_letter, plus data.hot_citys, an array of names; the data string is
					// parsed twice, once for each part.
					JSONObject jo = new JSONObject(result.getData());
					JSONObject jos = jo.getJSONObject("items");
					JSONArray ja = jos.getJSONArray("items");
					for (int i = 0; i < ja.length(); i++) {
						ComModel bean = new ComModel();
						JSONObject jsonitem = ja.getJSONObject(i);
						bean.setName(jsonitem.getString("city"));
						bean.setId(jsonitem.getString("first_letter")
								.toUpperCase());
						list.add(bean);
					}
					JSONTokener jsonParser = new JSONTokener(result.getData());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					JSONArray jsonHotArray = person.getJSONArray("hot_citys");
					for (int i = 0; i < jsonHotArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("city", jsonHotArray.getString(i));
						listHot.add(map);
					}
					hotAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			hotAdapter.notifyDataSetChanged();
			// A new adapter is built on every load so that the letter index matches the new rows.
			adapter = new CompanyListAdapter(mContext, list);
			list_city.setAdapter(adapter);
		}

	}

	class HotListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// SimpleAdapter items are the maps built for the grid, hence the cast and the "city"
			// key.
			String city = (String) ((HashMap<String, Object>) parent
					.getItemAtPosition(position)).get("city");
			new SpUtil(mContext).setHistory_City(city);
			finish();

		}
	}

	class ListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ComModel bean = (ComModel) parent.getItemAtPosition(position);
			// Tapping the header returns null here, so it is ignored.
			if (bean == null) {
				return;
			}
			new SpUtil(mContext).setHistory_City(bean.getName());
			finish();
		}
	}

	class HistoryListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			String city = (String) ((HashMap<String, Object>) parent
					.getItemAtPosition(position)).get("city");
			new SpUtil(mContext).setHistory_City(city);
			finish();

		}
	}

	/**
	 * ListView Adapter
	 * 
	 **/
	class CompanyListAdapter extends ArrayAdapter<ComModel> {

		private LayoutInflater mLayoutInflater;
		private List<ComModel> arraylist;

		public CompanyListAdapter(Context context, List<ComModel> arraylist) {
			super(context, 0, arraylist);
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.arraylist = arraylist;
			// 首先根据ListView里面的数据中出现的A-Z字母，保存该字母和它所在ListView的位置Position,
			// 并且得到相应的letters字母数组
			alphaIndexer = new HashMap<String, Integer>();
			// sections has one slot per row and is filled only at the first row of each letter;
			// e.g. ids A,A,B give alphaIndexer {A:0, B:2} and sections [A, null, B].
			sections = new String[arraylist.size()];
			for (int i = 0; i < arraylist.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = arraylist.get(i).getId();

				Log.d("PING", "currentStr:" + currentStr);
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? arraylist.get(i - 1)
						.getId() : " ";
				// Rows of one letter must be contiguous; if a letter appears again later, its
				// index is overwritten by the later run.
				if (!previewStr.equals(currentStr)) {
					String name = arraylist.get(i).getId();
					alphaIndexer.put(name, i);
					sections[i] = name;
					Log.d("PING", "name:" + name);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.listview_item_setcredit, parent, false);
				viewholder = new ViewHolder();
				viewholder.parent = convertView;
				viewholder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewholder.cb = (CheckBox) convertView
						.findViewById(R.id.cb_value);
				viewholder.alpha = (TextView) convertView
						.findViewById(R.id.alpha);
				viewholder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			ComModel model = getItem(position);
			// The row layout is shared with other screens, so its checkbox and image are hidden
			// here.
			viewholder.cb.setVisibility(View.GONE);
			viewholder.img.setVisibility(View.GONE);
			viewholder.title.setText(model.getName());
			String currentStr = model.getId();
			// The " " value for position 0 ensures the first row always shows its letter; later
			// rows show one only when the letter changes.
			String previewStr = (position - 1) >= 0 ? arraylist
					.get(position - 1).getId() : " ";
			if (!previewStr.equals(currentStr)) {
				viewholder.alpha.setVisibility(View.VISIBLE);
				viewholder.alpha.setText(currentStr);
			} else {
				viewholder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			View parent;
			TextView title;
			CheckBox cb;
			TextView alpha;
			ImageView img;
		}
	}

	private class LetterListViewListener implements
			AZListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			Log.d("PING", s);
			// Letters with no cities are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// The header count is added because list positions include the header view.
				list_city.setSelection(position + list_city.getHeaderViewsCount());
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancels any pending hide so that repeated touches restart the delay.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Posted through handler from the letter listener, so it runs on the main thread.
			overlay.setVisibility(View.GONE);
		}
	}

}
