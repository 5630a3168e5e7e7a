/*
 * Shows the image at the intent's _url extra on its own screen; tapping the image closes it.
 * loadDrawable either returns a drawable at once, which is shown directly, or returns null, in
 * which case the launcher icon is shown. The callback passed to loadDrawable sets iv_pic to the
 * drawable it receives.
 */
package im.csq.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import im.csq.app.app.BaseActivity;
import im.csq.app.net.AsyncImageLoader;

public class Image_Big extends BaseActivity{
	private ImageView iv_pic;
	private String image_url="";
	private AsyncImageLoader asyncImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_imagebig);
		asyncImageLoader = new AsyncImageLoader(Image_Big.this);
		iv_pic=(ImageView) findViewById(R.id.iv);
		image_url=getIntent().getStringExtra("_url");
		
		// The view's tag is set to the URL, but the callback writes to iv_pic directly.
		iv_pic.setTag(image_url);
        Drawable cachedImage = asyncImageLoader.loadDrawable(image_url, null,
                 new AsyncImageLoader.ImageCallback() {
                     @Override
                     public void imageLoaded(Drawable imageDrawable,
                             String imageUrl) {
                         ImageView imageViewByTag = iv_pic;
                         if (imageViewByTag != null) {
                        	 imageViewByTag.setImageDrawable(imageDrawable);
                         }
                     }
                 });
        // cachedImage is not read again after the 500 ms pause on the UI thread, so a null result
        // still shows the launcher icon below.
        if (cachedImage == null) {
        	try {
        		Thread.sleep(500);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        }
         if(cachedImage==null)
        	 iv_pic.setImageResource(R.drawable.ic_launcher);
         else
         iv_pic.setImageDrawable(cachedImage);
         
         iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
