/*
 * Shows a push notification as a dialog and, on confirm, routes the user to the screen the push
 * points at. onCreate parses the "_data" extra as JSON, keeps the raw text in pushdata, shows
 * either the "_message" extra or the JSON "content" field as HTML, and hands the "extras" value to
 * PushUtil.startMsgIntent. The OK handler parses pushdata again. A "msg" kind loads the chat by id
 * through ChatsAsyn before opening ChatsActivity; any other kind is turned into an Intent by
 * PushUtil.startIntent. The cancel button only closes the activity.
 */
package im.csq.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.app.BaseActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.PushUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Push_Dialog2 extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private TextView tvmsg;

    private ProgressDialog progressdialog;

    /**
     * pushdata holds the raw JSON text from the "_data" extra and is parsed again on each OK tap;
     * it stays null when that extra is empty or missing.
     */
    private String pushdata, extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog_push);
        mContext = this;

        tvmsg = (TextView) findViewById(R.id.tv_msg);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // A missing "_data" makes getString return null, so this equals call throws; the
                // empty catch below takes it, and the dialog shows with no text while pushdata
                // stays null.
                if (bundle.getString("_data").equals("")) {

                } else {
                    pushdata = bundle.getString("_data");
                    JSONObject json = new JSONObject(pushdata);
                    // The text is chosen in this order: a non-empty "_message" extra, else the
                    // JSON "content" field. A null "_message" and an empty one both fall back to
                    // "content".
                    if (bundle.getString("_message") == null) {
                            tvmsg.setText(Html.fromHtml(json.getString("content")));
                    } else {
                        if (!TextUtils.isEmpty(bundle.getString("_message"))) {
                            tvmsg.setText(Html.fromHtml(bundle.getString("_message")));
                        } else {
                                tvmsg.setText(Html.fromHtml(json.getString("content")));
                        }
                    }
                    // extras is read after the text is set, so a push without "extras" still shows
                    // its message but never reaches startMsgIntent.
                    extras = json.getString("extras");
                    PushUtil.startMsgIntent(mContext,extras);
                }
            } catch (Exception e) {
            }
        }

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                try {
                    // If pushdata is null, this throws and the dialog closes.
                    JSONObject json = new JSONObject(pushdata);
                    // Key names are collected only to test for "type". Pushes with "type" use the
                    // "type"/"id" pair, the rest use "xtype"/"xid", and a push with neither throws
                    // and the activity finishes.
                    List<String> tags = new ArrayList<>();
                    Iterator<String> itt = json.keys();
                    while (itt.hasNext()) {
                        tags.add(itt.next().toString());
                    }
                    if (tags.contains("type")) {
                        if (json.getString("type").equals("msg")) {
                            // The chat path does not finish here; ChatsAsyn closes the activity
                            // only after the chat has loaded.
                            new ChatsAsyn().execute(json.getString("id"));
                        } else {
                            Intent in = PushUtil.startIntent(mContext, pushdata);
                            if (in != null) {
                                startActivity(in);
                            }
                            finish();
                        }
                    } else {
                        if (json.getString("xtype").equals("msg")) {
                            new ChatsAsyn().execute(json.getString("xid"));
                        } else {
                            Intent in = PushUtil.startIntent(mContext, pushdata);
                            if (in != null) {
                                startActivity(in);
                            }
                            finish();
                        }
                    }
                } catch (Exception e) {
                    finish();
                }

                break;
            case R.id.btn_no:
                finish();

                break;
            default:
                break;
        }
    }

    class ChatsAsyn extends AsyncTask<String, String, JsonModel> {

        @Override
        protected JsonModel doInBackground(String... params) {
            // Runs off the main thread with the chat id taken from the push; the returned
            // JsonModel is handled in onPostExecute.
            return new ServiceApi(mContext).Get_by_chat_id(params[0]);
        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonModel result) {
            progressdialog.dismiss();
            try {
                // A null result or a failed status leaves this activity open, the failure with the
                // server message as a toast, so the user can press OK again or cancel.
                if (result != null) {
                    if (result.isStatus()) {
                            mContext.startActivity(new Intent(mContext, ChatsActivity.class).putExtra("_chat_data", result.getData()));
                            Push_Dialog2.this.finish();
                    } else {
                        Toast.makeText(mContext, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
