package im.csq.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import im.csq.app.app.BaseActivity;
import im.csq.app.bean.Imgs_detail;
import im.csq.app.bean.Items_detail;
import im.csq.app.net.AsyncImageLoader;

import java.util.List;

/**
 * 查看特惠的图片（extra imgs），左右滑动翻页，标题显示“第几张/共几张”
 */
public class Act_viewPhotoUrl extends BaseActivity {
	private List<Imgs_detail> imgs;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBodyView(getLayoutInflater().inflate(R.layout.act_viewphoto, null));
		asyncImageLoader = new AsyncImageLoader(this);
		imgs = ((Items_detail.Img) getIntent().getSerializableExtra("imgs")).getImgs();
		SetTitle("1/" + imgs.size());
		ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(new PhotoAdapter());
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SetTitle((position + 1) + "/" + imgs.size());
			}
		});
	}

	class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(R.drawable.ic_launcher);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imgs.get(position).getImg(), null,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							iv.setImageDrawable(imageDrawable);
						}
					});
			if (cachedImage != null) {
				iv.setImageDrawable(cachedImage);
			}
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
