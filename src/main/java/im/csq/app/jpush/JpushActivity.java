/*
 * Opens the screen a tapped push notification points to. onCreate reads the notification's extra
 * JSON; when its type is msg, the inner ChatsAsyn task loads the chat by id off the main thread
 * and opens ChatsActivity with the result, otherwise PushUtil builds the target intent from the
 * raw extras string. The activity finishes itself once it has handed off, or when the extras
 * cannot be parsed.
 */
package im.csq.app.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import im.csq.app.ChatsActivity;
import im.csq.app.model.JsonModel;
import im.csq.app.net.ServiceApi;
import im.csq.app.util.PushUtil;

import org.json.JSONObject;

public class JpushActivity extends Activity {
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		if(getIntent()!=null){
			Bundle bundle = getIntent().getExtras();  
		    String title=bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		    String content=bundle.getString(JPushInterface.EXTRA_ALERT);
		    String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		    try{
		    	JSONObject jsonObject = new JSONObject(extras);
		    	// getString throws when the type or id key is missing, so such extras land in the
		    	// catch below, which closes the activity.
		    	if(jsonObject.getString("type").equals("msg")){
		    		new ChatsAsyn().execute(new String[]{jsonObject.getString("id")});
		    	}else{
		    		// When PushUtil returns null nothing is started and finish is not called here.
		    		Intent intent = PushUtil.startIntent(mContext,extras);  
			        if(intent!=null){
			        	 startActivity(intent); 
			        	 finish();
			        }
		    	}
		    	
		    }catch(Exception e){
		    	e.printStackTrace();
		    	finish();
		    }
		}
	}
	//进入聊天
	class ChatsAsyn extends AsyncTask<String,String, JsonModel>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JsonModel doInBackground(String... params) {
			return new ServiceApi(mContext).Get_by_chat_id(params[0]);
		}

		@Override
		protected void onPostExecute(JsonModel result) {
			try{
			if(result!=null){
				if(result.isStatus()){
					mContext.startActivity(new Intent(mContext,ChatsActivity.class).putExtra("_chat_data", result.getData()));
					finish();
				}else{
					Toast.makeText(mContext, ""+result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			}catch(Exception e){
				
			}
		}
	}

}
