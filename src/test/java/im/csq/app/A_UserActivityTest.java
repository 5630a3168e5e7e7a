package im.csq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class A_UserActivityTest extends AccountSteps {

	static A_UserActivity open(android.content.Context ctx, String userid) {
		A_UserActivity a = Robolectric.buildActivity(A_UserActivity.class,
				new Intent(ctx, A_UserActivity.class).putExtra("_userid", userid)).setup().get();
		assertTrue(Wait.until(() -> !((TextView) a.findViewById(R.id.tv_nickname)).getText().toString().isEmpty()));
		return a;
	}

	/** Opens the options popup and taps one of its buttons; returns the popup. */
	static PopupWindow option(A_UserActivity a, int button) {
		click(a, R.id.btn_op);
		PopupWindow pw = latestPopup();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(button).performClick();
		return pw;
	}

	@Test
	public void managerProfileShowsTheManagerAndConsultOpensTheChat() throws Exception {
		Session.init();
		signedInUser();
		A_UserActivity a = open(ctx, "10101");
		assertEquals("李经理", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("已认证", ((TextView) a.findViewById(R.id.tv_status)).getText().toString());
		assertFalse(((TextView) a.findViewById(R.id.tv_company_name)).getText().toString().isEmpty());
		click(a, R.id.btn_consult);
		Intent chat = nextStarted(a);
		assertEquals(ChatsActivity.class.getName(), target(chat));
		assertEquals("10101", new JSONObject(chat.getStringExtra("_chat_data")).getString("dst_userid"));
	}

	@Test
	public void optionsToggleTheContactAndOpenComplainCommentAndShare() throws Exception {
		Session.init();
		signedInUser();
		A_UserActivity a = open(ctx, "10103");
		PopupWindow pw = option(a, R.id.btn_contact);
		assertTrue(toasted("已添加为联系人"));
		assertTrue(detail("10103").getBoolean("is_my_contact"));
		click(a, R.id.btn_op);
		Button contact = pw.getContentView().findViewById(R.id.btn_contact);
		assertEquals("删除联系人", contact.getText().toString());
		contact.performClick();
		assertTrue(toasted("已删除联系人"));
		assertFalse(detail("10103").getBoolean("is_my_contact"));

		option(a, R.id.btn_complain);
		Intent complain = nextStarted(a);
		assertEquals(ComplainActivity.class.getName(), target(complain));
		assertEquals("10103", complain.getStringExtra("_complain_user_id"));
		option(a, R.id.btn_comment);
		Intent comment = nextStarted(a);
		assertEquals(CommentTabActivity.class.getName(), target(comment));
		assertEquals("10103", comment.getStringExtra("_userid"));
		assertEquals("赵经理", comment.getStringExtra("_nickname"));
		option(a, R.id.btn_share);
		pick("微信好友");
		assertFalse(pw.isShowing());
	}

	@Test
	public void companyHotProductsAndNavigationCarryTheManagersPlace() throws Exception {
		Session.init();
		signedInUser();
		A_UserActivity a = open(ctx, "10101");
		click(a, R.id.btn_hot);
		Intent hot = nextStarted(a);
		assertEquals(ProductsListActivity.class.getName(), target(hot));
		assertEquals("bank", hot.getStringExtra("_method"));
		assertEquals("101", hot.getStringExtra("_poi_id"));
		click(a, R.id.btn_navigon);
		Intent nav = nextStarted(a);
		assertEquals(MapNavigation.class.getName(), target(nav));
		assertEquals("116.411,39.914", nav.getStringExtra("_poi"));
		click(a, R.id.btn_company);
		Intent company = nextStarted(a);
		assertEquals("poi/manager", company.getStringExtra("_method"));
		assertEquals("101", company.getStringExtra("_poi_id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void ownProfileChangesTheAvatarThroughThePicturePopup() throws Exception {
		Session.init();
		String mobile = signedInUser();
		A_UserActivity a = Robolectric.buildActivity(A_UserActivity.class).setup().get();
		assertTrue(Wait.until(() -> ("用户" + mobile.substring(7)).equals(((TextView) a.findViewById(R.id.tv_nickname)).getText().toString())));
		click(a, R.id.user_Img);
		latestPopup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent crop = pickAndCrop(a, nextStarted(a));
		assertEquals(250, crop.getIntExtra("outputX", 0));
		assertTrue(Wait.until(() -> stored("_avatar").contains("/uploads/avatar_")));
		assertEquals(stored("_avatar"), detail("").getString("avatar"));
	}
}
