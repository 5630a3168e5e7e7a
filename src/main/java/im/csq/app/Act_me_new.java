/*
 * Shows and edits the user's profile. It loads details with ServiceApi.User_Detail in the
 * background, fills in the nickname, phone and gender, and downloads the avatar from its URL. A
 * gender choice is sent with User_Set. A new avatar comes from the gallery or the camera, passes
 * through the system crop activity, is compressed to JPEG and is uploaded with User_Avatar.
 * onActivityResult chains these steps by request code: a pick or a shot starts the crop, and the
 * crop's result starts the upload. The three AsyncTasks share one progressdialog field, and the
 * static isModify flag lets other screens request a reload on resume.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.ActionSheetDialog;
import im.csq.app.view.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class Act_me_new extends BaseActivity {
    /**
     * Each task's onPreExecute assigns this single field and its onPostExecute dismisses it, so
     * all three tasks share it.
     */
    private ProgressDialog progressdialog;

    private Context mContext;
    private TextView tv_nickName, tv_phone, tv_sex, tv_address;
    private RoundedImageView iv_avatar;
    /**
     * Holds the gender that tv_sex shows. A sheet choice overwrites it before UserSet runs, and
     * UserSet reads it in the background, so after a failed save it keeps the new choice while
     * tv_sex keeps the old text.
     */
    private String gender = "";
    private String address = "";
    public static final int TAKE_PHOTO = 1;// 拍照
    /**
     * The gallery chooser is started with the literal request code 0, so a picked image arrives in
     * onActivityResult under this constant.
     */
    public static final int PHOTO_ZOOM = 0; // 缩放
    public static final int PHOTO_RESULT = 2;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * File name under the external storage root where the camera writes its picture;
     * onActivityResult rebuilds the same path from this field.
     */
    private String imageDir;// 拍照路径
    /**
     * Cropped bitmap from the crop activity, kept so AvatarAsyn can display it once the upload
     * succeeds.
     */
    private Bitmap photo;
    /**
     * JPEG bytes of photo; AvatarAsyn.doInBackground reads this field when it runs.
     */
    private byte[] picdata;
    /**
     * Static so Act_modifyNickName can set it after a successful save; onResume clears it and
     * reloads the details once.
     */
    public static boolean isModify = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    // 初始化界面和设置点击监听
    private void initView() {
        // The inflated layout goes to BaseActivity's body view, and the findViewById lookups below
        // depend on it being set first.
        SetBodyView(getLayoutInflater().inflate(R.layout.act_me_new, null));
        SetTitle("个人信息");
        mContext = Act_me_new.this;
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_avatar = (RoundedImageView) findViewById(R.id.user_Img);
        // 修改头像
        findViewById(R.id.rl_modifyAvar).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog sheet = new ActionSheetDialog(Act_me_new.this);
                        sheet.builder().setCancelable(false)
                                .setCanceledOnTouchOutside(false);
                        sheet.addSheetItem("选择图片", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(
                                                Intent.ACTION_GET_CONTENT);
                                        intent.setType(IMAGE_UNSPECIFIED);
                                        Intent wrapperIntent = Intent.createChooser(intent, null);
                                        Act_me_new.this.startActivityForResult(wrapperIntent, 0);
                                    }
                                });
                        sheet.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // EXTRA_OUTPUT makes the camera write the full picture to
                                        // temp.jpg in external storage, and each new shot replaces
                                        // the previous file.
                                        imageDir = "temp.jpg";
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(Environment
                                                        .getExternalStorageDirectory(),
                                                        imageDir)));
                                        Act_me_new.this.startActivityForResult(intent,
                                                TAKE_PHOTO);
                                    }
                                });
                        sheet.show();
                    }
                });

        // 昵称
        findViewById(R.id.rl_nickName).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, Act_modifyNickName.class)
                                .putExtra("tag", "nickName"));
                    }
                });
        // 修改密码
        findViewById(R.id.rl_changePassword).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, ModifyPwdActivity.class));
                    }
                });
        // 手机号
        findViewById(R.id.rl_phone).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, Act_bindingPhone_new.class));
                    }
                });
        // 绑定手机号
        findViewById(R.id.rl_binding).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // 性别
        findViewById(R.id.rl_sex).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionSheetDialog sheet = new ActionSheetDialog(Act_me_new.this);
                        sheet.builder().setCancelable(false)
                                .setCanceledOnTouchOutside(false);
                        sheet.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Setting the field before execute lets UserSet send this
                                        // choice; the two empty strings fill User_Set's first two
                                        // arguments.
                                        gender = "男";
                                        new UserSet().execute("", "");
                                    }
                                });
                        sheet.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        gender = "女";
                                        new UserSet().execute("", "");
                                    }
                                });
                        sheet.show();
                    }
                });
        // 住址
        findViewById(R.id.rl_address).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // 请求网络获取用户信息
        new UserAsyn().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an edit screen reports a change, the flag is reset before reloading, so each
        // change triggers exactly one refetch.
        if (isModify == true) {
            isModify = false;
            // 请求网络获取用户信息
            new UserAsyn().execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, camera or crop, are ignored, so
        // no crop or upload starts.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_ZOOM) {
                // The gallery returns the content URI of the chosen image in the result intent's
                // data.
                Uri orginalUri = data.getData();
                photoZoom(orginalUri);
            }

            if (requestCode == TAKE_PHOTO) {
                // Here the camera's result data is not read; the picture comes from the file path
                // set before the camera was launched.
                File picture = new File(Environment.getExternalStorageDirectory()
                        + "/" + imageDir);
                photoZoom(Uri.fromFile(picture));
            }
            if (requestCode == PHOTO_RESULT) {
                Bundle extras = data.getExtras();
                // Because the crop intent asks for return-data, the cropped bitmap comes back as
                // the "data" extra; without it nothing is uploaded.
                if (extras != null && extras.getParcelable("data") != null) {
                    photo = extras.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 75 shrinks the 200 by 200 crop before upload; the bytes are
                    // kept in picdata for AvatarAsyn.
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    picdata = baos.toByteArray();
                    if (picdata != null) {
                        // 上传头像到服务器
                        new AvatarAsyn().execute();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void photoZoom(Uri uri) {
        if (uri != null) {
            // Hands the image to the system crop activity, whose result returns under
            // PHOTO_RESULT.
            Intent intent = new Intent("com.android.camera.action.CROP");
            // From KITKAT on, the URI is converted to a path with U_UserActivity.getPath and
            // passed as a file URI; if that returns null, the original URI is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上版本裁剪
                String url = U_UserActivity.getPath(mContext, uri);
                intent.setDataAndType(url != null ? Uri.fromFile(new File(url)) : uri, "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            // Aspect 1:1 with output 200 by 200 yields a square 200-pixel bitmap, returned inline
            // in the result because return-data is true.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PHOTO_RESULT);
        }
    }


    /**
     * 获取用户信息的异步线程
     */
    class UserAsyn extends AsyncTask<String, String, JsonModel> {
        @Override
        protected JsonModel doInBackground(String... params) {
            // Runs off the UI thread; the result is parsed only in onPostExecute.
            return new ServiceApi(mContext).User_Detail("");
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable with the back key, but a touch outside does not close
            // it.
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
                    true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel result) {
            progressdialog.dismiss();
            String avatar = "";
            // A null result or a false status leaves every field as it was; only the dialog is
            // dismissed.
            if (result != null && result.isStatus()) {
                try {
                    // getString throws when a key is missing, and the catch below silently stops
                    // the rest. For example, a missing "gender" leaves nickname and phone shown
                    // but loads no avatar.
                    JSONObject json = new JSONObject(result.getData());
                    tv_nickName.setText(json.getString("nickname"));
                    tv_phone.setText(json.getString("mobile"));
                    // 性别
                    gender = json.getString("gender");
                    tv_sex.setText(gender);

                    // 绑定的第三方
                    if (!TextUtils.isEmpty(json.getString("the3rd_from"))) {
                        if (json.getString("the3rd_from").equals("qq")) {
                            findViewById(R.id.iv_bindingQQ).setVisibility(View.VISIBLE);
                        }
                        if (json.getString("the3rd_from").equals("wx")) {
                            findViewById(R.id.iv_bindingWeixin).setVisibility(View.VISIBLE);
                        }
                    }
                    avatar = json.getString("avatar");
                    if (!TextUtils.isEmpty(avatar)) {
                        // Each AsyncTask instance can run only once, so every load creates a new
                        // ImageTask.
                        ImageTask it = new ImageTask();
                        it.execute(avatar);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /*
     * 文件异步操作
     */
    private class ImageTask extends AsyncTask<String, String, Bitmap> {
        protected Bitmap doInBackground(String... params) {
            Bitmap bmp = null;
            InputStream is = null;
            try {
                // Reads the whole image from the avatar URL and decodes it into a bitmap.
                URL mURL = new URL(params[0]);
                is = mURL.openStream();
                bmp = BitmapFactory
                        .decodeStream(is);// 读取网络文件流转为bitmap
            } catch (Exception e) {
            } finally {
                // The stream is closed even when decoding fails; any exception above leaves bmp
                // null.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
            return bmp;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null bitmap from a failed download keeps whatever image the view already shows.
            if (result != null) {
                // 显示图片
                iv_avatar.setImageBitmap(result);
            }
        }
    }

    /**
     * 设置用户信息的异步线程
     */
    class UserSet extends AsyncTask<String, String, JsonModel> {
        @Override
        protected JsonModel doInBackground(String... params) {
            // params come from execute, and this screen passes two empty strings; gender is read
            // from the field at background time, not when the task was created.
            return new ServiceApi(mContext).User_Set(params[0], params[1], gender);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
                    true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel result) {
            progressdialog.dismiss();
            try {
                // A false status shows the server message; success updates tv_sex; a null result
                // only dismisses the dialog.
                if (result != null && !result.isStatus()) {
                    Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                } else if (result != null && result.isStatus()) {
                    tv_sex.setText(gender);
                }

            } catch (Exception e) {

            }
        }
    }

    /*
     * 上传头像
     */
    class AvatarAsyn extends AsyncTask<String, String, JsonModel> {
        @Override
        protected JsonModel doInBackground(String... params) {
            // Sends picdata as it stands when the task runs, which is the most recent crop.
            return new ServiceApi(mContext).User_Avatar(picdata);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
                    true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel result) {
            progressdialog.dismiss();
            try {
                if (result != null && !result.isStatus()) {
                    Toast.makeText(mContext, "" + result.getMessage(),
							Toast.LENGTH_LONG).show();
                } else if (result != null && result.isStatus()) {
                    // Displays the local cropped bitmap instead of downloading the uploaded one.
                    iv_avatar.setImageBitmap(photo);
                    // The new avatar URL is read from the response and committed to "login_user"
                    // under "_avatar". If "avatar" is missing, the image is already shown but
                    // nothing is saved.
                    JSONObject json = new JSONObject(result.getData());
                    // 保存头像地址
                    SharedPreferences sp = mContext.getSharedPreferences("login_user",
                            Context.MODE_PRIVATE);
                    android.content.SharedPreferences.Editor editor = sp.edit();
                    editor.putString("_avatar", json.getString("avatar"));
                    editor.commit();
                }

            } catch (Exception e) {

            }
        }
    }
}
