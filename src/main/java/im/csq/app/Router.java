/*
 * Turns a RouterBean into an action, chosen by the bean's id string: it starts a screen, clears
 * the saved login, shares, or does nothing. Callers first build the bean with one of the three
 * converters below, from a left-menu item, an advertisement or a push message, then pass it to
 * resolveData. Login state is read from the "login_user" preferences, where an empty "_uid" means
 * logged out, and several ids also clear that store. Ids with no branch of their own fall back to
 * the bean's URL and then to the cached news table.
 */
package im.csq.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.csq.app.bean.Left_menu;
import im.csq.app.bean.RouterBean;
import im.csq.app.db.DBhelperManager_newList;
import im.csq.app.util.CommonUtil;

public class Router {
	/** 1.判断是否需要鉴权 */
	public static void resolveData(Context mContext, RouterBean bean) {
		// 判断客户端本地是否已经登录
		boolean isLogin;
		// Any non-empty _uid counts as logged in; the stored value is not checked any further.
		SharedPreferences sp_login_user = mContext.getSharedPreferences("login_user", 0);
		if (sp_login_user.getString("_uid", "").equals(""))
			isLogin = false;
		else
			isLogin = true;
		// The authority gate runs before the id is looked at, so a bean that needs login sends a
		// logged-out user to the login screen whatever its id. Past this gate, getId() must not be
		// null, since every branch calls equals on it.
		if (bean.isAuthority() && !isLogin) {
			// 直接跳转登录
			mContext.startActivity(new Intent(mContext, Act_login_new.class));
		} else {
			// 2解析路由数据
			if (bean.getId().equals("925"))// 修改头像
			{
				// 跳转到资料管理页
				mContext.startActivity(new Intent(mContext, Act_me_new.class));
			} else if (bean.getId().equals("907"))
			{
				// 理财经理
				mContext.startActivity(new Intent(mContext, SMSTabActivity.class).putExtra("_tag", 2));
			} else if (bean.getId().equals("904")) {
				// 对话
				mContext.startActivity(new Intent(mContext, SMSTabActivity.class).putExtra("_tag", 0));
			} else if (bean.getId().equals("905")) {
				// 预约服务
				mContext.startActivity(new Intent(mContext, SMSTabActivity.class).putExtra("_tag", 1));
			} else if (bean.getId().equals("908")) {
				// 注销
				SharedPreferences.Editor editor = sp_login_user.edit();
				// clear() wipes every key in login_user, not just _uid, so the saved profile goes
				// too; commit writes synchronously before the login screen opens.
				editor.clear();
				editor.commit();
				// 跳转登录页
				mContext.startActivity(new Intent(mContext, Act_login_new.class));
			} else if (bean.getId().equals("911")) {
				// 跳转到绑定手机号码界面
				mContext.startActivity(new Intent(mContext, Act_bindingPhone_new.class));
			} else if (bean.getId().equals("912")) {
				// 跳转到【我的】
				mContext.startActivity(new Intent(mContext, Act_me_new.class));
			} else if (bean.getId().equals("915")) {
				// 分享
				CommonUtil.share(mContext, "财神圈-理财神器！", "理财可以很简单，还可以很有趣！只要3分钟就给你惊喜！【财神圈】",
						"http://app.example/?qa=app", "");
			} else if (bean.getId().equals("916")) {
				// 跳转理财顾问预约页
				mContext.startActivity(new Intent(mContext, Act_reservation.class));
			} else if (bean.getId().equals("917")) {
				// 已登录时清除登录信息
				SharedPreferences user = sp_login_user;
				// Unlike 908 and 918–921, this id only ends a logged-in session and opens no
				// screen.
				if (!user.getString("_uid", "").equals("")) {
					SharedPreferences.Editor editor = user.edit();
					editor.clear();
					editor.commit();
				}
			} else if (bean.getId().equals("918") || bean.getId().equals("920") || bean.getId().equals("921")) {
				// These three ids log out and forward the bean's way to the login screen. Only
				// advertiseTORouter sets way to a caller value: leftTORouter leaves it unset and
				// jpushTORouter sets it empty.
				SharedPreferences.Editor editor = sp_login_user.edit();
				editor.clear();
				editor.commit();
				// 跳转登录页
				mContext.startActivity(new Intent(mContext, Act_login_new.class).putExtra("way", bean.getWay()));
			} else if (bean.getId().equals("922")) {
				// 不做处理
			} else {
				// 跳转URL
				if (!TextUtils.isEmpty(bean.getUrl())) {
					// A non-empty URL wins over the news cache; for example, an unknown id with a
					// URL opens Act_html with that URL and tag 2.
					mContext.startActivity(
							new Intent(mContext, Act_html.class).putExtra("_url", bean.getUrl()).putExtra("tag", 2));
				}
				// 查news_id库缓存
				else {
					// 跳转H5资讯
					if (DBhelperManager_newList.getInstance(mContext).isExitNews_ID(bean.getId())) {
						// Only ids found in the news cache open a page, so an unknown id with no
						// URL does nothing.
						mContext.startActivity(new Intent(mContext, Act_html.class)
								.putExtra("_url",
										DBhelperManager_newList.getInstance(mContext).inquiry(bean.getId()).getURL())
								.putExtra("tag", 2));
					}
				}
			}
		}
	}
	/** 左侧列表widget-->layout */
	public static RouterBean leftTORouter(Left_menu left_menu)
	{
		// Copies five menu fields but not way; the menu's authority flag is kept, so resolveData
		// can demand login for menu items.
		RouterBean bean=new RouterBean();
		bean.setId(left_menu.getId());
		bean.setAuthority(left_menu.isAuthority());
		bean.setIconUrl(left_menu.getIconUrl());
		bean.setTitle(left_menu.getTitle());
		bean.setUrl(left_menu.getUrl());
		return  bean;
	}
	/** 广告页面 */
	public static RouterBean advertiseTORouter(String app_menu_id,String app_menu_url,String way)
	{
		// Advertisement beans never require login, and they are the only ones that carry a
		// caller-given way.
		RouterBean bean=new RouterBean();
		bean.setId(app_menu_id);
		bean.setAuthority(false);
		bean.setIconUrl("");
		bean.setTitle("");
		bean.setWay(way);
		bean.setUrl(app_menu_url);
		return  bean;
	}
	/** 推送 */
	public static RouterBean jpushTORouter(String id,String url)
	{
		// Push beans never require login, so resolveData routes them even when the user is logged
		// out; their way is empty.
		RouterBean bean=new RouterBean();
		bean.setId(id);
		bean.setAuthority(false);
		bean.setIconUrl("");
		bean.setTitle("");
		bean.setWay("");
		bean.setUrl(url);
		return  bean;
	}
}
