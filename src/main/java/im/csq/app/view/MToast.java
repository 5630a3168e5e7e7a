/*
 * Shows a custom toast whose view is inflated from a layout and whose message sits in one
 * TextView. Both public methods share a single static Toast. The first call builds it; later calls
 * only swap its text and duration and show it again, so a new message reuses the same toast object
 * instead of creating another.
 */
package im.csq.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import im.csq.app.R;

public class MToast {
	
	private static Toast mToast=null;
	/**
	 * Both the inflation and the Toast use the application context rather than the caller's. The
	 * toast is placed at the bottom centre, offset 100 pixels upward.
	 */
	private static Toast showCustomerToast(Context c,String msg,int time){
		
		 View layout = LayoutInflater.from(c.getApplicationContext()).inflate(R.layout.dialog_pw_push_bg, null); 
		 TextView  textView = (TextView) layout.findViewById(R.id.tv_yearly_increment); 
		 textView.setText(msg);
		 Toast toast=new Toast(c.getApplicationContext());
		 toast.setDuration(time);
		 toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 100);
		 toast.setView(layout); 
		 return toast;
	}
	
	public static void showCustomerToastLong(Context c,String msg){
		if(mToast==null){
			mToast=showCustomerToast(c, msg, Toast.LENGTH_LONG);
		}else{
			 // On reuse, the toast keeps the context and view from its first creation, and c is
			 // not read here.
			 TextView  txt_msg = (TextView) mToast.getView().findViewById(R.id.tv_yearly_increment); 
			 txt_msg.setText(msg);
			 mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}
	
	public static void showCustomerToastShot(Context c,String msg){
		if(mToast==null){
			mToast=showCustomerToast(c, msg, Toast.LENGTH_SHORT);
		}else{
			 TextView  txt_msg = (TextView) mToast.getView().findViewById(R.id.tv_yearly_increment); 
			 txt_msg.setText(msg);
			 mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
