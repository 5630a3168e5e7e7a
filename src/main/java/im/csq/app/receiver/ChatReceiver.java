package im.csq.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.csq.app.service.ChatService;
import im.csq.app.util.CommonUtil;

public class ChatReceiver extends BroadcastReceiver {
	private Context mContext;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext =context;
		
		if("im.csq.chat.refresh".equals(intent.getAction())){
			boolean isChat = CommonUtil.isServiceRunning(mContext, "im.csq.app.service.ChatService");
			if(!isChat)
				mContext.startService(new Intent(mContext, ChatService.class));
		}

	}
}
