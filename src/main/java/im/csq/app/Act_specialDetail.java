/*
 * Shows one special-offer record, fetched by the "id" extra, by filling text fields, an HTML
 * description, a cover image and click handlers for the phone, site, scope, address and chat rows.
 * Three AsyncTasks make the network calls. ListAsyn loads the record into the shared field bean,
 * which every later handler reads. FavoriteAsyn adds a favorite from the popup menu, and ChatsAsyn
 * opens a chat with the record's user. A reply with code "500" sends the user to the login screen,
 * and onResume reads the application-wide classTag to repeat the favorite click or to close.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.bean.Items_detail;
import im.csq.app.bean.Result_detail;
import im.csq.app.dialog.PwDetail_specialOffer;
import im.csq.app.model.JsonModel;
import im.csq.app.net.AsyncImageLoader;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.CommonUtil;

public class Act_specialDetail extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Popup menu shown under the header; its listener handles the favorite button and closes
	 * itself on any click.
	 */
	private PwDetail_specialOffer pwHead;

	/**
	 * page and size are sent unchanged to the detail call; this class never changes them.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Screen width in pixels, read in onCreate; it sizes the popup and sets its horizontal offset.
	 */
	private int width = 0;

	/**
	 * Record loaded by ListAsyn; it stays null until that task finishes, so the share and favorite
	 * handlers check it first.
	 */
	private Items_detail bean;
	/**
	 * lat and lng are copied from the record for the map intent; poi_id starts from the "_poi_id"
	 * extra and is later replaced by the record's own value.
	 */
	private String lat = "", lng = "", poi_id = "";
	private ProgressDialog progressdialog;
	private ServiceApi api;
	/**
	 * The favorite button that was last pressed, kept so onResume can click it again after a login
	 * round trip.
	 */
	private Button btn_favorite;

	private AsyncImageLoader asyncImageLoader;

	private WebView wv;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_specialdetail);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		api = new ServiceApi(mContext);

		asyncImageLoader = new AsyncImageLoader(this);

		wv = (WebView) findViewById(R.id.tv_detail);
		iv = (ImageView) findViewById(R.id.iv_pic);

		// The empty default is replaced only when the extra exists, so the first detail request
		// never gets a null poi_id.
		if (getIntent().getStringExtra("_poi_id") != null)
			poi_id = getIntent().getStringExtra("_poi_id");

		// The result is delivered on the UI thread after onCreate returns, so the listeners set
		// below are already in place when it arrives.
		new ListAsyn().execute();

		((TextView) findViewById(R.id.title)).setText("特惠详情");
		findViewById(R.id.btn_op).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.tb_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Sharing works only after the record has loaded; the record name becomes
						// the body text.
						if (bean != null)
							CommonUtil.share(mContext, "我在附近发现了一个不错的特惠产品！你们来看看。",
									bean.getName(), "http://app.portal.example", "");

					}
				});

		pwHead = new PwDetail_specialOffer(mContext, width,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean != null) {
							// Only the favorite button starts work; any other popup click just
							// dismisses the popup.
							switch (v.getId()) {
							case R.id.btn_favorite:
								// Arguments map by position: "add" selects Favorite_Add, "1" is
								// kept as _tag, and the last five are the Favorite_Add arguments.
								new FavoriteAsyn().execute("add", "1", "P",
										bean.getId(), bean.getName(), "特惠",
										poi_id);
								// Saved so that, if the server answers "500" and login opens,
								// onResume can repeat this click.
								btn_favorite = (Button) v;
								break;
							}
						}
						pwHead.dismiss();
					}
				});
	}

	class FavoriteAsyn extends AsyncTask<String, String, JsonModel> {
		private String _tag;

		@Override
		protected JsonModel doInBackground(String... params) {

			_tag = params[1];
			// Any first argument other than "add" deletes, passing params[2] through params[5].
			return params[0].equals("add") ? new ServiceApi(mContext)
					.Favorite_Add(params[2], params[3], params[4], params[5],
							params[6]) : new ServiceApi(mContext)
					.Favorite_Del(params[2], params[3], params[4], params[5]);

		}

		@Override
		protected void onPreExecute() {
			// The dialog can be cancelled with the back key but not by touching outside it.
			progressdialog = ProgressDialog.show(mContext, "",
					"正在处理中，请稍候 …", true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel model) {
			progressdialog.dismiss();
			try {
				if (model != null) {
					// Success shows the server message; code "500" shows it and opens login with
					// "_login_class" "0"; anything else only shows the message.
					if (model.isStatus()) {
						Toast.makeText(mContext, "" + model.getMessage(),
								Toast.LENGTH_LONG).show();
					} else if (model.getCode().equals("500")) {
						showDialog(model.getMessage());
					} else {
						Toast.makeText(mContext, "" + model.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(mContext, "" + model.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches chat data for the record's user; on success it opens the chat screen with the
	 * returned data under "_chat_data".
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(mContext).Get_by_dst_userid(params[0]);

		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.loading).setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(JsonModel model) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			try {
				if (model != null) {
					if (model.isStatus()) {
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra("_chat_data",
								model.getData()));
					} else if (model.getCode().equals("500")) {
						showDialog(model.getMessage(), 1);
					} else {
						Toast.makeText(mContext, "" + model.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(mContext, "" + model.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Unlike the outer showDialog, this one sends "_login_class" "1"; the tag argument is not
		 * read.
		 */
		private void showDialog(String msg, int tag) {
			Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
			startActivity(new Intent(mContext, Act_login_new.class).putExtra(
					"_login_class", "1"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service client is rebuilt on every resume, including the first one right after
		// onCreate.
		api = new ServiceApi(mContext);
		// Tag 1 repeats the saved favorite click, tag 2 closes this screen, and any other value
		// does nothing.
		if (CsqApplication.classTag == 1) {
			if (btn_favorite != null)
				btn_favorite.performClick();
		} else if (CsqApplication.classTag == 2)
			finish();
		// Reset so that a later resume, for example after returning from the dialer, does not
		// repeat the action.
		CsqApplication.classTag = 0;
	}

	private void showDialog(String msg) {
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "0"));
	}

	class ListAsyn extends AsyncTask<String, String, Result_detail> {
		@Override
		protected Result_detail doInBackground(String... params) {
			return new ServiceApi(mContext).detail(page, size,
					getIntent().getStringExtra("id"), poi_id);

		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Result_detail list) {
			findViewById(R.id.loading).setVisibility(View.GONE);
			if (list.isSuccess()) {
				// Only the first item of the result is shown.
				bean = list.getData().getItems().get(0);
				
				// the contact button is shown only when there is no snatch url
				if (TextUtils.isEmpty(bean.getSnatchurl())) {
					findViewById(R.id.btn_lianXiJingLi).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.btn_lianXiJingLi).setVisibility(
							View.GONE);
				}

				((TextView) findViewById(R.id.tv_title)).setText(bean
						.getName());
				((TextView) findViewById(R.id.tv_date)).setText("优惠期限：" + 
						bean.getStart_date().split(" ")[0] + "至"+
						bean.getEnd_date().split(" ")[0]);
				((TextView) findViewById(R.id.tv_money)).setText(
						 bean.getPrice());
				((TextView) findViewById(R.id.tv_shangJiaJiGou)).setText(bean
						.getComany_short_name());
				((TextView) findViewById(R.id.tv_lianXiFangShi)).setText(bean
						.getContact_phone());
				((TextView) findViewById(R.id.tv_shiYongFanWei)).setText(bean
						.getUse_scope());
				((TextView) findViewById(R.id.tv_huoDongWangZhi)).setText(bean
						.getSite());
				
				// The description HTML is appended after an opening body tag and a style block
				// that sets the font size and justification and limits images to the view width.
				wv.loadDataWithBaseURL(null,
						"<html> \n<head> \n<style type=\"text/css\">div,p,span,td{font-size:17px;line-height:26px;text-align: justify;text-justify:inter-ideograph;}\n img{max-width:100%;color:#4d4d4d} body{background-color:#ffffff;}</style>\n</head> \n<body>"
								+ bean.getDescription(), "text/html", "UTF-8",
						null);

				((TextView) findViewById(R.id.tv_address)).setText(bean
						.getAddress());
				// Saved into fields because the address handler builds "lng,lat" from them.
				lng = bean.getLng();
				lat = bean.getLat();

				findViewById(R.id.ll_lianXiFangShi).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(bean.getContact_phone())) {

							// The contact field may hold several numbers separated by commas, and
							// each becomes one sheet row, so "a,b" gives two rows.
							phone = bean.getContact_phone().split(",");

							ActionSheetDialog sheetDialog = new ActionSheetDialog(
									Act_specialDetail.this);
							sheetDialog.builder().setCancelable(false)
									.setCanceledOnTouchOutside(false);

							for (int i = 0; i < phone.length; i++) {
								// A final copy of the loop index is captured by the row listener
								// so that each row dials its own number.
								final int xuHao = i;
								sheetDialog.addSheetItem(phone[i],
										ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												Intent intent = new Intent(
														Intent.ACTION_DIAL,
														Uri.parse("tel:"
																+ phone[xuHao]));
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
											}
										});
							}

							sheetDialog.show();
						}
					
						
					}
				});

				// Only the first image is used. When the loader returns no cached drawable, the
				// launcher icon shows until the callback sets the loaded one.
				if (bean.getImg().getImgs().size() > 0) {

					Drawable cachedImage = asyncImageLoader.loadDrawable(bean
							.getImg().getImgs().get(0).getImg(), null,
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									// The callback always targets the single cover view, whatever
									// URL it loaded.
									ImageView imageViewByTag = iv;
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									}
								}
							});

					if (cachedImage == null) {
						iv.setImageResource(R.drawable.ic_launcher);
					} else {
						iv.setImageDrawable(cachedImage);
					}
				} else {
					iv.setImageResource(R.drawable.ic_launcher);
				}
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext,Act_viewPhotoUrl.class);
						it.putExtra("imgs", bean.getImg());
						startActivity(it);
					}
				});

				// From here on the favorite call sends the record's own poi id.
				poi_id = bean.getPoi_id();

				findViewById(R.id.ll_url).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								if (!TextUtils.isEmpty(bean.getSite())) {
									Intent intent = new Intent(mContext,
											WapActivity.class);
									intent.putExtra("_title", "活动详情");
									intent.putExtra("_url", bean.getSite());
									startActivity(intent);
								}
							}
						});
				
				findViewById(R.id.ll_shiyongfanwei).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, Act_userScope.class).putExtra(
								"content", bean.getUse_scope()));
					}
				}); 

				findViewById(R.id.ll_address).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {

								// Navigation opens only when both coordinates are present; "_poi"
								// puts lng first, then lat.
								if (!TextUtils.isEmpty(lat)
										&& !TextUtils.isEmpty(lng)) {
									startActivity(new Intent(mContext,
											MapNavigation.class).putExtra(
											"_poi", lng + "," + lat));
								}
							}
						});
				
				findViewById(R.id.btn_lianXiJingLi).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A chat is requested only for records that carry a user id.
						if (!TextUtils.isEmpty(bean.getUser_id())) {
							new ChatsAsyn().execute(bean.getUser_id());
						}
					}
				});  
			}
		}

	}

	/**
	 * Numbers from the latest tap on the contact row, shared with the dial listeners created in
	 * that tap.
	 */
	private String[] phone;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_op:
			if (pwHead.isShowing())
				pwHead.dismiss();
			else {
				pwHead.getContentView().measure(0, 0);
				// The content is measured first, and the x offset is three quarters of the width:
				// with a width of 1080, 1080/4*3 gives 810.
				pwHead.showAsDropDown(findViewById(R.id.head), width / 4 * 3, 0);
			}
			break;
		}
	}

}
