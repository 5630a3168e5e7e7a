package im.csq.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A picture shown large: downloaded from its url; a tap closes it. */
public class Image_BigTest extends AppTest {

	@Test
	public void showsTheDownloadedPictureAndATapCloses() {
		String url = System.getProperty("csq.server") + "/images/special_9001.png";
		Image_Big b = Robolectric.buildActivity(Image_Big.class, new Intent(ctx, Image_Big.class).putExtra("_url", url)).setup().get();
		ImageView iv = b.findViewById(R.id.iv);
		assertTrue(Wait.until(() -> shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher));
		iv.performClick();
		assertTrue(b.isFinishing());
	}
}
