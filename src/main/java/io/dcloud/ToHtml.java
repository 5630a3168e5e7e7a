/*
 * Pushes native events into the web page by filling a payload object, serializing it with Gson,
 * and loading a javascript: URL that calls the page's callJSMethod with an event name and that
 * JSON. Each static method stands alone, builds its own Gson and shares no state with the others.
 * The caller supplies the IWebview whose underlying WebView receives the call. The three payment
 * methods fill the same JS_wxPay payload and differ only in the event name sent to the page.
 */
package io.dcloud;

import com.google.gson.Gson;

import io.dcloud.common.DHInterface.IWebview;

public class ToHtml {

    /**
     * Wraps the title in a JS_share payload and delivers it under the page event name
     * 'onBtnClick'. Nothing is sent when wb is null.
     */
    public static void onShareSucces(IWebview wb, String title){
        if(wb!=null) {
            JS_share share =new JS_share();
            share.setTitle(title);
            Gson gson = new Gson();
            wb.obtainWebview().loadUrl("javascript:callJSMethod('onBtnClick',"+gson.toJson(share)+")");
        }

    }
    /**
     * Gson leaves out null fields by default, so any argument passed as null is simply missing
     * from the JSON object the page receives.
     */
    public static void onDetailRequest(IWebview wb, String type, String categoryid, String id, String poi_id){
        if(wb!=null) {
            JS_onDetailRequest onDetailRequest =new JS_onDetailRequest();
            onDetailRequest.setId(id);
            onDetailRequest.setCategoryid(categoryid);
            onDetailRequest.setPoi_id(poi_id);
            onDetailRequest.setType(type);
            Gson gson = new Gson();
            wb.obtainWebview().loadUrl("javascript:callJSMethod('onDetailRequest'," +gson.toJson(onDetailRequest)+")");
        }
    }


    /**
     * With id "a" the loaded URL is javascript:callJSMethod('onBtnClick',{"id":"a"}). A null id
     * yields an empty object {} because Gson skips null fields.
     */
    public static void onBtnClick(IWebview wb, String id) {
        if (wb != null) {
            JS_btnclick title = new JS_btnclick();
            title.setTitle(id);
            Gson gson = new Gson();
            wb.obtainWebview().loadUrl("javascript:callJSMethod('onBtnClick'," + gson.toJson(title) + ")");
        }
    }

    public static void onAddCalendarSuccess(IWebview wb, String title){
        if(wb!=null) {
            JS_addCanlendarSuccess calendarSuccess =new JS_addCanlendarSuccess();
            calendarSuccess.setTitle(title);
            Gson gson = new Gson();
            wb.obtainWebview().loadUrl("javascript:callJSMethod('onAddCalendarSuccess'," +gson.toJson(calendarSuccess)+")");
        }
    }
    /**
     * Sends userid and way to the page as 'onLoginSuccess'. The call is skipped when wb is null.
     */
    public static void onLoginSuccess(IWebview wb, String userid, String way){
        if(wb!=null) {
            JS_loginSuccess loginSuccess =new JS_loginSuccess();
            loginSuccess.setUserid(userid);
            loginSuccess.setWay(way);
            Gson gson = new Gson();
            wb.obtainWebview().loadUrl("javascript:callJSMethod('onLoginSuccess'," +gson.toJson(loginSuccess)+")");
        }
    }

    /**
     * Requires a non-null wb, because obtainWebview is called directly without a guard. All nine
     * strings are copied onto the payload before serializing.
     */
    public static void onWxpay(IWebview wb, String id, String order_id, String product_id, String product_name, String product_payload, String pay_status, String cdate, String mdate, String sign){
        JS_wxPay wxPay =new JS_wxPay();
        wxPay.setCdate(cdate);
        wxPay.setId(id);
        wxPay.setMdate(mdate);
        wxPay.setOrder_id(order_id);
        wxPay.setPay_status(pay_status);
        wxPay.setProduct_id(product_id);
        wxPay.setProduct_name(product_name);
        wxPay.setProduct_payload(product_payload);
        wxPay.setSign(sign);
        Gson gson = new Gson();
        wb.obtainWebview().loadUrl("javascript:callJSMethod('onWxpay'," +gson.toJson(wxPay)+")");
    }

    /**
     * Builds the same payload as onWxpay, but the page receives it under the event name
     * 'onUnionpay'.
     */
    public static void onpay(IWebview wb, String id, String order_id, String product_id, String product_name, String product_payload, String pay_status, String cdate, String mdate, String sign){
        JS_wxPay wxPay =new JS_wxPay();
        wxPay.setCdate(cdate);
        wxPay.setId(id);
        wxPay.setMdate(mdate);
        wxPay.setOrder_id(order_id);
        wxPay.setPay_status(pay_status);
        wxPay.setProduct_id(product_id);
        wxPay.setProduct_name(product_name);
        wxPay.setProduct_payload(product_payload);
        wxPay.setSign(sign);
        Gson gson = new Gson();
        wb.obtainWebview().loadUrl("javascript:callJSMethod('onUnionpay'," +gson.toJson(wxPay)+")");
    }

    /**
     * userinfo is spliced in verbatim rather than serialized, so it must already be a JavaScript
     * expression such as a JSON object string. For example, mothed "onX" with userinfo {"a":1}
     * produces javascript:callJSMethod('onX',{"a":1}).
     */
    public static void onGrantSuccess(IWebview wb, String userinfo, String mothed){
        if(wb!=null) {
            wb.obtainWebview().loadUrl("javascript:callJSMethod('"+mothed+"',"+userinfo+")");
        }
    }
    /**
     * Sends the shared payment payload as 'onAlipay'. Like the other payment methods, it expects a
     * non-null wb.
     */
    public static void onAlipay(IWebview wb, String id, String order_id, String product_id, String product_name, String product_payload, String pay_status, String cdate, String mdate, String sign){
        JS_wxPay wxPay =new JS_wxPay();
        wxPay.setCdate(cdate);
        wxPay.setId(id);
        wxPay.setMdate(mdate);
        wxPay.setOrder_id(order_id);
        wxPay.setPay_status(pay_status);
        wxPay.setProduct_id(product_id);
        wxPay.setProduct_name(product_name);
        wxPay.setProduct_payload(product_payload);
        wxPay.setSign(sign);
        Gson gson = new Gson();
        wb.obtainWebview().loadUrl("javascript:callJSMethod('onAlipay'," +gson.toJson(wxPay)+")");
    }
}
