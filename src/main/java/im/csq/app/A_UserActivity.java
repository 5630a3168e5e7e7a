/*
 * Shows a user's profile loaded from ServiceApi and offers actions on it: dialing listed numbers,
 * map navigation, product lists, chat, add or remove contact, share, complain and comment. When no
 * user id is passed, the screen is the viewer's own profile, and the avatar can be replaced by
 * camera or gallery, then cropped, compressed and uploaded. Every network call is an AsyncTask
 * that shows the shared progressdialog and updates views or fields in onPostExecute. The ischat
 * and iscontacts flags record an action that needed login, so onResume can rerun it when
 * CsqApplication.classTag is 1. The static is_my_contact flag chooses between adding and deleting
 * in the popup.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.dialog.PicPw;
import im.csq.app.dialog.PwUser;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.util.ActionSheetDialog.OnSheetItemClickListener;
import im.csq.app.util.ActionSheetDialog.SheetItemColor;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.SpUtil;
import im.csq.app.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class A_UserActivity extends BaseActivity implements OnClickListener {
	/**
	 * Empty means the viewer's own profile. Otherwise it is the id sent to User_Detail, contacts,
	 * chat, share, complain and comment.
	 */
	private String userid = "";
	/**
	 * Screen width in pixels. It sizes the PwUser popup and sets the popup's horizontal offset.
	 */
	private int width = 0;
	private ProgressDialog progressdialog;
	private String nickname;
	/**
	 * Set before a chat or contact request and cleared when that request succeeds. If still set
	 * after returning from login, onResume repeats the request.
	 */
	private boolean ischat = false;
	private boolean iscontacts = false;
	/**
	 * Static, so every instance of this screen shares it. It picks the popup label and whether
	 * ContactsAddSet sends "add" or "del".
	 */
	public static boolean is_my_contact = false;
	// This screen's own contact flag, copied back into is_my_contact when it resumes.
	private boolean myContact = false;
	/**
	 * company_id and categoryid are filled from the profile JSON and read by the company and
	 * hot-product buttons.
	 */
	private String company_id = "";
	private String categoryid = "";
	private SharedPreferences user;
	private String company_name = "";
	private PwUser pwHead;
	private Button btnHot;
	private Context mContext;
	private RoundedImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_user);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		((TextView) findViewById(R.id.title)).setText("个人信息");

		mContext = this;
		img = (RoundedImageView) findViewById(R.id.user_Img);

		// Mode 0 is private preferences. An empty "_uid" there is treated as not logged in.
		user = mContext.getSharedPreferences("login_user", 0);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With no "_userid" extra and no stored uid, the login screen opens over this one.
			// userid stays empty and the profile is still requested below. With no extras at all,
			// neither branch runs.
			if (bundle.getString("_userid") != null) {
				userid = bundle.getString("_userid");

			} else if (user.getString("_uid", "").equals("")) {
				startActivity(new Intent(mContext, Act_login_new.class)
						.putExtra("_login_class", "1"));
			}
		}

		// Loads the profile at once. onResume may load it again after a login.
		new UserAsyn().execute();

		findViewById(R.id.btn_op).setOnClickListener(OnClickLister);
		findViewById(R.id.btn_back).setOnClickListener(OnClickLister);
		// Only the own profile (no user id passed) lets the avatar be changed
		if (userid.equals("")) {
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPw = new PicPw(A_UserActivity.this, OnClickLister);
					mPw.showAtLocation(
							A_UserActivity.this.findViewById(R.id.lyshow),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});

		}

		// Popup with share, complain, contact and comment entries. Any click inside it dismisses
		// the popup after the switch, even for ids not listed.
		pwHead = new PwUser(mContext, width,
				new View.OnClickListener() {
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_share:
							CommonUtil.share(mContext, "我在附近发现了一个靠谱的理财经理！你们来看看。",
									company_name + "," + nickname,
									"http://app.example/?qa=m/manDetail&id="
											+ userid, "");
							break;
						case R.id.btn_complain:
							startActivity(new Intent(mContext,
									ComplainActivity.class).putExtra(
									"_complain_user_id", userid));
							break;
						case R.id.btn_contact:
							// Marks the contact action as pending so it can be retried after a
							// login. The current flag decides between add and delete.
							iscontacts = true;
							if (!is_my_contact) {
								new ContactsAddSet().execute("add");
							} else {
								new ContactsAddSet().execute("del");
							}
							break;
						case R.id.btn_comment:
							startActivity(new Intent(mContext,
									CommentTabActivity.class)
									.putExtra("_userid", userid).putExtra(
											"_nickname", nickname));
							break;
						}
						pwHead.dismiss();
					}
				});

		btnHot = (Button) findViewById(R.id.btn_hot);
		btnHot.setOnClickListener(this);
		
		((Button) findViewById(R.id.btn_consult))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Marks chat as pending, for the same retry in onResume.
						ischat = true;
						new ChatsAsyn().execute(userid);
					}
				});
		
		findViewById(R.id.btn_navigon).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other instances of this screen write the shared static flag. Copying this instance's
		// value back makes the popup show this user's contact state.
		is_my_contact = myContact;
		// Resume the pending action after returning from the login screen
		if (CsqApplication.classTag == 1) {

			// Chat takes precedence over a pending contact change. With neither pending, the
			// profile is simply reloaded.
			if (ischat) {
				new ChatsAsyn().execute(userid);
				ischat = false;
			} else if (iscontacts) {
				if (!is_my_contact) {
					new ContactsAddSet().execute("add");
				} else {
					new ContactsAddSet().execute("del");
				}
				iscontacts = false;

			} else {
				new UserAsyn().execute();
			}
		} else if (CsqApplication.classTag == 2) {
			finish();
		}

		// Resetting the tag means a later resume without a login round trip triggers nothing.
		CsqApplication.classTag = 0;
		
		// Checked on every resume, so a role change made elsewhere hides or shows the operations
		// button.
		if( new SpUtil(mContext).isRole().equals("manager")){
			findViewById(R.id.btn_op).setVisibility(View.GONE);
		}else{
			findViewById(R.id.btn_op).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the server message and opens the login screen. Callers use this for response code
	 * "500".
	 */
	private void showDialog(String msg, final int tag) {
		Toast.makeText(mContext, "" + msg, Toast.LENGTH_LONG).show();
		startActivity(new Intent(mContext, Act_login_new.class).putExtra(
				"_login_class", "1"));
	}

	/**
	 * One listener serves the back button, the operations button and the two PicPw photo buttons.
	 */
	private OnClickListener OnClickLister = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_op:
				if (pwHead.isShowing()) {
					pwHead.dismiss();
				} else {
					if (is_my_contact) {
						pwHead.setContact("删除联系人");
					} else {
						pwHead.setContact("添加联系人");
					}
					// Measuring with unspecified specs gives the content its size before it is
					// shown. The offset puts the popup three quarters across: a width of 1080
					// gives 810 pixels right of the header's left edge.
					pwHead.getContentView().measure(0, 0);
					pwHead.showAsDropDown(findViewById(R.id.head),
							(width / 4) * 3, 0);

				}
				break;
			case R.id.btn_take_photo:

				mPw.dismiss();
				// The camera writes to this fixed file on external storage. onActivityResult
				// rebuilds the same path from imageDir.
				imageDir = "temp.jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,

				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						imageDir)));
				startActivityForResult(intent, TAKE_PHOTO);
				break;

			case R.id.btn_pick_photo:
				mPw.dismiss();
				Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
				intentPick.setType(IMAGE_UNSPECIFIED);
				Intent wrapperIntent = Intent.createChooser(intentPick, null);
				// Gallery results come back under PHOTO_ZOOM and go straight to cropping.
				startActivityForResult(wrapperIntent, PHOTO_ZOOM);
				break;
			}
		}
	};
	private PicPw mPw;

	private Bitmap photo;
	private String imageDir;
	/**
	 * Request codes: PHOTO_ZOOM for the gallery pick, TAKE_PHOTO for the camera, PHOTO_RESULT for
	 * the cropped image.
	 */
	public static final int PHOTO_ZOOM = 0;
	public static final int TAKE_PHOTO = 1;
	public static final int PHOTO_RESULT = 2;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private byte[] picdata;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is RESULT_OK, so cancelled pickers do nothing. A pick or a camera shot is sent to the
		// crop step. The crop result carries the bitmap in the "data" extra.
		if (resultCode == -1) {

			if (requestCode == PHOTO_ZOOM) {
				photoZoom(data.getData());
			}
			if (requestCode == TAKE_PHOTO) {

				File picture = new File(Environment
						.getExternalStorageDirectory() + "/" + imageDir);

				photoZoom(Uri.fromFile(picture));
			}
			if (requestCode == PHOTO_RESULT) {

				Bundle extras = data.getExtras();

				if (extras != null && extras.getParcelable("data") != null) {
					photo = extras.getParcelable("data");

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// JPEG quality 75. The bytes are kept in picdata because AvatarAsyn reads them
					// from that field.
					photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);

					picdata = baos.toByteArray();
					if (picdata != null) {

						new AvatarAsyn().execute();

					}
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop action for a square (aspect 1:1) scaled to 250×250, with the bitmap
	 * returned inside the result intent.
	 */
	public void photoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		// 2 is PHOTO_RESULT, so the crop output reaches the bitmap branch of onActivityResult.
		startActivityForResult(intent, 2);


	}

	/**
	 * Raw comma-separated number strings from the profile, plus their split forms. Each element
	 * becomes one entry in the dial sheet.
	 */
	private String[] tv_phone_arr;
	private String tv_phone_str;
	private String[] tv_hotline_arr;
	private String tv_hotline_str = "";

	/**
	 * Fetches the profile on a background thread and fills the views on the UI thread. A missing
	 * key makes getString throw, and the catch ends the update, so views after that key keep their
	 * old contents.
	 */
	class UserAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {

			return new ServiceApi(mContext).User_Detail(userid);
		}

		@Override
		protected void onPreExecute() {
			// Each task replaces the shared dialog. It can be cancelled with back, but not by
			// touching outside.
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel jsonString) {
			progressdialog.dismiss();

			try {
				if (jsonString != null) {
					// A false status with code "500" sends the user to login. Any other code only
					// shows a toast.
					if (jsonString.isStatus()) {
						JSONObject json = new JSONObject(jsonString.getData());
						nickname = json.getString("nickname");
						((EditText) (findViewById(R.id.tv_nickname)))
								.setText(nickname);
						((EditText) (findViewById(R.id.tv_nickname)))
								.setEnabled(false);
						((EditText) (findViewById(R.id.tv_status)))
								.setText(json.getString("check_txt"));
						((EditText) (findViewById(R.id.tv_status)))
								.setEnabled(false);
						company_name = json.getString("company_name");
						((TextView) (findViewById(R.id.tv_company_name)))
								.setText(company_name);

						((TextView) (findViewById(R.id.tv_position)))
								.setText(json.getString("position"));

						((TextView) (findViewById(R.id.tv_address)))
								.setText(json.getString("address"));
						((TextView) findViewById(R.id.tv_phone))
								.setOnClickListener(A_UserActivity.this);;
						// lat and lng stay empty when absent, which leaves the navigation button
						// inert.
						if (json.has("lat")) {
							lat = json.getString("lat");
						}
						if (json.has("lng")) {
							lng = json.getString("lng");
						}
						if (json.has("phone")) {
							tv_phone_str = json.getString("phone");
							if (tv_phone_str != null
									&& tv_phone_str.length() > 0) {
								// For example, "a,b" splits into two sheet entries, and tapping
								// the second dials "tel:b".
								tv_phone_arr = tv_phone_str.split(",");
								
								((TextView) (findViewById(R.id.tv_phone)))
										.setText(tv_phone_str);
								((TextView) findViewById(R.id.tv_phone))
										.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {

												// Needs a non-empty first element. ",x" splits to
												// ["", "x"], so no sheet is shown for it.
												if (tv_phone_arr != null
														&& tv_phone_arr.length > 0
														&& !"".equals(tv_phone_arr[0])) {
													ActionSheetDialog sheet = new ActionSheetDialog(
															A_UserActivity.this);
													sheet.builder()
															.setCancelable(false)
															.setCanceledOnTouchOutside(
																	false);
													for (int i = 0; i < tv_phone_arr.length; i++) {
														// Copies the loop index into a final local so the
														// anonymous listener can capture it.
														final int y = i;
														sheet.addSheetItem(
																tv_phone_arr[i],
																SheetItemColor.Blue,
																new OnSheetItemClickListener() {

																	@Override
																	public void onClick(
																			int which) {

																		Intent intent = new Intent(
																				Intent.ACTION_DIAL,
																				Uri.parse("tel:"
																						+ tv_phone_arr[y]));
																		// ACTION_DIAL opens the dialer with the number
																		// filled in. It does not place the call.
																		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																		startActivity(intent);
																	}
																});
													}
													sheet.show();
												}
											}
										});
							}
						}

						((TextView) findViewById(R.id.tv_mobile)).setOnClickListener(A_UserActivity.this);
						if (json.has("mobile")) {
							tv_hotline_str = json.getString("mobile");

							if (tv_hotline_str != null
									&& tv_hotline_str.length() > 0) {
								tv_hotline_arr = tv_hotline_str.split(",");

								((TextView) (findViewById(R.id.tv_mobile)))
										.setText("[点击拨打手机]");
								((TextView) findViewById(R.id.tv_mobile))
										.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (tv_hotline_arr != null
														&& tv_hotline_arr.length > 0
														&& !"".equals(tv_hotline_arr[0])) {
													ActionSheetDialog sheet = new ActionSheetDialog(
															A_UserActivity.this);
													sheet.builder()
															.setCancelable(false)
															.setCanceledOnTouchOutside(
																	false);
													for (int i = 0; i < tv_hotline_arr.length; i++) {
														final int y = i;
														sheet.addSheetItem(
																tv_hotline_arr[i],
																SheetItemColor.Blue,
																new OnSheetItemClickListener() {

																	@Override
																	public void onClick(
																			int which) {

																		Intent intent = new Intent(
																				Intent.ACTION_DIAL,
																				Uri.parse("tel:"
																						+ tv_hotline_arr[y]));
																		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																		startActivity(intent);
																	}
																});
													}
													sheet.show();
												}
											}
										});
							}
						}
						((TextView) (findViewById(R.id.tv_introduce)))
								.setText(json.getString("introduce"));

						((TextView) (findViewById(R.id.tv_biz))).setText(json
								.getString("biz"));

						company_id = json.getString("company_id");

						// The avatar is downloaded only when the URL is non-empty.
						String avatar = json.getString("avatar");
						if (!TextUtils.isEmpty(avatar)) {
							new ImageTask().execute(avatar);
						}

						// Sets both the shared static and this instance's copy, so onResume
						// restores the same value.
						is_my_contact = myContact = json.getBoolean("is_my_contact");
						categoryid = json.getString("categoryid");
						
						

						((TextView) (findViewById(R.id.btn_company)))
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										Intent intent = new Intent(mContext,
												ProductsListActivity.class);
										intent.putExtra("_method",
												"poi/manager");
										intent.putExtra("_poi_id", company_id);
										startActivity(intent);
										// This screen closes after opening the company's product
										// list.
										finish();

									}
								});

					} else {

						if (jsonString.getCode().equals("500")) {
							showDialog(jsonString.getMessage(), 2);
						} else {
							Toast.makeText(mContext,
									"" + jsonString.getMessage(),
									Toast.LENGTH_LONG).show();
						}

					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Downloads and decodes an image from a URL. Any failure yields null, which leaves the current
	 * image in place.
	 */
	private class ImageTask extends AsyncTask<String, String, Bitmap> {

		protected Bitmap doInBackground(String... url) {
			Bitmap bmp = null;
			try {
				URL picurl = new URL(url[0]);
				InputStream in = picurl.openStream();
				try {
					bmp = BitmapFactory.decodeStream(in);
				} finally {
					// The finally block closes the stream even when decoding throws.
					in.close();
				}
			} catch (Exception e) {
			}
			return bmp;
		}

		protected void onPreExecute() {
		}

		protected void onPostExecute(Bitmap bmp) {
			super.onPostExecute(bmp);
			if (bmp != null) {
				img.setImageBitmap(bmp);
			}
		}

	}

	

	/**
	 * Sends two values through User_Set and shows a toast only when the server reports failure.
	 */
	class UserSet extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {

			// Needs at least two parameters. Fewer would throw on the background thread.
			return new ServiceApi(mContext).User_Set(params[0], params[1], "");
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);

		}

		@Override
		protected void onPostExecute(JsonModel jsonString) {
			progressdialog.dismiss();

			try {
				if (jsonString != null) {
					if (!jsonString.isStatus()) {
						Toast.makeText(mContext,
								"" + jsonString.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Requests chat data for the given user. On success the raw data string opens ChatsActivity.
	 */
	class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {

			return new ServiceApi(mContext).Get_by_dst_userid(params[0]);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel jsonString) {
			progressdialog.dismiss();
			try {
				if (jsonString != null) {
					if (jsonString.isStatus()) {
						// Cleared here so a resume after leaving the chat does not start it again.
						ischat = false;
						mContext.startActivity(new Intent(mContext,
								ChatsActivity.class).putExtra("_chat_data",
								jsonString.getData()));

					} else {
						if (jsonString.getCode().equals("500")) {
							showDialog(jsonString.getMessage(), 1);
						} else {
							Toast.makeText(mContext,
									"" + jsonString.getMessage(),
									Toast.LENGTH_LONG).show();
						}

					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Uploads picdata. On success it shows the cropped bitmap locally and stores the avatar URL
	 * the server returns under "_avatar".
	 */
	class AvatarAsyn extends AsyncTask<String, String, JsonModel> {

		@Override
		protected JsonModel doInBackground(String... params) {

			return new ServiceApi(mContext).User_Avatar(picdata);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel jsonString) {
			progressdialog.dismiss();
			try {
				if (jsonString != null) {
					if (jsonString.isStatus()) {
						img.setImageBitmap(photo);
						JSONObject json = new JSONObject(jsonString.getData());
						SharedPreferences user = mContext.getSharedPreferences(
								"login_user", 0);
						SharedPreferences.Editor editor = user.edit();
						editor.putString("_avatar", json.getString("avatar"));
						// commit writes synchronously, so the new avatar is stored before this
						// method returns.
						editor.commit();
						

					} else {
						Toast.makeText(mContext,
								"" + jsonString.getMessage(), Toast.LENGTH_LONG)
								.show();
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * params[0] is "add" or "del". It is sent with userid and kept in tag to set the contact flag
	 * on success.
	 */
	class ContactsAddSet extends AsyncTask<String, String, JsonModel> {
		private String tag = "";

		@Override
		protected JsonModel doInBackground(String... params) {
			// Written on the background thread and read in onPostExecute, which AsyncTask runs
			// after doInBackground completes.
			tag = params[0];

			return new ServiceApi(mContext).contacts(params[0], userid);
		}

		@Override
		protected void onPreExecute() {
			progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			progressdialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonModel jsonString) {
			progressdialog.dismiss();
			try {
				if (jsonString != null) {
					if (jsonString.isStatus()) {
						iscontacts = false;
						// Any tag other than "add" counts as a removal.
						if (tag.equals("add")) {
							is_my_contact = myContact = true;
						} else {
							is_my_contact = myContact = false;
						}
						Toast.makeText(mContext, "" + jsonString.getMessage(),
								Toast.LENGTH_LONG).show();

					} else {
						if (jsonString.getCode().equals("500")) {
							showDialog(jsonString.getMessage(), 2);
						} else {
							Toast.makeText(mContext,
									"" + jsonString.getMessage(),
									Toast.LENGTH_LONG).show();
						}

					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Coordinates taken from the profile. Empty until a profile with "lat" and "lng" arrives.
	 */
	private String lat = "";
	private String lng = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigon:
			// Navigation needs both values. The "_poi" extra puts longitude first, then latitude,
			// separated by a comma.
			if (lat != null & lng != null && !"".equals(lat)
					&& !"".equals(lng)) {
				startActivity(new Intent(mContext, MapNavigation.class).putExtra("_poi", lng+ ","+ lat));
			}
			break;
		case R.id.btn_hot:
			Intent intent = new Intent(mContext, ProductsListActivity.class);
			// The category id chooses the list method. An id matching none of these branches sends
			// the intent with only "_poi_id" set.
			if (categoryid.equals("19")) { 
				intent.putExtra("_method", "bank");
			} else if (categoryid.equals("2")) {
				intent.putExtra("_method", "insurance");
			} else if (categoryid.equals("31")) {
				intent.putExtra("_method", "credit");
			} else if (categoryid.equals("34")) {
				intent.putExtra("_method", "creditpop");
			}
			intent.putExtra("_poi_id", company_id);
			startActivity(intent);
			break;
		}
	}

}
