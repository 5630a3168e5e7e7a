/*
 * Lays out a horizontal strip with one inflated picture item for each Imgs_detail entry. Each
 * item's image comes from AsyncImageLoader: a drawable returned at once is shown immediately,
 * otherwise a placeholder is shown and the loader's callback later sets the delivered drawable on
 * that item's ImageView.
 */
package im.csq.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.csq.app.R;
import im.csq.app.bean.Imgs_detail;
import im.csq.app.net.AsyncImageLoader;

import java.util.List;

public class SpecialDetail_pic extends LinearLayout {

	private Context mContext;
	private List<Imgs_detail> array;
	private AsyncImageLoader asyncImageLoader;

	public SpecialDetail_pic(Context context, List<Imgs_detail> array) {
		super(context);
		mContext = context;
		this.array = array;
		asyncImageLoader = new AsyncImageLoader(context);
		initView();
	}

	private void initView() {

		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < array.size(); i++) {
			LinearLayout item = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.view_specialdetail_pic, null);

			final ImageView iv = (ImageView) item.findViewById(R.id.iv_pic);
			Imgs_detail bean = array.get(i);
			// The second argument is null here, whereas View_tabsMenu passes a local file path in
			// that slot.
			Drawable cachedImage = asyncImageLoader.loadDrawable(bean.getImg(),
					null, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// The callback captures this item's iv directly, so each download
							// lands on its own item's view.
							ImageView imageViewByTag = iv;
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});			
			// The pause does not ask the loader again, so the check below still sees the same
			// cachedImage. With three uncached pictures, construction waits about 1.5 seconds
			// before finishing.
			if (cachedImage == null) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}

			if (cachedImage == null) {
				iv.setImageResource(R.drawable.ic_launcher);
			} else {
				iv.setImageDrawable(cachedImage);
			}

			this.addView(item);
		}

	}

}
