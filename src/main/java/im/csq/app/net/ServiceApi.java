/*
 * Wraps the app's HTTP API. Each public method builds a signed query with ComURL, or a multipart
 * POST, sends it through NetApi, and turns the JSON reply into beans, JsonModel results or typed
 * Result_ objects. The constructor reads device ids from the sys_version preferences and the login
 * state from login_user once. ComURL adds these to every request and signs it with the token that
 * InIt stores, so InIt must succeed before signed calls carry a token. List methods read
 * data.items and copy the page-level size and total into every bean. Failures mostly come back as
 * null rather than as exceptions.
 */
package im.csq.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import im.csq.app.MainActivity;
import im.csq.app.app.CsqApplication;
import im.csq.app.bean.Data_appMenu;
import im.csq.app.bean.JsonParser;
import im.csq.app.bean.Result_appMenu;
import im.csq.app.bean.Result_company;
import im.csq.app.bean.Result_companyList;
import im.csq.app.bean.Result_detail;
import im.csq.app.bean.Result_dollars;
import im.csq.app.bean.Result_leftMenu;
import im.csq.app.bean.Result_specialList;
import im.csq.app.bean.Result_type;
import im.csq.app.bean.Result_ver;
import im.csq.app.bean.SecuritiesBean;
import im.csq.app.bean.Tabs_menu;
import im.csq.app.db.MenuDao;
import im.csq.app.model.Announce;
import im.csq.app.model.BankInfo;
import im.csq.app.model.ComModel;
import im.csq.app.model.Comment;
import im.csq.app.model.CompanyInfo;
import im.csq.app.model.Favorite;
import im.csq.app.model.Feedback;
import im.csq.app.model.JsonModel;
import im.csq.app.model.ManagerModel;
import im.csq.app.model.MenuInfo;
import im.csq.app.model.OrderModel;
import im.csq.app.model.P2PInfo;
import im.csq.app.model.ProInfo;
import im.csq.app.model.SearchModel;
import im.csq.app.util.CommonSpecial;
import im.csq.app.util.CommonUtil;
import im.csq.app.util.SpUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances hold only values read at construction. The code and msg fields are static, so they are
 * shared by every instance.
 */
public class ServiceApi {
	/**
	 * Reply code of the latest send_code or send_code_ci call. It is static, so each of those
	 * calls overwrites it for every instance.
	 */
	public static String code = "";
	/**
	 * Reply message stored alongside code by the same two methods.
	 */
	public static String msg = "";
	private final static String TAG = "API";
	/**
	 * Preferences file sys_version holds the device ids. It also holds the token, which ComURL and
	 * ComURL_wap read on every call, so a token written by InIt takes effect on the next request.
	 */
	private SharedPreferences sp_sysuser;
	private Context mContext;
	private String termcode = "";
	private String imsi = "";
	private String imei = "";
	private String appid = "";
	/**
	 * The login values are read once in the constructor. A login or logout after that is not seen
	 * by this instance until a new ServiceApi is built.
	 */
	private String _uid = "";// 用户id
	private String _user = "";// 用户名
	private String _sid = "";// 用户session
	/**
	 * Set to normal in the constructor. It decides which owner field Orders_Index and chats filter
	 * on, and which handle chats shows.
	 */
	private String _role = "";// 角色管理

	/**
	 * Reads all identity values once, so a later change in either preferences file does not reach
	 * this object. The token is the exception, because ComURL reads it fresh each time.
	 */
	public ServiceApi(Context context) {
		mContext = context;

		sp_sysuser = mContext.getSharedPreferences("sys_version",Context.MODE_PRIVATE);
		termcode = sp_sysuser.getString("termcode", "");
		// 手机卡的唯一标识
		imsi = sp_sysuser.getString("imsi", "");
		// 设备标识，默认取推送注册id
		imei = sp_sysuser.getString("imei", JPushInterface.getRegistrationID(mContext));
		// appid starts as the stored imei and is replaced by the push registration id whenever
		// that id is non-empty. Example: stored imei X and registration id R give imei X and appid
		// R; with R empty, both are X.
		appid = imei;
		if (!TextUtils.isEmpty(JPushInterface.getRegistrationID(mContext))) {
			appid = JPushInterface.getRegistrationID(mContext);
		}

		// The user parameter is taken from the stored _nickname. Missing keys give empty strings,
		// which go out as empty uid, user and sid parameters.
		SharedPreferences sp_login_user = mContext.getSharedPreferences("login_user", Context.MODE_PRIVATE);
		_uid = sp_login_user.getString("_uid", "");// 用户id
		_user = sp_login_user.getString("_nickname", "");// 用户名
		_sid = sp_login_user.getString("_sid", "");// 用户session
		_role = "normal";// 角色管理

	}

	/**
	 * Returns the static code of the last send_code or send_code_ci reply, not a per-instance
	 * value. It stays empty until one of those methods runs.
	 */
	public String getCodel() {
		return code;
	}

	// 公共的url
	public String ComURL(String method, String parem) {
		// Builds method?query from the shared parameters plus parem, then appends sign, the MD5
		// (via CommonUtil.MD5crypt) of method, the query so far and the stored token. Everything
		// in parem is therefore covered by the sign. parem must start with & or it fuses onto
		// role=normal. Callers prefix NetApi.URL or NetApi.URL_1 to the result.
		StringBuffer SbURL = new StringBuffer();
		SbURL.append("v=" + NetApi.V);// 版本
		// The millisecond timestamp is part of the signed text, so the sign changes from one
		// millisecond to the next even when every other parameter is the same.
		Long t = System.currentTimeMillis();
		SbURL.append("&t=" + t);
		SbURL.append("&deviceid=" + imei);
		SbURL.append("&appid=" + appid);
		SbURL.append("&termcode=" + termcode);
		SbURL.append("&uid=" + _uid);
		// The one-argument URLEncoder.encode uses the platform default charset. Values appended
		// without it, such as sid and termcode, go out exactly as stored.
		SbURL.append("&user=" + URLEncoder.encode(_user));
		SbURL.append("&sid=" + _sid);
		// poi is sent only when both coordinates are non-zero. Longitude 0 with latitude 30 omits
		// it, and so does the unset pair 0,0.
		if (!(CsqApplication.lon == 0 || CsqApplication.lat == 0)) {
			SbURL.append("&poi=" + CsqApplication.lon + "," + CsqApplication.lat);
		}

		SbURL.append("&city=" + URLEncoder.encode(CsqApplication.city));
		// Role is always normal here, whatever _role holds. Methods that pass their own role, such
		// as User_Login, User_Reg and User_Reg3rd, add a second role parameter after this one, and
		// both are signed.
		SbURL.append("&role=normal");// 角色管理
		SbURL.append(parem);
		// The sign text is taken from SbURL before &sign is appended, so the sign never covers
		// itself. Any parameter a caller tacks onto the returned string is outside the sign.
		SbURL.append("&sign="
				+ CommonUtil.MD5crypt(method
						+ SbURL.toString()
						+ sp_sysuser.getString("token", "")));// sign
		return method + "?" + SbURL.toString();
	}

	public String addParamForHtml(String url) {
		// Appends the shared parameters to an existing URL without any sign. The text starts with
		// &v=, so url should already contain a ? and its own query. Unlike ComURL, poi is sent
		// with the raw coordinates even when they are zero.
		StringBuffer SbURL = new StringBuffer();
		SbURL.append( "&v=" + NetApi.V);// 版本
		Long t = System.currentTimeMillis();
		SbURL.append("&t=" + t);
		SbURL.append("&deviceid=" + imei);
		SbURL.append("&appid=" + appid);
		SbURL.append("&termcode=" + termcode);
		SbURL.append("&uid=" + _uid);

		SbURL.append("&user=" + URLEncoder.encode(_user));
		SbURL.append("&sid=" + _sid);
		SbURL.append("&poi=" + CsqApplication.lon + "," + CsqApplication.lat);
		SbURL.append("&city=" + URLEncoder.encode(CsqApplication.city));
		SbURL.append("&role=normal");// 角色管理
		return url + SbURL.toString();
	}

	// 初始化，保存token等配置
	public JsonModel InIt() {
		// Fetches and saves the configuration that later signed calls depend on. Its query holds
		// only version, time, device ids and role. Its sign uses a fixed constant instead of the
		// token, since the token is what this call obtains. Returns the parsed reply, or null on
		// any exception.
		JsonModel JManager = null;
		try {
			Long t = System.currentTimeMillis();
			String method = "app/init";
			String parem = "v=" + NetApi.V + "&t=" + t + "&deviceid=" + imei
					+ "&appid=" + appid + "&termcode=" + termcode
					+ "&role="+"normal";// 角色管理
			String url = method + "?" + parem;
			// The sign covers method plus parem only, and &sign is appended afterwards, following
			// the same ordering rule as ComURL.
			String strReturn = NetApi.getRequest(NetApi.URL + url + "&sign="
					+ CommonUtil.MD5crypt(method + parem + "SIGN_SALT_PLACEHOLDER"));
			JManager = NetApi.getJsonBean(strReturn);
			// A null result from getJsonBean makes isStatus throw, and the catch turns that into a
			// null return.
			if (JManager.isStatus()) {
				JSONObject jsonObject = new JSONObject(JManager.getData());
				// Nothing is committed until every required key has been read. If token, constants
				// or supported_login_method is missing, getString throws before commit and the
				// previously saved values stay.
				SharedPreferences.Editor edit = sp_sysuser.edit();
				edit.putString("token", jsonObject.getString("token"));
			    edit.putString("constants", jsonObject.getString("constants"));
				// _searchkey keeps the whole data object as text, so fields not copied out here
				// are still available from preferences.
				edit.putString("_searchkey", JManager.getData());
				String supported_login_method = jsonObject.getString("supported_login_method");
				edit.putString("supported_login_method", supported_login_method);

				// The title key is optional; its absence is swallowed so the remaining values
				// still commit.
				try {
					edit.putString("supported_login_method_title", jsonObject.getString("supported_login_method_title"));
				} catch ( Exception ex) {
				}
				// commit writes synchronously, so the new token is in place for the next ComURL
				// call once this returns.
				edit.commit();
			}
		} catch ( Exception e) {
			e.printStackTrace();
			JManager = null;
		}
		return JManager;
	}

	// 经理人列表
	public List<ProInfo> MProList(String company_id, int page, int size) {
		// Lists managers for a company via poi/manager and maps each item to ProInfo. Returns null
		// when the reply is missing, unsuccessful or malformed. org.json getString throws on a
		// missing key, so one incomplete item discards the whole page.
		JsonModel JManager;
		List<ProInfo> list;
		try {
			StringBuffer SbParem = new StringBuffer();
			SbParem.append("&page=" + page);
			SbParem.append("&size=" + size);
			SbParem.append("&company_id=" + company_id);

			String url = ComURL("poi/manager", SbParem.toString());
			// NetApi.URL is the base for most calls in this class; the path and query come from
			// ComURL.
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null == JManager) {
				return null;
			}
			if (JManager.isStatus()) {
				list = new ArrayList<ProInfo>();
				JSONObject jsonObject = new JSONObject(JManager.getData());
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					ProInfo bean = new ProInfo();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					bean.setId(jsonitem.getString("userid"));
					bean.setPoi(jsonitem.getString("poi"));
					bean.setName(jsonitem.getString("handle"));
					bean.setAvatar(jsonitem.getString("avatar"));
					bean.setDistance(jsonitem.getString("distance"));
					// distance_num is read as a long and stored as its decimal text, so 1500
					// becomes "1500". A non-numeric value throws and voids the page.
					bean.setDistance_num(jsonitem.getLong("distance_num") + "");
					bean.setCompany_name(jsonitem.getString("company_name"));
					bean.setBiz(jsonitem.getString("biz"));
					bean.setPoi_id(jsonitem.getString("poi_id"));

					// size and total describe the whole page, so every bean gets the same copy and
					// callers can read them from any element.
					bean.setSize(jsonObject.getInt("size"));
					bean.setTotal(jsonObject.getDouble("total"));
					bean.setIntroduct(jsonitem.getString("introduct"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	// 产品及网点列表
	public List<ProInfo> ProList(final String method, String keyword,
			String company_id, String product_subtype, String sort,
			String order, String distance, String bank_id, SearchModel info,
			int page, int size) {
		// Shared list call for several product, branch and manager endpoints. method is both the
		// API path and the switch that picks which item keys to read. Returns null on a missing or
		// failed reply or any parse error. A method with no branch still succeeds, but its beans
		// carry only poi_id, size and total.
		JsonModel JManager;
		List<ProInfo> list;
		try {
			StringBuffer SbParem = new StringBuffer();
			SbParem.append("&page=" + page);
			SbParem.append("&size=" + size);
			SbParem.append("&order=" + order);// 排序 asc 表示升序，desc表示降序
			SbParem.append("&sort=" + sort);// 排序
			SbParem.append("&keyword=" + URLEncoder.encode(keyword));
			// 信用卡添加参数
			if (method.equals("creditpop")) {
				SbParem.append("&bank_id=" + company_id);
				SpUtil spUtil = new SpUtil( mContext);
				SbParem.append("&favoritecard=" + spUtil.is_Credit_Name());
			} else {
				SbParem.append("&company_id=" + company_id);
			}

			// product_subtype is encoded, so a null value throws here and the method returns null.
			// keyword above follows the same rule.
			SbParem.append("&product_subtype=" + URLEncoder.encode( product_subtype));

			SbParem.append("&distance=" + distance);

			// Other methods send company_id and bank_id separately, with bank_id placed after
			// distance.
			if (!method.equals("creditpop")) {
				// 信用卡覆盖
				SbParem.append("&bank_id=" + bank_id);
			}

			// A SearchModel adds the bank filter set with type=bank. Its risk, guarantee and
			// saleforcity values are encoded; rank and mininvestor are not.
			if (info != null) {
				SbParem.append("&type=bank");
				SbParem.append("&rank=" + info.getRank());
				SbParem.append("&risk=" + URLEncoder.encode(info.getRisk()));
				SbParem.append("&mininvestor=" + info.getMininvestor());
				SbParem.append("&guarantee="
						+ URLEncoder.encode(info.getGuarantee()));

				SbParem.append("&saleforcity="
						+ URLEncoder.encode(info.getSaleforcity()));
			}

			String url = ComURL(method, SbParem.toString());
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null == JManager) {
				return null;
			}
			if (JManager.isStatus()) {
				list = new ArrayList<ProInfo>();
				JSONObject jsonObject = new JSONObject(JManager.getData());
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					ProInfo bean = new ProInfo();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					// Each branch reads only the keys its endpoint returns. Reading a key an
					// endpoint lacks would void the whole list, so a new method needs its own
					// branch.
					if (method.equals("creditpop")) {
						bean.setId(jsonitem.getString("id"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setCompany_id(jsonitem.getString("company_id"));
						bean.setCompany_short_name(jsonitem
								.getString("company_short_name"));
						bean.setImg(jsonitem.getString("img"));
						bean.setDistance(jsonitem.getString("distance"));
						bean.setTitle(jsonitem.getString("title"));
						bean.setCate_name(jsonitem.getString("cate_name"));
						bean.setPoi_id(jsonitem.getString("poi_id"));
						bean.setOrg(jsonitem.getString("org"));
						bean.setBank_id(jsonitem.getString("bank_id"));
						bean.setPhone(jsonitem.getString("phone"));
						// Credit items fill company_name from org, the same value already given to
						// setOrg.
						bean.setCompany_name(jsonitem.getString("org"));
					} else if (method.equals("bank")) {
						bean.setId(jsonitem.getString("id"));
						bean.setAddress(jsonitem.getString("address"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setPhone(jsonitem.getString("phone"));
						bean.setTitle(jsonitem.getString("title"));
						bean.setCompany_id(jsonitem.getString("company_id"));
						bean.setDistance_num(jsonitem
								.getLong("distance_num") + "");
						bean.setTitle(jsonitem.getString("title"));
						bean.setYearly_increment(jsonitem
								.getString("yearly_increment"));
						bean.setDistance(jsonitem.getString("distance"));
						bean.setCompany_name(jsonitem
								.getString("company_name"));
						bean.setName(jsonitem.getString("name"));
					} else if (method.equals("fund")) {
						// Fund items keep distance_num as the raw string, unlike the branches that
						// read it as a long.
						bean.setPoi_id(jsonitem.getString("poi_id"));
						bean.setName(jsonitem.getString("name"));
						bean.setAddress(jsonitem.getString("address"));
						bean.setPhone(jsonitem.getString("phone"));
						bean.setCompany_id(jsonitem.getString("company_id"));

						bean.setDistance(jsonitem.getString("distance"));
						bean.setDistance_num(jsonitem
								.getString("distance_num"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setId(jsonitem.getString("id"));
						// Fund replies use the camelCase keys companyName and monthlyIncrement.
						bean.setCompany_name(jsonitem.getString("companyName"));
						bean.setMonthlyIncrement(jsonitem.getString("monthlyIncrement"));

					} else if (method.equals("insurance")) {

						bean.setId(jsonitem.getString("id"));
						bean.setAddress(jsonitem.getString("address"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setPhone(jsonitem.getString("phone"));
						bean.setName(jsonitem.getString("name"));
						bean.setCompany_id(jsonitem.getString("company_id"));
						bean.setPrice(jsonitem.getString("price"));
						bean.setDistance_num(jsonitem
								.getLong("distance_num") + "");
						bean.setTitle(jsonitem.getString("title"));
						bean.setYearly_increment(jsonitem
								.getString("yearly_increment"));
						bean.setDistance(jsonitem.getString("distance"));
						bean.setCate_name(jsonitem.getString("cate_name"));

					} else if (method.equals("p2p")) {
						bean.setId(jsonitem.getString("id"));
						bean.setYearly_increment(jsonitem
								.getString("yearly_increment"));
						bean.setName(jsonitem.getString("name"));
						bean.setPrice(jsonitem.getString("price"));
						bean.setInvestPeriod(jsonitem
								.getString("investPeriod"));
						bean.setCompany_short_name(jsonitem
								.getString("company_short_name"));

					} else if (method.equals("poi/manager")
							|| method.equals("poi/loanManager")
							|| method.equals("poi/insuranceManager")
							|| method.equals("poi/securitiesManager")) {

						// All four manager endpoints share one item shape keyed by userid and
						// handle. company_name fills both the short and the full company name.
						bean.setId(jsonitem.getString("userid"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setName(jsonitem.getString("handle"));
						bean.setAvatar(jsonitem.getString("avatar"));
						bean.setDistance(jsonitem.getString("distance"));
						bean.setDistance_num(jsonitem
								.getLong("distance_num") + "");
						bean.setCompany_short_name(jsonitem
								.getString("company_name"));
						bean.setCompany_name(jsonitem
								.getString("company_name"));
						bean.setBiz(jsonitem.getString("biz"));

					}else if (method.equals("atm")) {
						bean.setId(jsonitem.getString("id"));
						bean.setName(jsonitem.getString("name"));
						bean.setBankName(jsonitem.getString("bankName"));
						// ATM items give the bank id under the key bankId, stored through
						// setBank_id.
						bean.setBank_id(jsonitem.getString("bankId"));
						bean.setPhone(jsonitem.getString("phone"));
						bean.setAddress(jsonitem.getString("address"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setDistance(jsonitem.getString("distance"));
						bean.setDistance_num(jsonitem
								.getLong("distance_num") + "");

					}else if (method.equals("groupon")) {
						bean.setId(jsonitem.getString("id"));
						bean.setName(jsonitem.getString("name"));
						bean.setCompany_id(jsonitem.getString("companyId"));
						bean.setCate_name(jsonitem.getString("cate"));
						bean.setSubCate(jsonitem.getString("subCate"));
						bean.setPhone(jsonitem.getString("phone"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setTitle(jsonitem.getString("title"));
						bean.setDistance(jsonitem.getString("distance"));
						bean.setDistance_num(jsonitem
								.getLong("distance_num") + "");
						bean.setOrg(jsonitem.getString("org"));
						bean.setPrice(jsonitem.getString("price"));
						bean.setShortDesc(jsonitem.getString("shortDesc"));
					}else if (method.equals("securities")) {
						bean.setName(jsonitem.getString("name"));
						bean.setCompany_id(jsonitem.getString("company_id"));
						// Securities store shortName through setShortDesc.
						bean.setShortDesc(jsonitem.getString("shortName"));
						bean.setPhone(jsonitem.getString("phone"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setDistance(jsonitem.getString("distance"));
						bean.setAddress(jsonitem.getString("address"));
						bean.setDistance_num(jsonitem
								.getLong("distance_num") + "");
						bean.setTradeCommission(jsonitem.getString("tradeCommission"));
					}

					// poi_id is read for every method after the branch. Any endpoint whose items
					// lack poi_id, p2p included, therefore yields null instead of a list.
					bean.setPoi_id(jsonitem.getString("poi_id"));

					bean.setSize(jsonObject.getInt("size"));
					bean.setTotal(jsonObject.getDouble("total"));
					list.add(bean);
				}
				// For the branch, manager, ATM and groupon style methods listed here, a non-blank
				// tips string in the reply replaces the static MainActivity.tips. An absent or
				// blank one leaves the last value in place. Other methods, such as creditpop, fund
				// and p2p, never touch it.
				if(("bank".equals(method) ||
						"securities".equals(method) ||
						"insurance".equals(method) ||
						"atm".equals(method) ||
						"groupon".equals(method) ||
						"poi/manager".equals(method)
						|| method.equals("poi/loanManager")
						|| method.equals("poi/insuranceManager")
						|| method.equals("poi/securitiesManager"))
					&& jsonObject.has("tips")){
					String tips = jsonObject.getString("tips");
					if(tips != null &&(!"".equals(tips.trim())))
						MainActivity.tips = tips;
				}
			} else {
				list = null;
			}

		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	// 基金销售
	public List<ProInfo> listSaleChannelsByProductId(String id, int page,
			int size) {
		// Lists the sale channels for one fund product. The inner try keeps a JSON error in the
		// items from reaching the outer catch, but both paths end in a null return. A null parsed
		// reply throws at isStatus and is caught the same way.
		JsonModel JManager;
		List<ProInfo> list;
		try {
			String url = ComURL("fund/listSaleChannelsByProductId",
					"&productId=" + id + "&page=" + page + "&size=" + size);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (JManager.isStatus()) {
				list = new ArrayList<ProInfo>();

				try {
					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");

					for (int i = 0; i < jsonArray.length(); i++) {
						ProInfo bean = new ProInfo();
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						bean.setId(jsonitem.getString("id"));
						bean.setPoi_id(jsonitem.getString("poi_id"));
						bean.setName(jsonitem.getString("name"));
						bean.setAddress(jsonitem.getString("address"));
						bean.setPhone(jsonitem.getString("phone"));
						// logo_img maps to img and short_name to company_name. distance_num stays
						// a string, as in the fund branch of ProList.
						bean.setImg(jsonitem.getString("logo_img"));
						bean.setCompany_name(jsonitem.getString("short_name"));

						bean.setDistance(jsonitem.getString("distance"));
						bean.setDistance_num(jsonitem
								.getString("distance_num"));
						bean.setPoi(jsonitem.getString("poi"));

						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));

						list.add(bean);
					}
				} catch ( Exception e) {
					list = null;
				}
			} else {
				list = null;
			}

		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	// ======发现==========
	public List<ProInfo> promote(int page, int size) {
		JsonModel JManager;
		List<ProInfo> list;
		try {
			// Reuses the creditpop endpoint with type=promote. It reads the same item shape as
			// ProList's credit branch, without org, bank_id, phone and company_name.
			String url = ComURL("creditpop", "&type=promote&page=" + page
					+ "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (JManager.isStatus()) {
				list = new ArrayList<ProInfo>();
				JSONObject jsonObject = new JSONObject(JManager.getData());
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					ProInfo bean = new ProInfo();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					bean.setId(jsonitem.getString("id"));
					bean.setPoi(jsonitem.getString("poi"));
					bean.setCompany_id(jsonitem.getString("company_id"));
					bean.setCompany_short_name(jsonitem
							.getString("company_short_name"));
					bean.setImg(jsonitem.getString("img"));
					bean.setDistance(jsonitem.getString("distance"));
					bean.setTitle(jsonitem.getString("title"));
					bean.setCate_name(jsonitem.getString("cate_name"));
					bean.setPoi_id(jsonitem.getString("poi_id"));
					bean.setSize(jsonObject.getInt("size"));
					bean.setTotal(jsonObject.getDouble("total"));

					list.add(bean);
				}
			} else {

				list = null;
			}
		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	

	/**
	 * 获得公司列表
	 * 
	 * @param page
	 * @param size
	 * @param company_id
	 * @param type_id
	 * @return
	 */
	public Result_companyList companyList(int page, int size,
			String company_id, String type_id) {
		// Unlike the JSON-walking lists, this and the other Result_ methods hand the whole reply
		// to JsonParser for the given class. ComURL runs outside the try, so an exception there,
		// such as a null city in URLEncoder, reaches the caller. A failed request or parse prints
		// its trace and returns null.
		Result_companyList bean = null;
		String url = ComURL("companylist", "&page=" + page + "&size=" + size
				+ "&company_id=" + company_id + "&type_id=" + type_id);
		try {
			String strReturn = NetApi.getRequest(NetApi.URL_1 + url);
			// Both empty and null replies skip parsing. The empty check comes first, but
			// "".equals(null) is false, so the null check still runs.
			if (!"".equals(strReturn) && strReturn != null)
				bean = JsonParser.getInstance().revertJsonToObj(strReturn,
						Result_companyList.class);
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 微信支付统一下单
	 * 
	 * @param product_id
	 * @param product_name
	 * @param product_price
	 * @return
	 */
	public String wxpayUnifiedorder(String product_id, String product_name,
			String product_payload, String product_price, String userid) {
		// Returns the raw reply text for the caller to parse, or an empty string when the request
		// throws. Name, payload and price are encoded; product_id and userid go out as given.
		String url = ComURL("wxpay/unifiedorder", "&product_id=" + product_id
				+ "&product_name=" + URLEncoder.encode(product_name)
				+ "&product_payload=" + URLEncoder.encode(product_payload)
				+ "&product_price=" + URLEncoder.encode(product_price)
				+ "&userid=" + userid);
		String strReturn = "";
		try {
			strReturn = NetApi.getRequest(NetApi.URL + url);
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * 查询微信支付订单
	 * 
	 * @param order_id
	 * @return
	 */
	public String wxpayQuery_order(String order_id) {
		// Returns the raw reply text, or an empty string on failure, so callers cannot tell a
		// failed request from an empty body.
		String url = ComURL("wxpay/query_order", "&order_id=" + order_id);
		String strReturn = "";
		try {
			strReturn = NetApi.getRequest(NetApi.URL + url);
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * 查询alipay支付订单
	 * 
	 * @param order_id
	 * @return
	 */
	public String alipayQuery_order(String tn, String order_id) {
		// Same raw-text contract as wxpayQuery_order, with tn sent alongside order_id.
		String url = ComURL("alipay/query_order", "&tn=" + tn + "&order_id="
				+ order_id);
		String strReturn = "";
		try {
			strReturn = NetApi.getRequest(NetApi.URL + url);
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * 查询unionpay支付订单
	 * 
	 * @param tn
	 * @return
	 */
	public String unionpayQuery_order(String tn, String order_id) {
		// Same raw-text contract; tn and order_id are sent unencoded.
		String url = ComURL("unionpay/query_order", "&tn=" + tn + "&order_id="
				+ order_id);
		String strReturn = "";
		try {
			strReturn = NetApi.getRequest(NetApi.URL + url);
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * 侧边栏的菜单
	 */
	public Result_leftMenu leftMenu() {
		Result_leftMenu bean = null;
		// An empty parem still gets the full shared parameter set and sign from ComURL.
		String url = ComURL("app/left_menu", "");
		try {
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			if (!"".equals(strReturn) && strReturn != null) {
				bean = JsonParser.getInstance().revertJsonToObj(strReturn,
						Result_leftMenu.class);

			}

		} catch ( Exception e) {
			e.printStackTrace();
		}

		return bean;
	}

	/**
	 * 行情
	 * 
	 * @return
	 */
	public Result_dollars dollars() {
		Result_dollars bean = null;
		// Follows the leftMenu pattern for the dollars endpoint and returns null when the reply is
		// empty or unparsable.
		String url = ComURL("dollars", "");
		try {
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			if (!"".equals(strReturn) && strReturn != null) {
				bean = JsonParser.getInstance().revertJsonToObj(strReturn,
						Result_dollars.class);
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 详情每页显示的数据
	 * 
	 * @param page
	 * @param size
	 * @param id
	 * @param poi_id
	 * @return
	 */
	public Result_detail detail(int page, int size, String id, String poi_id) {
		Result_detail bean = null;
		// Sent to NetApi.URL_1, like companyList, specialList, type and company. The other Result_
		// calls use NetApi.URL.
		String url = ComURL("detail", "&page=" + page + "&size=" + size
				+ "&id=" + id + "&poi_id=" + poi_id);
		try {
			String strReturn = NetApi.getRequest(NetApi.URL_1 + url);
			if (!"".equals(strReturn) && strReturn != null) {
				bean = JsonParser.getInstance().revertJsonToObj(strReturn,
						Result_detail.class);
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 列表，用于公司的展示
	 * 
	 * @param page
	 * @param size
	 * @param company_id
	 * @param order
	 * @param sort
	 * @param type_id
	 * @return
	 */
	public Result_specialList specialList(int page, int size,
			String company_id, String order, String sort, String type_id) {
		Result_specialList bean = null;
		// Parameters go out in the order page, size, company_id, order, sort, type_id, all
		// unencoded.
		String url = ComURL("list", "&page=" + page + "&size=" + size
				+ "&company_id=" + company_id + "&order=" + order + "&sort="
				+ sort + "&type_id=" + type_id);
		try {
			String strReturn = NetApi.getRequest(NetApi.URL_1 + url);
			if (!"".equals(strReturn) && strReturn != null) {
				bean = JsonParser.getInstance().revertJsonToObj(strReturn,
						Result_specialList.class);
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 类型
	 * 
	 * @param page
	 * @param size
	 * @return
	 */
	public Result_type type(int page, int size) {
		Result_type bean = null;
		String url = ComURL("type", "&page=" + page + "&size=" + size);
		try {
			String strReturn = NetApi.getRequest(NetApi.URL_1 + url);
			if (!"".equals(strReturn) && strReturn != null) {
				bean = JsonParser.getInstance().revertJsonToObj(strReturn,
						Result_type.class);
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * 获得公司列表
	 * 
	 * @param page
	 * @param size
	 * @param typeID
	 * @return
	 */
	public Result_company company(int page, int size, String typeID) {
		Result_company bean = null;
		String url = ComURL("company", "&page=" + page + "&size=" + size
				+ "&type_id=" + typeID);
		try {
			String strReturn = NetApi.getRequest(NetApi.URL_1 + url);
			if (!"".equals(strReturn) && strReturn != null) {
				bean = JsonParser.getInstance().revertJsonToObj(strReturn,
						Result_company.class);
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	// 排行榜
	public List<BankInfo> Pro_List(String method, String sort, int page,
			int size) {
		// Ranking list for any endpoint passed as method, always sorted ascending by sort. A null
		// parsed reply returns null at once. A failed status or a parse error also gives null.
		JsonModel JManager;
		List<BankInfo> list;
		try {
			String url = ComURL(method, "&sort=" + sort + "&order=asc"
					+ "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<BankInfo>();
					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						BankInfo bean = new BankInfo();
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						bean.setId(jsonitem.getString("id"));
						bean.setTitle(jsonitem.getString("title"));
						bean.setPoi(jsonitem.getString("poi"));
						bean.setYearly_increment(jsonitem
								.getString("yearly_increment"));
						bean.setAddress(jsonitem.getString("address"));
						bean.setPhone(jsonitem.getString("phone"));
						bean.setDistance(jsonitem.getString("distance"));

						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));

						list.add(bean);
					}
				} else {
					list = null;
				}
			} else {
				return null;
			}
		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	// P2P
	public List<P2PInfo> P2PList(String sort, int page, int size) {
		JsonModel JManager;
		List<P2PInfo> list;
		try {
			// Reads p2p items into P2PInfo with the same keys as ProList's p2p branch, but does
			// not require poi_id.
			String url = ComURL("p2p", "&sort=" + sort + "&order=asc"
					+ "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<P2PInfo>();
					JSONObject jsonObject = new JSONObject(JManager.getData());

					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						P2PInfo bean = new P2PInfo();
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						bean.setId(jsonitem.getString("id"));
						bean.setName(jsonitem.getString("name"));
						bean.setYearly_increment(jsonitem
								.getString("yearly_increment"));
						bean.setCompany_short_name(jsonitem
								.getString("company_short_name"));
						bean.setInvestPeriod(jsonitem
								.getString("investPeriod"));
						bean.setPrice(jsonitem.getString("price"));
						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {
					list = null;
				}
			} else {
				return null;
			}
		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	// 详情
	public JsonModel detail(String method, String id, String poi_id) {
		JsonModel JManager = null;
		try {
			// Detail calls return the parsed JsonModel unchecked, so callers must test for null
			// and then isStatus. The path is method + /detail; for example, bank gives
			// bank/detail, the same path Bank_detail uses.
			String url = ComURL(method + "/detail", "&id=" + id + "&poi_id="
					+ poi_id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}

		return JManager;
	}

	// 银行详情
	public JsonModel Bank_detail(String id) {
		JsonModel JManager = null;
		try {
			// Uses the same path as detail with method bank, but sends no poi_id.
			String url = ComURL("bank/detail", "&id=" + id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}

		return JManager;
	}

	// 信用卡详情
	public JsonModel Credit_detai(String id) {
		JsonModel JManager = null;
		try {
			// Calls credit/detail, so detail with method creditpop would reach a different path,
			// creditpop/detail.
			String url = ComURL("credit/detail", "&id=" + id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 保险详情
	public JsonModel Insurance_detail(String id) {
		JsonModel JManager = null;
		try {
			String url = ComURL("insurance/detail", "&id=" + id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 搜索
	public List<BankInfo> Search(String keyword, String type, String rank,
			String risk, String mininvestor, String guarantee,
			String saleforcity, int page, int size) {
		JsonModel JManager;
		List<BankInfo> list;
		try {
			// Search sends its own fixed order=asc. keyword, risk, guarantee and saleforcity are
			// encoded, so a null in any of them throws and gives null. Items map to BankInfo the
			// same way as in Pro_List.
			String url = ComURL("search",
					"&keyword=" + URLEncoder.encode(keyword) + "&type=" + type
							+ "&rank=" + rank + "&risk="
							+ URLEncoder.encode(risk) + "&mininvestor="
							+ mininvestor + "&guarantee="
							+ URLEncoder.encode(guarantee) + "&saleforcity="
							+ URLEncoder.encode(saleforcity) + "&order=asc"
							+ "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null == JManager) {
				return null;
			}
			if (JManager.isStatus()) {
				list = new ArrayList<BankInfo>();

				JSONObject jsonObject = new JSONObject(JManager.getData());
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					BankInfo bean = new BankInfo();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					bean.setId(jsonitem.getString("id"));
					bean.setTitle(jsonitem.getString("title"));
					bean.setPoi(jsonitem.getString("poi"));
					bean.setYearly_increment(jsonitem
							.getString("yearly_increment"));
					bean.setAddress(jsonitem.getString("address"));
					bean.setPhone(jsonitem.getString("phone"));
					bean.setDistance(jsonitem.getString("distance"));

					bean.setSize(jsonObject.getInt("size"));
					bean.setTotal(jsonObject.getDouble("total"));

					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	// 3rd 登陆注册
	public JsonModel User_Reg3rd(String uid, String username, String avatar,
			String role, String from, String transfer, String mobile,
			String code, String sms_id, String unionid) {
		JsonModel JManager = null;
		try {
			// The third-party uid is sent as openid. Only username is encoded, so avatar and the
			// other values go out as given. role is sent after ComURL's own role=normal.
			String url = ComURL("user/reg3rd", "&openid=" + uid + "&username="
					+ URLEncoder.encode(username) + "&avatar=" + avatar
					+ "&role=" + role + "&from=" + from + "&transfer="
					+ transfer + "&mobile=" + mobile + "&code=" + code
					+ "&sms_id=" + sms_id + "&unionid=" + unionid);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 登陆
	public JsonModel User_Login(String username, String password, String transfer) {
		JsonModel JManager = null;
		try {
			// Sends _role as the role parameter next to ComURL's role=normal; with _role set to
			// normal, both carry the same value.
			String url = ComURL("user/login", "&username=" + username
					+ "&password=" + password + "&role=" + _role + "&transfer="
					+ transfer);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 退出
	public JsonModel User_Logout() {
		JsonModel JManager = null;
		try {
			// Does not clear the uid or sid held by this instance or stored in login_user. Later
			// calls from the same object still carry them.
			String url = ComURL("user/logout", "");
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 注册
	public JsonModel User_Reg(String mobile, String password, String nickname,
			String code, String tuimobile, String role, String sms_id) {
		JsonModel JManager = null;
		try {

			// tuimobile is sent under the name tui_mobile, and only nickname is encoded.
			String url = ComURL("user/reg", "&mobile=" + mobile
					+ "&tui_mobile=" + tuimobile + "&password=" + password
					+ "&code=" + code + "&role=" + role + "&nickname="
					+ URLEncoder.encode(nickname) + "&sms_id=" + sms_id);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 收藏列表
	public List<Favorite> Favorite(String type, int page, int size) {
		JsonModel JManager;
		List<Favorite> list;
		try {
			// Unlike most lists, a parse failure here prints its trace before returning null.
			String url = ComURL("favorite", "&type=" + type + "&page=" + page
					+ "&size=" + size);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<Favorite>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						Favorite bean = new Favorite();
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						bean.setUserid(jsonitem.getString("userid"));// 用户id
						bean.setEntitytype(jsonitem.getString("entitytype"));// 实体类型
						bean.setEntityid(jsonitem.getString("entityid"));// 实体id
						bean.setNouserevents(jsonitem.getString("nouserevents"));
						bean.setSubtype(jsonitem.getString("subtype"));// 子类型
						bean.setName(jsonitem.getString("name"));// 收藏名称
						bean.setType(jsonitem.getString("type") == null ? ""
								: jsonitem.getString("type"));// 类型
						bean.setType_id(jsonitem.getString("type_id"));// 类型id
						bean.setPoi_id(jsonitem.getString("poi_id"));// 地理位置id
						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {
					list = null;
				}
			} else {
				return null;
			}
		} catch ( Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	// 添加到收藏
	public JsonModel Favorite_Add(String type, String id, String name,
			String subtype, String poi_id) {
		JsonModel JManager = null;
		try {
			// name and subtype are encoded. poi_id is sent only when adding, not by Favorite_Del.
			String url = ComURL("favorite/add", "&type=" + type + "&id=" + id
					+ "&name=" + URLEncoder.encode(name) + "&subtype="
					+ URLEncoder.encode(subtype) + "&poi_id=" + poi_id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 取消收藏
	public JsonModel Favorite_Del(String type, String id, String name,
			String subtype) {
		JsonModel JManager = null;
		try {
			String url = ComURL("favorite/del", "&type=" + type + "&id=" + id
					+ "&name=" + URLEncoder.encode(name) + "&subtype="
					+ URLEncoder.encode(subtype));
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 第三方返回openid判断是绑定过
	public JsonModel is_the3rd_bind_mobile(String openid) {
		JsonModel JManager = null;
		try {
			// Asks whether a third-party openid already has a mobile number bound; the reply is
			// returned unchecked.
			String url = ComURL("user/is_the3rd_bind_mobile", "&openid="
					+ openid);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 获得切换城市列表
	public JsonModel Poi_Citys(String city, String province, int page, int size) {
		JsonModel JManager = null;
		try {
			// city is encoded but province is not. ComURL already adds a city parameter from
			// CsqApplication.city, so the query carries city twice: the current location's value
			// first, then this argument.
			String url = ComURL("poi/citys", "&city=" + URLEncoder.encode(city) + "&province="
					+ province + "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	public String ComURL_wap(String method) {
		// Builds only a query string, without method or ?, for callers that form their own URL.
		// Its sign differs from ComURL's: it is the MD5 of version, method, timestamp and token
		// joined in that order, placed right after t, so the later parameters are not covered.
		// Example: version V, method m, t 1000 and token k sign the text V + m + 1000 + k.
		StringBuffer SbURL = new StringBuffer();
		SbURL.append("v=" + NetApi.V);// 版本
		Long t = System.currentTimeMillis();
		SbURL.append("&t=" + t);
		SbURL.append("&sign="
				+ CommonUtil.MD5crypt(NetApi.V + method + t
						+ sp_sysuser.getString("token", "")));// sign
		SbURL.append("&deviceid=" + imei);
		SbURL.append("&appid=" + appid);
		SbURL.append("&termcode=" + termcode);
		SbURL.append("&uid=" + _uid);

		SbURL.append("&user=" + URLEncoder.encode(_user));
		SbURL.append("&sid=" + _sid);

		// Role comes from SpUtil.isRole rather than the fixed normal that ComURL sends, and poi is
		// always included.
		SbURL.append("&role=" + new SpUtil( mContext).isRole());// 角色
		SbURL.append("&poi=" + CsqApplication.lon + "," + CsqApplication.lat);
		SbURL.append("&city=" + URLEncoder.encode(CsqApplication.city));
		return SbURL.toString();
	}

	/**
	 * 公司列表
	 * 
	 * @param type
	 * @param keyword
	 * @param page
	 * @param size
	 * @return
	 */
	public List<ComModel> company(String type, String keyword, int page,
			int size) {
		JsonModel JManager;
		List<ComModel> list;
		try {
			// The path is type + _company, so bank gives bank_company. Items map to ComModel id
			// and name, plus the page size and total.
			String url = ComURL(type + "_company", "&keyword=" + URLEncoder.encode(keyword)
					+ "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null == JManager) {
				return null;
			}
			if (JManager.isStatus()) {
				list = new ArrayList<ComModel>();

				JSONObject jsonObject = new JSONObject(JManager.getData());
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					ComModel bean = new ComModel();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					bean.setId(jsonitem.getString("id"));
					bean.setName(jsonitem.getString("name"));
					bean.setSize(jsonObject.getInt("size"));
					bean.setTotal(jsonObject.getDouble("total"));
					list.add(bean);
				}
			} else {
				list = null;
			}

		} catch ( Exception e) {
			list = null;
		}

		return list;
	}

	/**
	 * 用户的订单列表
	 * 
	 * @param type_id
	 * @param page
	 * @param size
	 * @return
	 */
	public List<OrderModel> Orders_Index(String type_id, int page, int size) {
		JsonModel JManager;
		List<OrderModel> list;
		try {
			// Filters orders by the current user: as userid normally, or as dst_userid when _role
			// is manager. Example: _uid 42 as a normal user sends &userid=42.
			String parem = "userid";
			if (_role.equals("manager")) {
				parem = "dst_userid";
			}
			String url = ComURL("orders", "&" + parem + "=" + _uid
					+ "&type_id=" + type_id + "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<OrderModel>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						OrderModel bean = new OrderModel();
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						bean.setId(jsonitem.getString("id"));
						// type_id is copied from the argument into each bean, not read from the
						// reply.
						bean.setType_id(type_id);
						bean.setCdate(jsonitem.getString("cdate"));
						bean.setUserid(jsonitem.getString("userid"));
						bean.setPtype_name(jsonitem.getString("ptype_name"));
						bean.setPtype_id(jsonitem.getString("ptype_id"));
						bean.setPsubtype(jsonitem.getString("psubtype"));
						bean.setMemo(jsonitem.getString("memo"));
						bean.setVoice(jsonitem.getString("voice"));
						bean.setVoice_seconds(jsonitem
								.getString("voice_seconds"));
						bean.setCity(jsonitem.getString("city"));
						bean.setCompany_name(jsonitem
								.getString("company_name"));
						bean.setCompany_id(jsonitem.getString("company_id"));
						bean.setResponses(jsonitem.getString("responses"));
						bean.setStatus(jsonitem.getString("status"));

						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));

						list.add(bean);
					}
				} else {
					list = null;
				}
			} else {
				return null;
			}

		} catch ( Exception e) {
			list = null;
		}

		return list;
	}

	/**
	 * 删除订单
	 * 
	 * @param id
	 *            订单id
	 * @return
	 */
	public JsonModel Orders_Del(String id) {
		JsonModel JManager = null;
		try {
			String url = ComURL("orders/del", "&id=" + id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}

		return JManager;
	}

	public JsonModel Orders_Add(String fileName, String type_id,
			String ptype_id, String company_id, String company_name,
			String memo, String voice_seconds, String psubtype) {
		JsonModel JManager = null;
		try {
			// Posts an order as a multipart form. ComURL signs only the shared query with an empty
			// parem, so none of the form fields below are covered by the sign.
			String parem = "";
			String method = "orders/add";
			String url = NetApi.URL + ComURL(method, parem);
			List<BasicNameValuePair> bvp = new ArrayList<BasicNameValuePair>();
			bvp.add(new BasicNameValuePair("type_id", type_id));
			bvp.add(new BasicNameValuePair("ptype_id", ptype_id));
			bvp.add(new BasicNameValuePair("company_id", company_id));
			bvp.add(new BasicNameValuePair("company_name", company_name));
			bvp.add(new BasicNameValuePair("memo", memo));
			bvp.add(new BasicNameValuePair("voice_seconds", voice_seconds));
			bvp.add(new BasicNameValuePair("psubtype", psubtype));
			// Location, city and address come from CsqApplication at call time, not from the
			// arguments.
			bvp.add(new BasicNameValuePair("poi", CsqApplication.lon + ","
					+ CsqApplication.lat));
			bvp.add(new BasicNameValuePair("city", CsqApplication.city));
			bvp.add(new BasicNameValuePair("address", CsqApplication.address));

			// The file at fileName goes under the field voice. The last argument is null because
			// the audio comes from a file; the byte-array uploads below pass an empty name and
			// bytes instead.
			String strReturn = NetApi.HttpPost(url, bvp, fileName, "voice",
					null);
			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {

		}
		return JManager;
	}

	/**
	 * 订单详情
	 * 
	 * @param id
	 * @return
	 */
	public JsonModel Orders_Detail(String id) {
		JsonModel JManager = null;
		try {
			String method = "orders/detail";
			String parem = "&id=" + id;
			String url = ComURL(method, parem);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}

		return JManager;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public JsonModel User_Detail(String userid) {
		JsonModel JManager = null;
		try {
			// An empty userid asks for the logged-in user by sending _uid. A null userid throws in
			// equals, so the method returns null without a request.
			String url = ComURL("user/detail",
					"&userid=" + (userid.equals("") ? _uid : userid));
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 设置基本资料(账户设置)：昵称，邮箱，性别
	 * 
	 * @param handle
	 * @param email
	 * @param gender
	 * @return
	 */
	public JsonModel User_Set(String handle, String email, String gender) {
		JsonModel JManager = null;
		try {
			// All three values are encoded, so none may be null; a null makes the call return null
			// without a request.
			String url = ComURL("user/set", "&handle=" + URLEncoder.encode(handle) + "&email="
					+ URLEncoder.encode(email) + "&gender=" + URLEncoder.encode(gender));

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	public JsonModel User_Avatar(byte[] data) {
		JsonModel JManager = null;
		try {
			String parem = "";
			String method = "user/avatar";
			String url = NetApi.URL + ComURL(method, parem);
			// Uploads raw image bytes under the field avatar with no other form fields. The sign
			// covers only the shared query.
			String strReturn = NetApi.HttpPost(url, null, "", "avatar", data);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	public JsonModel post_iamge(byte[] data) {
		JsonModel JManager = null;
		try {
			String parem = "";
			String method = "chats/add_photo";
			String url = NetApi.URL + ComURL(method, parem);

			// Same upload pattern as User_Avatar, sent to chats/add_photo under the field photo.
			String strReturn = NetApi.HttpPost(url, null, "", "photo", data);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	public JsonModel User_Modifypwd(String oldpwd, String newpwd) {
		JsonModel JManager = null;
		try {

			String url = ComURL("user/modifypwd", "&oldpwd=" + oldpwd
					+ "&newpwd=" + newpwd);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 聊天进入聊天头部
	 * 
	 */
	public JsonModel Chats_Get_By_Product_Id(String product_id,
			String ptype_id, String dst_userid) {
		JsonModel JManager = null;
		try {

			// user_id is always this instance's _uid, while product, type and destination user
			// come from the caller.
			String url = ComURL("chats/get_by_product_id", "&product_id="
					+ product_id + "&ptype_id=" + ptype_id + "&dst_userid="
					+ dst_userid + "&user_id=" + _uid);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 根据聊天id获取聊天，修改聊天获取
	 * 
	 * @param chat_id
	 * @return
	 */
	public JsonModel Get_by_chat_id(String chat_id) {
		JsonModel JManager = null;
		try {

			String url = ComURL("chats/get_by_chat_id", "&chat_id=" + chat_id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 根据订单id和接受用户ID获取聊天
	 * 
	 * @param order_id
	 * @param dst_userid
	 * @return
	 */
	public JsonModel Get_by_order_id(String order_id, String dst_userid) {
		JsonModel JManager = null;
		try {

			// dst_userid is sent before order_id; neither is encoded, and the reply is returned
			// unchecked.
			String url = ComURL("chats/get_by_order_id", "&dst_userid="
					+ dst_userid + "&order_id=" + order_id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 根据接受用户ID获取聊天
	 * 
	 * @param dst_userid
	 * @return
	 */
	public JsonModel Get_by_dst_userid(String dst_userid) {
		JsonModel JManager = null;
		try {

			String url = ComURL("chats/get_by_dst_userid", "&dst_userid="
					+ dst_userid);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 添加,删除，黑名单
	 * 
	 */
	public JsonModel contacts(String params, String cuserid) {
		JsonModel JManager = null;
		try {

			// params is appended to contacts/ as the path and selects the action; the target user
			// goes as cuserid.
			String url = ComURL("contacts/" + params, "&cuserid=" + cuserid);
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 获取code
	 * 
	 * @param mobile
	 * @param captcha_code
	 *            图片验证码
	 * @return
	 */
	public JsonModel send_code(String mobile, String captcha_code,
			String VerifyId) {
		// Parses the reply itself instead of using NetApi.getJsonBean. It always returns a
		// JsonModel, never null; on any error the fields that were not yet set stay unset. It also
		// stores the reply's code and message in the static code and msg.
		JsonModel jsonBean = new JsonModel();
		try {
			String url = ComURL("sms_log/send_code", "&mobile=" + mobile
					+ "&captcha_code=" + captcha_code);
			// getRequest_sendCode receives VerifyId and the context in addition to the URL; the
			// image captcha goes in the query as captcha_code.
			String strReturn = NetApi.getRequest_sendCode(NetApi.URL + url,
					VerifyId, mContext);

			JSONObject jsonObject = new JSONObject(strReturn.toString());
			jsonBean.setStatus(jsonObject.getBoolean("success"));
			jsonBean.setMessage(jsonObject.getString("message"));
			jsonBean.setCode(jsonObject.getString("code"));

			code = jsonBean.getCode();
			msg = jsonBean.getMessage();

			// data is kept on success, and also on a failure whose code is 504; any other failure
			// leaves data unset. If data is missing or not an object, getJSONObject throws after
			// code and msg were already stored.
			if (jsonBean.isStatus()) {

				JSONObject Json = jsonObject.getJSONObject("data");
				jsonBean.setData(Json.toString());

			} else {
				if (!jsonBean.isStatus()
						&& jsonBean.getCode().equals("504")) {
					JSONObject Json = jsonObject.getJSONObject("data");
					jsonBean.setData(Json.toString());

				}
			}

		} catch ( Exception e) {
			e.printStackTrace();
		}

		return jsonBean;
	}

	/**
	 * 获取code
	 * 
	 * @param mobile
	 * @param captcha_code
	 * @return
	 */
	public JsonModel send_code_ci(String mobile, String captcha_code,
			String VerifyId) {
		// Uses the same parsing, 504 rule and static fields as send_code, against cio/send_code.
		JsonModel jsonBean = new JsonModel();
		try {
			String url = ComURL("cio/send_code", "&mobile=" + mobile
					+ "&captcha_code=" + captcha_code);
			String strReturn = NetApi.getRequest_sendCode(NetApi.URL + url,
					VerifyId, mContext);
			JSONObject jsonObject = new JSONObject(strReturn.toString());
			jsonBean.setStatus(jsonObject.getBoolean("success"));
			jsonBean.setMessage(jsonObject.getString("message"));
			jsonBean.setCode(jsonObject.getString("code"));
			code = jsonBean.getCode();
			msg = jsonBean.getMessage();
			if (jsonBean.isStatus()) {

				JSONObject Json = jsonObject.getJSONObject("data");

				jsonBean.setData(Json.toString());

			} else {
				if (!jsonBean.isStatus()
						&& jsonBean.getCode().equals("504")) {
					JSONObject Json = jsonObject.getJSONObject("data");

					jsonBean.setData(Json.toString());

				}
			}

		} catch ( Exception e) {
			e.printStackTrace();
		}

		return jsonBean;
	}

	public JsonModel check_code_and_reg(String sms_id, String code) {
		JsonModel JManager = null;
		try {

			// Checks the SMS code identified by sms_id; the reply is returned unchecked.
			String url = ComURL("sms_log/check_code_and_reg", "&sms_id="
					+ sms_id + "&code=" + code);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}

		return JManager;
	}

	public JsonModel user_rebind(String sms_id, String code, String newmobile) {
		JsonModel JManager = null;
		try {

			// sms_id and code come from a prior send_code reply flow; newmobile is sent unencoded.
			String url = ComURL("user/rebind", "&sms_id=" + sms_id + "&code="
					+ code + "&newmobile=" + newmobile);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}

		return JManager;
	}

	// 重置密码
	public JsonModel user_resetpwd(String mobile, String sms_id, String code,
			String newpwd1, String newpwd2) {
		JsonModel JManager = null;
		try {

			// Both copies of the new password are sent as newpwd1 and newpwd2; no check that they
			// match is made here.
			String url = ComURL("user/resetpwd", "&mobile=" + mobile
					+ "&sms_id=" + sms_id + "&code=" + code + "&newpwd1="
					+ newpwd1 + "&newpwd2=" + newpwd2);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}

		return JManager;
	}

	// 个人账户常用找银行---支持银行(我的信息)
	public List<CompanyInfo> company(String method, int pageIndex) {
		JsonModel jsonBean;
		List<CompanyInfo> listModels;
		try {
			// Maps the caller's name to a path: bank_company and fund_company both go to
			// bank_company/index2, fund2_company goes to fund/listSaleChannels, and any other name
			// is used as is. Only page is sent, with no size.
			if (method.equals("bank_company")
					|| method.equals("fund_company")) {
				method = "bank_company/index2";
			} else if (method.equals("fund2_company")) {
				method = "fund/listSaleChannels";
			}

			String url = ComURL(method, "&page=" + pageIndex);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			jsonBean = NetApi.getJsonBean(strReturn);
			// A null parsed reply throws here and returns null through the catch.
			if (jsonBean.isStatus()) {
				listModels = new ArrayList<CompanyInfo>();
				JSONObject ob = new JSONObject(jsonBean.getData());
				JSONArray jsonArray = ob.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					CompanyInfo model = new CompanyInfo();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					model.setId(jsonitem.getString("id"));
					model.setName(jsonitem.getString("name"));
					listModels.add(model);
				}
			} else {
				listModels = null;
			}
		} catch ( Exception e) {
			listModels = null;
		}

		return listModels;
	}

	// 微语音发布
	public JsonModel add_voice(String fileName, String voice_seconds) {
		JsonModel JManager = null;
		try {
			String parem = "";
			String method = "chats/add_voice";
			String url = NetApi.URL + ComURL(method, parem);
			// Uploads the audio file under the field voice, with voice_seconds as its only form
			// field.
			List<BasicNameValuePair> bvp = new ArrayList<BasicNameValuePair>();
			bvp.add(new BasicNameValuePair("voice_seconds", voice_seconds));

			String strReturn = NetApi.HttpPost(url, bvp, fileName, "voice",
					null);
			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	// 返回 [公司信息, 产品列表]
	public Object[] products(String method, String company_id, String poi_id,
			String bank_id, String product_subtype, String sort, int page, int size) {
		JsonModel JManager;
		// Returns a two-slot array [company header ProInfo, List<ProInfo>] and never null. On any
		// failure both slots stay null, so callers check object[0] or object[1], not the array
		// itself.
		Object[] object = new Object[2];
		try {
			String _method = method;
			// The path is method + /products, except poi/manager, which is used unchanged.
			if (!_method.equals("poi/manager")) {
				_method = method + "/products";
			}

			String url = ComURL(_method, "&company_id=" + company_id
					+ "&poi_id=" + poi_id + "&bank_id=" + bank_id
					+ "&product_subtype=" + product_subtype + "&sort=" + sort
					+ "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					List<ProInfo> list = new ArrayList<ProInfo>();
					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						ProInfo bean = new ProInfo();
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						// Only these six methods get item fields; any other method yields beans
						// with just size and total.
						if (method.equals("bank")) {
							bean.setId(jsonitem.getString("id"));
							bean.setName(jsonitem.getString("name"));
							bean.setYearly_increment(jsonitem
									.getString("yearly_increment"));
						} else if (method.equals("insurance")) {
							bean.setId(jsonitem.getString("id"));
							bean.setName(jsonitem.getString("name"));
							bean.setPrice(jsonitem.getString("price"));
						} else if (method.equals("creditpop")) {
							bean.setId(jsonitem.getString("id"));
							bean.setName(jsonitem.getString("name"));
							bean.setTitle(jsonitem.getString("title"));
							bean.setCate_name(jsonitem.getString("cate_name"));
							bean.setOrg(jsonitem.getString("org"));
							bean.setDistance(jsonitem.getString("distance"));
							bean.setPhone(jsonitem.getString("phone"));
							bean.setCompany_name(jsonitem
									.getString("company_name"));
							bean.setBank_id(jsonitem.getString("bank_id"));
						} else if (method.equals("p2p")) {
							bean.setId(jsonitem.getString("id"));
							bean.setName(jsonitem.getString("name"));
							bean.setYearly_increment(jsonitem
									.getString("yearly_increment"));
						} else if (method.equals("fund")) {
							bean.setPoi_id(jsonitem.getString("poi_id"));
							bean.setName(jsonitem.getString("name"));
							bean.setCompany_name(jsonitem
									.getString("companyName"));
							bean.setId(jsonitem.getString("id"));
							bean.setMonthlyIncrement(jsonitem
									.getString("monthlyIncrement"));
							// The fund address line is built from the net-value label, then
							// netValue, then valueDate in parentheses; for example, netValue 1.05
							// and valueDate d give 最新净值:1.05(d).
							bean.setAddress("最新净值:"
									+ jsonitem.getString("netValue") + "("
									+ jsonitem.getString("valueDate") + ")");

						} else if (method.equals("poi/manager")) {
							bean.setId(jsonitem.getString("userid"));
							bean.setPoi(jsonitem.getString("poi"));
							bean.setName(jsonitem.getString("handle"));
							bean.setAvatar(jsonitem.getString("avatar"));
							bean.setDistance(jsonitem.getString("distance"));
							bean.setDistance_num(jsonitem
									.getLong("distance_num") + "");
							bean.setCompany_name(jsonitem
									.getString("company_name"));
							bean.setBiz(jsonitem.getString("biz"));
							bean.setPoi_id(jsonitem.getString("poi_id"));
							bean.setIntroduct(jsonitem.getString("introduct"));
						}

						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}

					// The company object is read after the list, as a string that is then
					// reparsed. If it is missing, neither slot is filled, so the list is lost too.
					JSONObject com_ob = new JSONObject(jsonObject
							.getString("company"));
					ProInfo bean = new ProInfo();

					bean.setName(com_ob.getString("name"));
					bean.setPhone(com_ob.getString("phone"));
					bean.setAddress(com_ob.getString("address"));
					bean.setImg(com_ob.getString("logo_img"));

					object[0] = bean;
					object[1] = list;
					return object;
				}
			}

		} catch ( Exception e) {
		}

		return object;
	}

	// 通讯录
	public List<ManagerModel> contacts(int page, int size) {
		JsonModel JManager;
		List<ManagerModel> list;
		try {
			// Each item's cuserid, the contact's user id, becomes the bean id.
			String url = ComURL("contacts", "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<ManagerModel>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						ManagerModel bean = new ManagerModel();
						JSONObject jsonitem = jsonArray.getJSONObject(i);

						bean.setId(jsonitem.getString("cuserid"));// 通讯录对象id
						bean.setName(jsonitem.getString("handle"));
						bean.setAvatar(jsonitem.getString("avatar"));
						bean.setCompany_name(jsonitem
								.getString("company_name"));
						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {

					list = null;
				}
			} else {
				return null;
			}

		} catch ( Exception e) {

			list = null;
		}

		return list;
	}

	// 关注
	public List<ManagerModel> weigu_friends(int page, int size) {
		JsonModel JManager;
		List<ManagerModel> list;
		try {
			// Parses the same fields as contacts, plus a per-item url; the bean id comes from id.
			String url = ComURL("weigu_friends", "&page=" + page + "&size="
					+ size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<ManagerModel>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						ManagerModel bean = new ManagerModel();
						JSONObject jsonitem = jsonArray.getJSONObject(i);

						bean.setId(jsonitem.getString("id"));// 关注对象id
						bean.setName(jsonitem.getString("handle"));
						bean.setAvatar(jsonitem.getString("avatar"));
						bean.setCompany_name(jsonitem
								.getString("company_name"));
						bean.setUrl(jsonitem.getString("url"));
						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {

					list = null;
				}
			} else {
				return null;
			}

		} catch ( Exception e) {

			list = null;
		}

		return list;
	}

	// 聊天列表
	public List<ManagerModel> chats(int page, int size) {
		JsonModel JManager;
		List<ManagerModel> list;
		try {
			// Both the owner filter and the display name follow _role. As creator, the list shows
			// the other side's dst_handle; as manager, it shows creator_handle.
			String parem = "creator_userid";
			if (_role.equals("manager")) {
				parem = "dst_userid";
			}

			String url = ComURL("chats", "&" + parem + "=" + _uid + "&page="
					+ page + "&size=" + size);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<ManagerModel>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						ManagerModel bean = new ManagerModel();
						JSONObject jsonitem = jsonArray.getJSONObject(i);

						bean.setId(jsonitem.getString("id"));
						if (_role.equals("manager")) {
							bean.setName(jsonitem.getString("creator_handle"));
						} else {
							bean.setName(jsonitem.getString("dst_handle"));
						}
						bean.setAvatar(jsonitem.getString("avatar"));
						bean.setLast_msg(jsonitem.getString("last_msg"));
						bean.setSize(jsonObject.getInt("size"));
						bean.setDst_user_id(jsonitem.getString("dst_userid"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {

					list = null;
				}
			} else {
				return null;
			}

		} catch ( Exception e) {

			list = null;
		}

		return list;
	}

	// 删除聊天
	public JsonModel chats(String id) {
		JsonModel JManager = null;
		try {

			// Deletes one chat through chats/del. This overload sits beside chats(int, int), which
			// lists chats.
			String url = ComURL("chats/del", "&id=" + id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 评论列表
	public List<Comment> Comment(String dst_user_id, String star, int page,
			int size) {
		JsonModel JManager;
		List<Comment> list;
		try {
			// star filters by rating exactly as given; items map field by field to Comment.
			String url = ComURL("comment", "&dst_user_id=" + dst_user_id
					+ "&star=" + star + "&page=" + page + "&size=" + size);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<Comment>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						Comment bean = new Comment();
						JSONObject jsonitem = jsonArray.getJSONObject(i);

						bean.setId(jsonitem.getString("id"));// 主键
						bean.setHandle(jsonitem.getString("handle"));// 昵称
						bean.setAvatar(jsonitem.getString("avatar"));// 用户头像
						bean.setContent(jsonitem.getString("content"));// 评分内容
						bean.setCdate(jsonitem.getString("cdate"));// 评论时间
						bean.setStatus(jsonitem.getString("status"));
						bean.setUser_id(jsonitem.getString("user_id"));// 用户id
						bean.setDst_user_id(jsonitem.getString("dst_user_id"));// 目标id
						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {
					list = null;
				}
			} else {
				return null;
			}

		} catch ( Exception e) {
			list = null;
		}

		return list;
	}

	// 添加评论
	public JsonModel Comment_add(String dst_user_id, String star, String content) {
		JsonModel JManager = null;
		try {

			// content is encoded; star and dst_user_id are not.
			String url = ComURL("comment/add", "&dst_user_id=" + dst_user_id
					+ "&star=" + star + "&content=" + URLEncoder.encode(content));

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	// 举报
	public JsonModel complain_add(String user_id, String complain_user_id,
			String complain_option, String evidence) {
		JsonModel JManager = null;
		try {

			// complain_option and evidence are encoded; the user ids go out as given.
			String url = ComURL("complain/add", "&user_id=" + user_id
					+ "&complain_user_id=" + complain_user_id
					+ "&complain_option=" + URLEncoder.encode(complain_option)
					+ "&evidence=" + URLEncoder.encode(evidence));

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	// 修改订单用户状态
	public JsonModel Change_status(String order_id, String status,
			String memo, String user_id, String dst_user_id) {
		JsonModel JManager = null;
		try {

			// memo is encoded so free text survives the query; order_id, status and the two user
			// ids go out as given.
			String url = ComURL("orders_user/change_status", "&order_id="
					+ order_id + "&status=" + status + "&memo="
					+ URLEncoder.encode(memo) + "&user_id=" + user_id
					+ "&dst_user_id=" + dst_user_id);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {

		}
		return JManager;
	}

	// 修改订单状态
	public JsonModel Change_open_status(String id, String status) {
		JsonModel JManager = null;
		try {

			String url = ComURL("orders/change_open_status", "&id=" + id
					+ "&status=" + status);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {

		}
		return JManager;
	}

	// 关注服务经理订单列表
	public List<OrderModel> Orders_Newest(String method, String type_id,
			int page, int size) {
		JsonModel JManager;
		List<OrderModel> list;
		try {

			// Works with any orders endpoint passed as method, always filtered by dst_userid set
			// to this user. Voice comes from voice_url here, while Orders_Index reads voice.
			String url = ComURL(method, "&dst_userid=" + _uid + "&type_id="
					+ type_id + "&page=" + page + "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<OrderModel>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						OrderModel bean = new OrderModel();
						JSONObject jsonitem = jsonArray.getJSONObject(i);
						bean.setId(jsonitem.getString("id"));
						bean.setHandle(jsonitem.getString("handle"));
						bean.setAvatar(jsonitem.getString("avatar"));
						bean.setPtype(jsonitem.getString("ptype"));
						bean.setCity(jsonitem.getString("city"));
						bean.setMemo(jsonitem.getString("memo"));
						bean.setVoice(jsonitem.getString("voice_url"));
						bean.setVoice_seconds(jsonitem
								.getString("voice_seconds"));
						bean.setStatus(jsonitem.getString("status"));
						bean.setDistance(jsonitem.getString("distance"));
						bean.setUserid(jsonitem.getString("userid"));
						bean.setUser_id(jsonitem.getString("user_id"));
						bean.setDst_user_id(jsonitem.getString("dst_user_id"));
						bean.setOpen_status(jsonitem.getString("open_status"));

						bean.setUser_address(jsonitem
								.getString("user_address"));

						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {
					list = null;
				}
			} else {
				return null;
			}
		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	// 通知
	public List<Announce> Announce(int page, int size) {
		JsonModel JManager;
		List<Announce> list;
		// start_date is computed outside the try and encoded before it is sent.
		String start_date = CommonUtil.getDate();
		try {

			String url = ComURL("announce",
					"&start_date=" + URLEncoder.encode(start_date) + "&page="
							+ page + "&size=" + size);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<Announce>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						Announce bean = new Announce();
						JSONObject jsonitem = jsonArray.getJSONObject(i);

						bean.setId(jsonitem.getString("id"));// id
						bean.setTitle(jsonitem.getString("title"));// 标题
						bean.setContent(jsonitem.getString("content"));// 内容
						bean.setCdate(jsonitem.getString("cdate"));// 日期
						bean.setStatus(jsonitem.getString("status"));

						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {
					list = null;
				}

			} else {
				return null;
			}
		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * 设置真实姓名、职位、业务
	 * 
	 * @param truename
	 * @param position
	 * @param biz
	 * @param biz2
	 * @return
	 */
	public JsonModel user_set(String truename, String position, String biz,
			String biz2) {
		JsonModel JManager = null;
		try {

			// Shares user/set with User_Set and auth_user_set; each sends only its own fields. All
			// four values are encoded, so a null in any of them returns null.
			String url = ComURL("user/set",
					"&truename=" + URLEncoder.encode(truename) + "&position="
							+ URLEncoder.encode(position) + "&biz="
							+ URLEncoder.encode(biz) + "&biz2="
							+ URLEncoder.encode(biz2));
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 身份验证：user/set?idnumber=&introduce=
	 * 
	 * @param idnumber
	 * @param introduce
	 * @return
	 */
	public JsonModel auth_user_set(String idnumber, String introduce) {
		JsonModel JManager = null;
		try {

			// idnumber is sent as given; introduce is encoded.
			String url = ComURL("user/set", "&idnumber=" + idnumber
					+ "&introduce=" + URLEncoder.encode(introduce));
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	// poi接口
	public List<ComModel> poi(String keyword, int page, int size) {
		JsonModel JManager;
		List<ComModel> list;
		try {
			// Uses the same item mapping as company(type, keyword, page, size), against the poi
			// endpoint.
			String url = ComURL("poi", "&keyword=" + URLEncoder.encode(keyword) + "&page=" + page
					+ "&size=" + size);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null == JManager) {
				return null;
			}
			if (JManager.isStatus()) {
				list = new ArrayList<ComModel>();

				JSONObject jsonObject = new JSONObject(JManager.getData());
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					ComModel bean = new ComModel();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					bean.setId(jsonitem.getString("id"));
					bean.setName(jsonitem.getString("name"));
					bean.setSize(jsonObject.getInt("size"));
					bean.setTotal(jsonObject.getDouble("total"));
					list.add(bean);
				}
			} else {
				list = null;
			}

		} catch ( Exception e) {
			list = null;
		}

		return list;
	}

	/**
	 * user/set?company_id=&company_name=所属公司
	 * 
	 * @param company_id
	 * @param company_name
	 * @return
	 */
	public JsonModel user_set(String company_id, String company_name) {
		JsonModel JManager = null;
		try {

			// Another user/set variant, sending only company_id and the encoded company_name.
			String url = ComURL("user/set", "&company_id=" + company_id
					+ "&company_name=" + URLEncoder.encode(company_name));
			String strReturn = NetApi.getRequest(NetApi.URL + url);

			JManager = NetApi.getJsonBean(strReturn);

		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 添加poi
	 * 
	 * @param parem
	 * @return
	 */
	public JsonModel poi_add(String parem) {
		JsonModel JManager = null;
		try {
			// parem is passed to ComURL unchanged, so it must start with & and hold values already
			// encoded.
			String url = ComURL("poi/add", parem);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 更新工牌
	 * 
	 * @param data
	 * @return
	 */
	public JsonModel upload_workcard(byte[] data) {
		JsonModel JManager = null;
		try {
			String parem = "";
			String method = "user/upload_workcard";
			String url = NetApi.URL + ComURL(method, parem);
			// Posts the image bytes under the field workcard with no other form fields.
			String strReturn = NetApi.HttpPost(url, null, "", "workcard", data);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 身份证
	public JsonModel upload_idcard(byte[] data) {
		JsonModel JManager = null;
		try {
			String parem = "";
			String method = "user/upload_workcard";
			String url = NetApi.URL + ComURL(method, parem);
			// Uses the same user/upload_workcard path as upload_workcard; only the form field
			// name, idcard, differs.
			String strReturn = NetApi.HttpPost(url, null, "", "idcard", data);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 任务
	 * 
	 * @param page
	 * @param size
	 * @return
	 */
	public List<Announce> Task(int page, int size) {
		JsonModel JManager;
		List<Announce> list;
		try {
			// Tasks reuse the Announce bean and add finish_status; user_id is always this
			// instance's _uid.
			String url = ComURL("task", "&user_id=" + _uid + "&page=" + page
					+ "&size=" + size);

			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<Announce>();

					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						Announce bean = new Announce();
						JSONObject jsonitem = jsonArray.getJSONObject(i);

						bean.setId(jsonitem.getString("id"));// id
						bean.setTitle(jsonitem.getString("title"));// 标题
						bean.setContent(jsonitem.getString("content"));// 内容
						bean.setCdate(jsonitem.getString("cdate"));// 日期
						bean.setStatus(jsonitem.getString("status"));
						bean.setFinish_status(jsonitem
								.getString("finish_status"));// 任务状态

						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {
					list = null;
				}
			} else {
				return null;
			}

		} catch ( Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * 获取任务详情
	 * 
	 * @param id
	 * @return
	 */
	public JsonModel Task_detail(String id) {
		JsonModel JManager = null;
		try {
			String url = ComURL("task/detail", "&id=" + id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	/**
	 * 获取通知详情
	 * 
	 * @param id
	 * @return
	 */
	public JsonModel Announce_detail(String id) {
		JsonModel JManager = null;
		try {
			String url = ComURL("announce/detail", "&id=" + id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}
		return JManager;
	}

	// 获得标签
	public JsonModel getTag() {
		JsonModel JManager = null;
		try {
			// Fetches order tags from orders/tagsv2 with only the shared parameters; the reply is
			// returned unchecked.
			String url = ComURL("orders/tagsv2", "");
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {

		}
		return JManager;

	}

	/**
	 * app/ver?os=android&role=normal
	 * 
	 * @return
	 */
	public Result_ver app_ver() {
		Result_ver bean = null;
		// os and role are fixed in parem, and ComURL adds its own role=normal as well.
		String url = ComURL("app/ver", "&os=android&role=normal");
		try {
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			if (!"".equals(strReturn) && strReturn != null) {
				bean = JsonParser.getInstance().revertJsonToObj(strReturn,
						Result_ver.class);
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	// 反馈列表
	public List<Feedback> feedback(int page) {
		JsonModel JManager;
		List<Feedback> list;
		try {
			// Only page is sent; items map to Feedback field by field.
			String url = ComURL("feedback", "&page=" + page);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
			if (null != JManager) {
				if (JManager.isStatus()) {
					list = new ArrayList<Feedback>();
					JSONObject jsonObject = new JSONObject(JManager.getData());
					JSONArray jsonArray = jsonObject.getJSONArray("items");
					for (int i = 0; i < jsonArray.length(); i++) {
						Feedback bean = new Feedback();
						JSONObject jsonitem = jsonArray.getJSONObject(i);

						bean.setId(jsonitem.getString("id"));// id
						bean.setRoom_id(jsonitem.getString("room_id"));// 房间号
						bean.setUser_id(jsonitem.getString("user_id"));// 用户id
						bean.setContent(jsonitem.getString("content"));// 反馈内容
						bean.setCdate(jsonitem.getString("cdate"));
						bean.setStatus(jsonitem.getString("status"));// 状况
						bean.setHandle(jsonitem.getString("handle"));
						bean.setAvatar(jsonitem.getString("avatar"));// 头像

						bean.setSize(jsonObject.getInt("size"));
						bean.setTotal(jsonObject.getDouble("total"));
						list.add(bean);
					}
				} else {
					list = null;
				}
			} else {
				return null;
			}

		} catch ( Exception e) {

			list = null;
		}
		return list;
	}

	// 增加反馈
	public JsonModel feedback_add(String content) {
		JsonModel JManager = null;
		try {
			// content is encoded, so a null content returns null without a request.
			String url = ComURL("feedback/add", "&content=" + URLEncoder.encode(content));
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JManager = NetApi.getJsonBean(strReturn);
		} catch ( Exception e) {
		}

		return JManager;
	}

	public Result_appMenu app_menu(String categoryid) {
		// Always returns a Result_appMenu. Its data is set only when every step succeeds, so
		// callers check the data rather than the result. Errors are logged under the tag MSG
		// instead of being printed.
		MenuDao menuDao=new MenuDao(mContext);
		Result_appMenu array = new Result_appMenu();
		// 获取菜单
		try {
			String url = ComURL("app/menu", "&categoryid=" + categoryid);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JsonModel JManager = NetApi.getJsonBean(strReturn);
			if (JManager.isStatus()) {
				List<MenuInfo> item_list = new ArrayList<MenuInfo>();
				JSONObject jsonObject = new JSONObject(JManager.getData());
				JSONArray jsonArray = jsonObject.getJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					MenuInfo bean = new MenuInfo();
					JSONObject jsonitem = jsonArray.getJSONObject(i);
					bean.setId(jsonitem.getString("id"));
					bean.setParentId(jsonitem.getString("parentId"));
					bean.setTitle(jsonitem.getString("title"));
					// desc is passed through CommonUtil.getNumbers before it is stored.
					bean.setDesc(CommonUtil.getNumbers(jsonitem.getString("desc")));
					bean.setUrl(jsonitem.getString("url"));
					bean.setIconUrl(jsonitem.getString("iconUrl"));
					bean.setAuthority(jsonitem.getBoolean("authority"));

					// 合并本地保存的菜单信息
					MenuInfo model = menuDao.getMenuModel(bean.getId());
					// A locally saved menu with the same id is merged through
					// CommonSpecial.CopyBeanToBean, and the result replaces the fresh bean. Items
					// with no local record are used as received.
					if(model!=null){
						bean=(MenuInfo) CommonSpecial.CopyBeanToBean(bean, model);
					}
					item_list.add(bean);
				}

				// 底部导航
				List<Tabs_menu> tabs_menuList = new ArrayList<Tabs_menu>();
				if (JManager.isStatus()) {
					// tabs_menu and gold_menu share the Tabs_menu shape. A missing array throws
					// and drops the whole menu, items included.
					jsonArray = jsonObject.getJSONArray("tabs_menu");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						Tabs_menu tabs_menu = new Tabs_menu();
						tabs_menu.setAuthority(obj.getBoolean("authority"));
						tabs_menu.setDesc(obj.getString("desc"));
						tabs_menu.setExtras(obj.getString("extras"));
						tabs_menu.setIconUrl(obj.getString("iconUrl"));
						tabs_menu.setId(obj.getString("id"));
						tabs_menu.setParentId(obj.getString("parentId"));
						tabs_menu.setTitle(obj.getString("title"));
						tabs_menu.setUrl(obj.getString("url"));
						tabs_menuList.add(tabs_menu);// 底部导航
					}
				}
				// 金牛菜单
				List<Tabs_menu> gold_menuList = new ArrayList<Tabs_menu>();
				if (JManager.isStatus()) {
					jsonArray = jsonObject.getJSONArray("gold_menu");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						Tabs_menu gold_menu = new Tabs_menu();
						gold_menu.setAuthority(obj.getBoolean("authority"));
						gold_menu.setDesc(obj.getString("desc"));
						gold_menu.setExtras(obj.getString("extras"));
						gold_menu.setIconUrl(obj.getString("iconUrl"));
						gold_menu.setId(obj.getString("id"));
						gold_menu.setParentId(obj.getString("parentId"));
						gold_menu.setTitle(obj.getString("title"));
						gold_menu.setUrl(obj.getString("url"));
						gold_menuList.add(gold_menu);
					}
				}

				// 存放
				Data_appMenu u = new Data_appMenu();
				u.setItems(item_list);
				u.setTabs_menu(tabs_menuList);
				u.setGold_menu(gold_menuList);
				// bi_url and next_task are required too; missing either one voids the result after
				// all the lists were built.
				u.setBi_url(jsonObject.getString("bi_url"));
				u.setNext_task(jsonObject.getString("next_task"));

				array.setData(u);
				

			}
		} catch ( Exception e) {
			Log.d("MSG", "" + e.toString());
		}
		return array;
	}
	
	
	
	

	public ArrayList<SecuritiesBean> Securities_Application(String sort, String keyword, String company_id, String product_subtype, String bank_id,
			int page, int size) {
		// Returns a list that is empty, never null, on failure. The reply groups companies under
		// letter keys, read from A to Z and concatenated; for example, data {A:[x], C:[y, z]}
		// gives [x, y, z]. distance is fixed at 2000, and keyword and product_subtype are not
		// encoded here.
		ArrayList<SecuritiesBean> list = new ArrayList<SecuritiesBean>();
		try {
			String url = ComURL("securities/application_company", "&page=" + page + "&size=" + size+"&sort=" + sort
					+"&keyword=" + keyword +"&company_id=" + company_id+"&product_subtype=" + product_subtype+"&distance=2000&bank_id=" + bank_id);
			String strReturn = NetApi.getRequest(NetApi.URL + url);
			JsonModel JManager = NetApi.getJsonBean(strReturn);
			if (JManager.isStatus()) {
				JSONObject jsonObject = new JSONObject(JManager.getData());
				// 按首字母分组
				String[] datas = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
						"V", "W", "X", "Y", "Z" };
				for (String data : datas) {
					// Each letter has its own try, so a missing or malformed letter group is
					// skipped without losing the others. Keys outside A to Z are never read.
					try {
						JSONArray jsonArray = jsonObject.getJSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							SecuritiesBean be = new SecuritiesBean();
							JSONObject jsonitem = jsonArray.getJSONObject(i);
							be.setContent(jsonitem.getString("content"));
							be.setName(jsonitem.getString("name"));
							be.setEname(jsonitem.getString("ename"));
							be.setFc(jsonitem.getString("fc"));
							list.add(be);
						}
					} catch ( Exception e) {
					}
				}

			}
		} catch ( Exception e) {
		}
		return list;
	}

}
