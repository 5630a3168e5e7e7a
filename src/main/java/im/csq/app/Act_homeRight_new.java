/*
 * Shows a looping, full-screen carousel of images whose items are fetched in the background
 * through ServiceApi.dollars. When the fetch succeeds, onPostExecute builds one ImageView per
 * item, fills the image asynchronously and, on tap, routes the item's JSON extras through Router.
 * The adapter reports a huge page count once there are three or more views, and folds each
 * position back onto a real view. The page listener reduces the selected position modulo the item
 * count and redraws the Circle_dollars dot indicator inside ll_circle, which is looked up when the
 * data arrives.
 */
package im.csq.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.csq.app.bean.Items_item_dollars;
import im.csq.app.bean.Result_dollars;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.net.NetApi;
import im.csq.app.net.ServiceApi;
import im.csq.app.view.Circle_dollars;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_homeRight_new extends Activity {
	private Context mContext;
	public ViewPager vp;
	private LinearLayout ll_circle;

	private ProgressDialog progressdialog;
	/**
	 * The page views built from the fetched items, in the same order as array.
	 */
	private List<View> array_view = new ArrayList<View>();
	/**
	 * Replaced by the server's item list in onPostExecute; onPageSelected uses its size to fold
	 * virtual positions.
	 */
	private List<Items_item_dollars> array = new ArrayList<Items_item_dollars>();
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Real item index of the current page, kept between 0 and the item count minus one.
	 */
	private int selectIndex = 0;
	private pagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_homeringht_new);
		asyncImageLoader = new AsyncImageLoader(this);
		mContext = this;

		vp = (ViewPager) findViewById(R.id.viewpager);
		// Pages appear only when this task completes; until then the pager has no adapter.
		new dollars().execute();

		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Folds the virtual position onto a real item: with 4 items, position 1073741823
				// (Integer.MAX_VALUE / 2) gives 1073741823 % 4 = 3.
				selectIndex = arg0 % array.size();

				// The indicator is rebuilt from scratch on every selection instead of being
				// updated in place.
				ll_circle.removeAllViews();
				Circle_dollars circle = new Circle_dollars(mContext, array_view.size(), selectIndex);
				ll_circle.addView(circle);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

				switch (arg0) {
				case 0:
					break;
				}

			}
		});
		vp.setCurrentItem(Integer.MAX_VALUE / 2);

	}

	/*
	 * 获取数据
	 */
	class dollars extends AsyncTask<String, String, Result_dollars> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Result_dollars doInBackground(String... urls) {
			ServiceApi api = new ServiceApi(mContext);
			return api.dollars();
		}

		@Override
		protected void onPostExecute(Result_dollars rs) {
			// Only a successful result builds pages; any other result leaves the pager empty.
			if (rs.isSuccess()) {

				array = rs.getData().getItems();
				for (int i = 0; i < array.size(); i++) {
					// A final copy of the loop index lets the click listener look up its own item
					// later.
					final int index = i;
					final ImageView iv = new ImageView(mContext);
					iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					iv.setScaleType(ImageView.ScaleType.FIT_XY);

					// 异步加载
					Drawable cacheImage = asyncImageLoader.loadDrawable(NetApi.URL_DOLLARS_IMAGE + array.get(i).getImage(), null, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							if (iv != null) {
								iv.setImageDrawable(imageDrawable);
							}
						}
					});
					// A non-null return is shown at once; otherwise the launcher icon stays until
					// the callback sets the loaded drawable.
					if (cacheImage == null) {
						iv.setImageResource(R.drawable.ic_launcher);
					} else {
						iv.setImageDrawable(cacheImage);
					}

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Extras are parsed as JSON on each tap; if parsing fails, all three
							// values stay "" and routing still goes ahead with them.
							String extras = array.get(index).getExtras();
							String way = "";
							String app_menu_id = "";
							String app_menu_url = "";
							try {
								JSONObject jo = new JSONObject(extras);
								// Each key is read only when present, so a missing key leaves its
								// value at "" and the other keys are still read.
								if (jo.has("app_menu_id")) {
									app_menu_id = jo.getString("app_menu_id");
								}
								if (jo.has("app_menu_url")) {
									app_menu_url = jo.getString("app_menu_url");
								}
								if (jo.has("way")) {
									way = jo.getString("way");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							Router.resolveData(mContext,Router.advertiseTORouter(app_menu_id, app_menu_url, way));
						}
					});
					array_view.add(iv);
				}

				adapter = new pagerAdapter(array_view);

				vp.setAdapter(adapter);

				// ll_circle is assigned only here, so onPageSelected relies on the data having
				// arrived first.
				ll_circle = (LinearLayout) findViewById(R.id.ll_circle);
				selectIndex = 0;
				ll_circle.removeAllViews();
				Circle_dollars circle = new Circle_dollars(mContext, array_view.size(), selectIndex);
				ll_circle.addView(circle);
				// With three or more views the pager starts mid-range so it can be swiped both
				// ways; for 3 views, 1073741823 % 3 = 0, so it opens on the first image. With
				// fewer views, getCount is the real size and the pager stays at position 0.
				if (array_view.size() > 2) {
					vp.setCurrentItem(Integer.MAX_VALUE / 2);
				}

			}

		}

	}
	/*
	 * 滑动到最大值的viewpager
	 */
	class pagerAdapter extends PagerAdapter {
		private List<View> array;

		public pagerAdapter(List<View> array) {
			this.array = array;
		}

		/**
		 * Swaps in a new view list and asks the pager to refresh.
		 */
		public void setData(List<View> array) {
			this.array = array;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports a practically endless page count when there are at least three views;
			// instantiateItem folds each virtual position back onto a real view with position % size.
			// Fewer views are shown as plain pages, since neighbouring pages would share one View.
			return this.array.size() < 3 ? this.array.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int real = position % this.array.size();
			// Java's % keeps the sign of the dividend, so a negative position would otherwise give
			// a negative index.
			if (real < 0) {
				real += (array.size());
			}
			final View v = this.array.get(real);
			ViewParent vp = v.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(v);
			}
			container.addView(v);

			return v;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
