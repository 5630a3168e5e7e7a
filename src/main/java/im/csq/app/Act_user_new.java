/*
 * Shows another user's profile for an order and lets the viewer accept or decline that user, chat,
 * call, or navigate to them. On create, the "status" extra picks which of two button panels is
 * visible, and UserAsyn loads the user detail. That detail fills the text views, builds dial
 * action sheets for the phone and mobile lists, records lat/lng, and finally starts ImageTask for
 * the avatar. The accept and decline buttons run ChangeStatusAsyn, and the shared tag field tells
 * its callback which panels to show afterwards. UserAsyn, ChatsAsyn and ChangeStatusAsyn all reuse
 * the single progressdialog field.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.ActionSheetDialog.OnSheetItemClickListener;
import im.csq.app.util.ActionSheetDialog.SheetItemColor;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_user_new extends BaseActivity {

	/**
	 * Filled by splitting the comma-separated "phone" and "mobile" values; read later by the click
	 * listeners that build the dial sheets.
	 */
	private String[] tv_phone_arr, tv_hotline_arr;
	/**
	 * Only tv_hotline_str gets an initial ""; tv_phone_str stays null until a "phone" key arrives.
	 */
	private String tv_phone_str, tv_hotline_str = "";
	private ProgressDialog progressdialog;
	private Context mContext;
	private ImageView iv_pic;
	/**
	 * Written by the accept/decline click just before ChangeStatusAsyn starts, and read in its
	 * onPostExecute, so it reflects the most recent click.
	 */
	private String tag = "";
	/**
	 * Empty until UserAsyn reads them; the navigation click does nothing while either is still
	 * empty.
	 */
	private String lat = "", lng = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		View view = LayoutInflater.from(this).inflate(R.layout.act_user_new,
				null);
		SetBodyView(view);
		iv_pic = (ImageView) this.findViewById(R.id.iv_pic);
		SetTitle("");
		// Requires the "status" extra to be present, since equals is called on it; "RESPONSE"
		// shows ll_unresponse, and any other value shows ll_response.
		if (this.getIntent().getStringExtra("status").equals("RESPONSE")) {
			this.findViewById(R.id.ll_unresponse).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.ll_response).setVisibility(View.VISIBLE);
		}

		// The dst_userid extra is the user whose profile is loaded.
		new UserAsyn().execute(this.getIntent().getStringExtra("dst_userid"));

		this.findViewById(R.id.btn_speak).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Argument order matches Get_by_order_id(params[0], params[1]): order id
						// first, then the other user's id.
						new ChatsAsyn().execute(Act_user_new.this
								.getIntent().getStringExtra("orderID"), Act_user_new.this
								.getIntent().getStringExtra("dst_userid"));
					}
				});

		this.findViewById(R.id.btn_except).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						tag = "except";
						// Maps to Change_status params[0..4]: order id, "CONFIRM", an empty third
						// value, the current userid, then dst_userid.
						new ChangeStatusAsyn().execute(Act_user_new.this
								.getIntent().getStringExtra("orderID"),
								"CONFIRM", "", Act_user_new.this.getIntent()
										.getStringExtra("userid"),
								Act_user_new.this.getIntent().getStringExtra(
										"dst_userid"));
					}
				});

		this.findViewById(R.id.btn_unExcept).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						tag = "unexcept";
						// Same call as accept, but with "CANCEL" as the second argument.
						new ChangeStatusAsyn().execute(Act_user_new.this
								.getIntent().getStringExtra("orderID"),
								"CANCEL", "", Act_user_new.this.getIntent()
										.getStringExtra("userid"),
								Act_user_new.this.getIntent().getStringExtra(
										"dst_userid"));
					}
				});

		this.findViewById(R.id.tv_navigon).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
							Intent _intent = new Intent(Act_user_new.this.mContext, MapNavigation.class);
							// Passed as "lng,lat" with longitude first; for example, lng "116.3"
							// and lat "39.9" give "116.3,39.9".
							_intent.putExtra("_poi", lng + "," + lat);
							Act_user_new.this.startActivity(_intent);
						}
					}
				});
	}

	/**
	 * Sends an order status change and, on success, updates the panel visibility according to tag.
	 */
	class ChangeStatusAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(Act_user_new.this.mContext)
					.Change_status(params[0], params[1], params[2], params[3],
							params[4]);
		}

		@Override
		protected void onPreExecute() {
			// ProgressDialog.show with indeterminate and cancelable both true, so back can dismiss
			// it; outside touches are blocked on the next line.
			Act_user_new.this.progressdialog = ProgressDialog
					.show(Act_user_new.this.mContext, "",
							"正在处理中，请稍候 …", true, true);
			Act_user_new.this.progressdialog
					.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			Act_user_new.this.progressdialog.dismiss();
			// A null result throws inside this try and is swallowed, so no toast appears in that
			// case.
			try {
				if (result.isStatus()) {

					DemandDetail.isChangeStatu = true;

					// Accepting swaps to ll_response; declining hides both panels, so no further
					// action buttons remain.
					if (tag.equals("except")) {
						Act_user_new.this.findViewById(R.id.ll_response)
								.setVisibility(View.VISIBLE);

						Act_user_new.this.findViewById(R.id.ll_unresponse)
								.setVisibility(View.GONE);
					} else {
						Act_user_new.this.findViewById(R.id.ll_response)
								.setVisibility(View.GONE);

						Act_user_new.this.findViewById(R.id.ll_unresponse)
								.setVisibility(View.GONE);
					}
				}
				// Shown for both success and failure; the "" + prefix prints "null" when the
				// message is null.
				Toast.makeText(Act_user_new.this.mContext,
						"" + result.getMessage(), Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Fetches the chat session for this order and user, then opens ChatsActivity with it.
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(Act_user_new.this.mContext)
					.Get_by_order_id(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			Act_user_new.this.progressdialog = ProgressDialog
					.show(Act_user_new.this.mContext, "",
							"正在处理中，请稍候 …", true, true);
			Act_user_new.this.progressdialog
					.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			Act_user_new.this.progressdialog.dismiss();
			if (result != null) {
				try {
					if (result.isStatus()) {
						// The raw data string is handed over as the "_chat_data" extra;
						// ChatsActivity is expected to parse it.
						Act_user_new.this.mContext
								.startActivity(new Intent(
										Act_user_new.this.mContext,
										ChatsActivity.class).putExtra(
										"_chat_data", result.getData()));
					}
					Toast.makeText(Act_user_new.this.mContext,
							"" + result.getMessage(), Toast.LENGTH_LONG)
							.show();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Downloads and decodes the avatar on a background thread; any failure yields null, and iv_pic
	 * keeps its current image.
	 */
	private class ImageTask extends AsyncTask<String, String, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			URL url;
			Bitmap bmp = null;
			try {
				url = new URL(params[0]);
				InputStream is = url.openStream();
				try {
					bmp = BitmapFactory.decodeStream(is);
				} finally {
					// Closes the stream even when decoding throws.
					is.close();
				}
			} catch (Exception e1) {
			}
			return bmp;
		}

		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				iv_pic.setImageBitmap(result);
			}
		}
	}

	/**
	 * Loads the user detail JSON and populates the profile screen from it.
	 */
	class UserAsyn extends AsyncTask<String, String, JsonModel> {
		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(Act_user_new.this.mContext)
					.User_Detail(params[0]);
		}

		@Override
		protected void onPreExecute() {
			Act_user_new.this.progressdialog = ProgressDialog
					.show(Act_user_new.this.mContext, "",
							"正在处理中，请稍候 …", true, true);
			Act_user_new.this.progressdialog
					.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			Act_user_new.this.progressdialog.dismiss();
			// On a null or failed result, the dialog is dismissed and the views stay blank.
			if (result == null || !result.isStatus()) {
				return;
			}
			try {
				// getString throws JSONException for a missing key, which skips everything after
				// it, including the listeners, lat/lng and the avatar; company_name, position,
				// address, biz, introduce, handle, check_txt and avatar are required, while phone,
				// lat, lng and mobile are checked with has.
				JSONObject jo = new JSONObject(result.getData());
				((TextView) Act_user_new.this.findViewById(R.id.tv_item1))
						.setText(jo.getString("company_name"));
				((TextView) Act_user_new.this.findViewById(R.id.tv_item2))
						.setText(jo.getString("position"));
				((TextView) Act_user_new.this.findViewById(R.id.tv_item3))
						.setText(jo.getString("address"));
				((TextView) Act_user_new.this.findViewById(R.id.tv_item6))
						.setText(jo.getString("biz"));

				((TextView) Act_user_new.this.findViewById(R.id.tv_item7))
						.setText(jo.getString("introduce"));

				if (jo.has("phone")) {
					tv_phone_str = jo.getString("phone");
					if (tv_phone_str != null && tv_phone_str.length() > 0) {
						// For example, "a,b" becomes two entries, each shown as its own sheet
						// item.
						tv_phone_arr = tv_phone_str.split(",");
						((TextView) Act_user_new.this
								.findViewById(R.id.tv_item5))
								.setText(tv_phone_str);

						((TextView) Act_user_new.this
								.findViewById(R.id.tv_item5))
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The guards matter because split drops trailing empties:
										// "," splits to a zero-length array, and ",x" gives ["",
										// "x"], so both cases return without opening a sheet.
										if (tv_phone_arr == null
												|| tv_phone_arr.length <= 0)
											return;
										if ("".equals(tv_phone_arr[0]))
											return;
										ActionSheetDialog dialog = new ActionSheetDialog(
												Act_user_new.this);
										dialog.builder()
												.setCancelable(false)
												.setCanceledOnTouchOutside(false);
										for (int i = 0; i < tv_phone_arr.length; i++) {
											// A final copy of i is needed so the anonymous
											// listener can capture the index.
											final int itemIndex = i;
											dialog.addSheetItem(
													tv_phone_arr[i],
													SheetItemColor.Blue,
													new OnSheetItemClickListener() {
														@Override
														public void onClick(
																int which) {
															// ACTION_DIAL opens the dialer with the number
															// filled in; it does not place the call.
															Intent intent = new Intent(
																	Intent.ACTION_DIAL,
																	Uri.parse("tel:"
																			+ tv_phone_arr[itemIndex]));
															intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															startActivity(intent);
														}
													});
										}
										dialog.show();
									}
								});
					}
				}

				if (jo.has("lat")) {
					lat = jo.getString("lat");
				}

				// The title is set from "handle" only after the fields above have parsed.
				Act_user_new.this.SetTitle(jo.getString("handle"));

				((TextView) Act_user_new.this.findViewById(R.id.tv_isAuth))
						.setText(jo.getString("check_txt"));

				if (jo.has("lng")) {
					lng = jo.getString("lng");
				}

				if (jo.has("mobile")) {
					tv_hotline_str = jo.getString("mobile");

					if (tv_hotline_str != null && tv_hotline_str.length() > 0) {
						// Unlike tv_item5, this view shows a fixed prompt rather than the numbers
						// themselves; the numbers appear only in the sheet.
						tv_hotline_arr = tv_hotline_str.split(",");
						((TextView) Act_user_new.this
								.findViewById(R.id.tv_item4))
								.setText("[点击拨打手机]");
						((TextView) Act_user_new.this
								.findViewById(R.id.tv_item4))
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (tv_hotline_arr == null
												|| tv_hotline_arr.length <= 0)
											return;
										if ("".equals(tv_hotline_arr[0]))
											return;

										ActionSheetDialog dialog = new ActionSheetDialog(
												Act_user_new.this);
										dialog.builder()
												.setCancelable(false)
												.setCanceledOnTouchOutside(false);
										for (int i = 0; i < tv_hotline_arr.length; i++) {
											final int itemIndex = i;
											dialog.addSheetItem(
													tv_hotline_arr[i],
													SheetItemColor.Blue,
													new OnSheetItemClickListener() {
														@Override
														public void onClick(
																int which) {
															Intent intent = new Intent(
																	Intent.ACTION_DIAL,
																	Uri.parse("tel:"
																			+ tv_hotline_arr[itemIndex]));
															intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															startActivity(intent);
														}
													});
										}
										dialog.show();
									}
								});
					}
				}
				// Runs last, so the avatar loads only if every earlier required key was present.
				new ImageTask().execute(jo.getString("avatar"));
			} catch (JSONException e) {
				// JSON errors are only printed; whatever was set before the failing key stays on
				// screen.
				e.printStackTrace();
			}
		}
	}
}
