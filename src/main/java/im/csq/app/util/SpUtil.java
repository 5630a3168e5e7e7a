/*
 * Wraps SharedPreferences for per-user settings. Most values live in the "sys_user" file: the role
 * string that PushUtil checks, a run of boolean flags that read true until their set method stores
 * false, and a comma-joined list of recent cities. Chat ids are kept in "login_user" and the
 * credit name in "sys_user_credit". Add_ChatId and Del_ChatId each reload the stored list through
 * Set_ChatId, edit it in memory and write it back joined with commas. Every write uses commit,
 * which blocks until the value is stored.
 */
package im.csq.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SpUtil {
	private Context mContext;
	private SharedPreferences sp_user;

	/**
	 * Opens "sys_user" once per instance; the other files are opened on demand inside each method.
	 */
	public SpUtil(Context mContext) {
		this.mContext = mContext;
		sp_user = mContext.getSharedPreferences("sys_user",
				Context.MODE_PRIVATE);
	}

	/**
	 * Belongs to each instance and is cleared and reloaded by Set_ChatId, which only adds missing
	 * entries, so the list holds no duplicates.
	 */
	private List<String> ListChatId = new ArrayList<String>();

	/**
	 * Reloads "set_user_chatid" from "login_user" into ListChatId. An empty or unset value leaves
	 * the list empty.
	 */
	public void Set_ChatId() {
		ListChatId.clear();
		SharedPreferences user = mContext.getSharedPreferences("login_user",
				Context.MODE_PRIVATE);
		String strPhone = user.getString("set_user_chatid", "");
		if (!strPhone.equals("")) {
			// Entries are trimmed before the duplicate check, so a stored " a,a" loads as a single
			// "a".
			String[] phoneArray = strPhone.split(",");
			for (int i = 0; i < phoneArray.length; i++) {
				if (!ListChatId.contains(phoneArray[i].trim())) {
					ListChatId.add(phoneArray[i].trim());
				}
			}
		}
	}

	/*
	 * 增加人员
	 */
	public void Add_ChatId(String Str_Phone) {
		// Reloading first makes the edit start from what is stored, not from this instance's
		// earlier list.
		Set_ChatId();
		SharedPreferences user = mContext.getSharedPreferences("login_user",
				Context.MODE_PRIVATE);
		// An id that is already present leaves storage untouched. For example, with "a,b" stored,
		// adding "c" writes "a,b,c" with no trailing comma.
		if (!ListChatId.contains(Str_Phone)) {
			ListChatId.add(Str_Phone);
			String addPhone = "";
			if (ListChatId != null && ListChatId.size() > 0) {
				for (int i = 0; i < ListChatId.size(); i++) {
					addPhone += ListChatId.get(i);
					if (i < ListChatId.size() - 1)
						addPhone += ",";
				}
			}
			SharedPreferences.Editor pEdit = user.edit();
			pEdit.putString("set_user_chatid", addPhone);
			Log.d("Add", "--ADD--" + addPhone);
			pEdit.commit();
		}
	}

	/*
	 * 删除人员
	 */
	public void Del_ChatId(String Str_Phone) {
		Set_ChatId();
		SharedPreferences user = mContext.getSharedPreferences("login_user",
				Context.MODE_PRIVATE);
		// remove(Object) deletes the matching entry. Removing the only id stores an empty string,
		// which Set_ChatId reads back as an empty list.
		if (ListChatId.contains(Str_Phone)) {
			ListChatId.remove(Str_Phone);
			String addPhone = "";
			if (ListChatId != null && ListChatId.size() > 0) {
				for (int i = 0; i < ListChatId.size(); i++) {
					addPhone += ListChatId.get(i);
					if (i < ListChatId.size() - 1)
						addPhone += ",";
				}
			}
			SharedPreferences.Editor pEdit = user.edit();
			pEdit.putString("set_user_chatid", addPhone);
			Log.d("Add", "--DLL--" + addPhone);
			pEdit.commit();
		}
	}

	/**
	 * Returns "" when no credit name has been saved.
	 */
	public String is_Credit_Name() {
		SharedPreferences prefs = mContext.getSharedPreferences(
				"sys_user_credit", mContext.MODE_PRIVATE);
		return prefs.getString("set_credit_name", "");
	}

	/*
	 * 设置用户名
	 */
	public void set_Credit_Name(String Str_credit) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				"sys_user_credit", mContext.MODE_PRIVATE);
		SharedPreferences.Editor pEdit = prefs.edit();
		// clear() wipes every key in "sys_user_credit" in the same commit, so afterwards the file
		// holds only this name.
		pEdit.clear();
		pEdit.putString("set_credit_name", Str_credit);
		pEdit.commit();
	}

	/**
	 * Returns "normal" until SetRole stores another value; PushUtil compares the result with
	 * "manager".
	 */
	public String isRole() {
		return sp_user.getString("_role", "normal");
	}

	public void SetRole(String role) {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putString("_role", role);
		editor.commit();
	}

	/**
	 * Reads true until SetDemand stores false, and no method here sets it back to true.
	 */
	public boolean isDemand() {
		return sp_user.getBoolean("user_demand", true);
	}

	public void SetDemand() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user_demand", false);
		editor.commit();
	}

	/**
	 * The list is static, so every SpUtil instance shares it and it keeps its entries between
	 * calls. setHistory_City merges stored values into it rather than replacing them.
	 */
	private static List<String> ListHistoryCity = new ArrayList<String>();

	/**
	 * 获取搜索历史信息
	 * 获得最新的六条值
	 */
	public String getHistory_City() {
		// The stored value ends with a comma, for example "A,B,".
		String list_history_city = sp_user.getString("list_history_city", "");
		return list_history_city;
	}

	public void setHistory_City(String city) {
		String list_city = sp_user.getString("list_history_city", "");
		if (!list_city.equals("")) {
			// String.split drops trailing empty strings, so "A,B," yields ["A","B"].
			String[] strcity = list_city.split(",");
			for (int i = 0; i < strcity.length; i++) {
				if (!ListHistoryCity.contains(strcity[i])) {
					ListHistoryCity.add(strcity[i]);
				}
			}
		}
		if (!ListHistoryCity.contains(city)) {
			// When six cities are held, the one at index 0 is dropped before adding, so [A..F]
			// plus G becomes [B..G]. A city already in the list is neither moved nor rewritten.
			if (ListHistoryCity.size() == 6) {
				ListHistoryCity.remove(ListHistoryCity.get(0));
			}
			ListHistoryCity.add(city);
			if (ListHistoryCity.size() > 0) {
				String addCity = "";
				for (int i = 0; i < ListHistoryCity.size(); i++) {
					// Every entry is followed by a comma, so adding "C" to "A,B," stores "A,B,C,".
					addCity += ListHistoryCity.get(i) + ",";
				}
				SharedPreferences.Editor pEdit = sp_user.edit();
				pEdit.putString("list_history_city", addCity);
				pEdit.commit();
				Log.e("strActivityId", addCity);

			}
		}

	}

	/**
	 * Reads true until setIntroduce stores false.
	 */
	public boolean isIntroduce() {
		return sp_user.getBoolean("user_introduce", true);
	}

	public void setIntroduce() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user_introduce", false);
		editor.commit();
	}

	public boolean isCredit() {
		return sp_user.getBoolean("user_credit", true);
	}

	public void setCredit() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user_credit", false);
		editor.commit();
	}

	public boolean isGuide_1() {
		return sp_user.getBoolean("user_guide_1", true);
	}

	public void setGuide_1() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user_guide_1", false);
		editor.commit();
	}

	public boolean isGuide_2() {
		return sp_user.getBoolean("user_guide_2", true);
	}

	public void setGuide_2() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user_guide_2", false);
		editor.commit();
	}

	public boolean isGuide_3() {
		return sp_user.getBoolean("user_guide_3", true);
	}

	public void setGuide_3() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user_guide_3", false);
		editor.commit();
	}

	public boolean isGuide_4() {
		return sp_user.getBoolean("user_guide_4", true);
	}

	public void setGuide_4() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user_guide_4", false);
		editor.commit();
	}

	public boolean isGuide_5() {
		return sp_user.getBoolean("user_guide_5", true);
	}

	public void setGuide_5() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("user_guide_5", false);
		editor.commit();
	}

	/**
	 * Each tab flag from here on reads true under its own key in "sys_user" until its Set method
	 * stores false.
	 */
	public boolean isGroupontab() {
		return sp_user.getBoolean("groupontab", true);
	}

	public void SetGroupontab() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("groupontab", false);
		editor.commit();
	}

	public boolean isCreditpoptab() {
		return sp_user.getBoolean("creditpoptab", true);
	}

	public void SetCreditpoptab() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("creditpoptab", false);
		editor.commit();
	}
	public boolean isFundtab() {
		return sp_user.getBoolean("fundtab", true);
	}

	public void SetFundtab() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("fundtab", false);
		editor.commit();
	}
	public boolean isSecuritiestab() {
		return sp_user.getBoolean("securitiestab", true);
	}

	public void SetSecuritiestab() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("securitiestab", false);
		editor.commit();
	}
	public boolean isBanktab() {
		return sp_user.getBoolean("banktab", true);
	}

	public void SetBanktab() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("banktab", false);
		editor.commit();
	}
	public boolean isAtmtab() {
		return sp_user.getBoolean("atmtab", true);
	}

	public void SetAtmtab() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("atmtab", false);
		editor.commit();
	}
	public boolean isInsurancetab() {
		return sp_user.getBoolean("insurancetab", true);
	}

	public void SetInsurancetab() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("insurancetab", false);
		editor.commit();
	}
	public boolean isManagertab() {
		return sp_user.getBoolean("managertab", true);
	}

	public void SetManagertab() {
		SharedPreferences.Editor editor = sp_user.edit();
		editor.putBoolean("managertab", false);
		editor.commit();
	}
}
