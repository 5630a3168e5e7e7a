/*
 * Wraps HTTP calls to the app's backend using Apache HttpClient, keeping base URLs in mutable
 * static fields that changeEnvironment rewrites from a stored preference and an optional system
 * property. The GET and POST helpers send a fixed User-Agent and a Seeid header and read the body
 * as UTF-8 text through retrieveInputStream. They log any failure and rethrow it wrapped in a new
 * Exception. getJsonBean turns the server's JSON envelope into a JsonModel and also copies its
 * code and message into static fields on ServiceApi. HttpPost sends a multipart request built from
 * form fields plus an optional file or byte array, and returns the body only on status 200.
 */
package im.csq.app.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import im.csq.app.Act_bindPhone_first;
import im.csq.app.model.JsonModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetApi {
	private static final String TAG = "API";
	/**
	 * These base addresses are public and non-final so changeEnvironment can swap them; code
	 * reading them before that call sees these defaults.
	 */
	public static String V = "1";
	public static String URL = "https://api.app.example/ci/";
	public static String CHATURL = "http://api.app.example:1337/";
	public static String URL_1 = "http://api.app.example:8080/special/";
	public static String URL_MYTASK = "https://frontend.test.app.example/hongbao/task.html?";
	public static String URL_DOLLARS_IMAGE = "https://frontend.app.example/";

	public static final String SECURITYKEY = "YOUR_SECURITY_KEY";

    private static final String USER_AGENT = "Mozilla/4.5";
    
    /**
     * Each overload creates a fresh client with default params for a single call; the url-only
     * overload sends an empty Seeid header.
     */
    protected static String getRequest(String url, String seeid) throws Exception {
        
        DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
        
        return getRequest(url, seeid, httpClient);
    }
    public static String getRequest(String url)  throws Exception  {
    	
    	 DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
         
         return getRequest(url, "", httpClient);
    }
    /**
     * Forwards with an empty Seeid. The Cookie header actually sent is taken from
     * Act_bindPhone_first.array_cookies in the five-argument version.
     */
    public static String getRequest_sendCode(String url, String cookie,Context mContext) throws Exception {
        
        DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
        
        return getRequest_sendCode(url, "", httpClient,cookie,mContext);
    }
    /**
     * Chooses production or test addresses from the "isProductionMachine" flag in the private
     * "serverURL" preferences, treating an unset flag as production.
     */
    public static void changeEnvironment(Context mContext){
    	SharedPreferences config = mContext.getSharedPreferences("serverURL", Activity.MODE_PRIVATE);
    	boolean isProductionMachine = config.getBoolean("isProductionMachine", true);
    	if(isProductionMachine){
    		URL ="https://api.app.example/ci/";
    		CHATURL = "http://api.app.example:1337/";
    		URL_1 = "http://api.app.example:8080/special/";
    		URL_MYTASK = "http://api.app.example:8080/hongbao/task.html?";
    		URL_DOLLARS_IMAGE ="https://api.app.example/";
    	}else{
    		URL = "http://frontend.test.app.example/ci/";
    		CHATURL = "http://frontend.test.app.example:1337/";
    		URL_1 = "http://frontend.test.app.example:8080/special/";
    		URL_MYTASK = "http://frontend.test.app.example:8080/hongbao/task.html?";
    		URL_DOLLARS_IMAGE ="https://frontend.app.example/";
    	}
    	// The csq.server setting points every base URL at one server (stubs/server on this machine).
    	String server = System.getProperty("csq.server");
    	// A null or empty property leaves the chosen set untouched. A value S yields URL S +
    	// "/ci/", CHATURL S + "/", and so on for the rest.
    	if (!TextUtils.isEmpty(server)) {
    		URL = server + "/ci/";
    		CHATURL = server + "/";
    		URL_1 = server + "/special/";
    		URL_MYTASK = server + "/hongbao/task.html?";
    		URL_DOLLARS_IMAGE = server + "/";
    	}
    }
  
    /**
     * Sends a POST with no body. The status code is only logged, so the body is returned for any
     * status, error pages included.
     */
    protected static String postRequest(String url, String seeid, DefaultHttpClient httpClient) throws Exception {
        String ret = null;
        HttpPost httppost = new HttpPost(url);
        Log.d(TAG, "do the getRequest,url=" + url);
        
        try {
            httppost.setHeader("User-Agent", USER_AGENT);
            httppost.setHeader("Seeid", seeid);
            
            HttpResponse response = httpClient.execute(httppost);
           
            int statuscode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "statuscode = " + statuscode);
            ret = retrieveInputStream(response.getEntity());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw new Exception(e);
        } finally {
            // The body has already been read into ret when this runs. Aborting here releases the
            // connection on both the success and the failure path.
            httppost.abort();
        }
        return ret;
    }
    /**
     * Same flow as postRequest but with GET; the returned text is also logged.
     */
    protected static String getRequest(String url, String seeid,
            DefaultHttpClient httpClient) throws Exception {
        Log.d(TAG, "do the getRequest,url=" + url);

        HttpGet httpGet = new HttpGet(url);

        String ret = null;
        try {
            httpGet.setHeader("User-Agent", USER_AGENT);
            httpGet.setHeader("Seeid", seeid);
            
            HttpResponse response = httpClient.execute(httpGet);
            int statuscode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "statuscode = " + statuscode);
            ret = retrieveInputStream(response.getEntity());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw new Exception(e);
        } finally {
            httpGet.abort();
        }
        Log.d("ISTAG",""+ret);
        return ret;
    }

    protected static String getRequest_sendCode(String url, String seeid,
            DefaultHttpClient httpClient,String cookies,Context mContext) throws Exception {
        Log.d(TAG, "do the getRequest,url=" + url);

        HttpGet httpGet = new HttpGet(url);

        String ret = null;
        try {
            httpGet.setHeader("User-Agent", USER_AGENT);
            httpGet.setHeader("Seeid", seeid);
            
            // Only the first stored cookie is sent, as name=value. With no stored cookies, the
            // request goes out without a Cookie header.
            if (Act_bindPhone_first.array_cookies.size() > 0) {
        		httpGet.addHeader("Cookie",Act_bindPhone_first.array_cookies.get(0).getName()+"="+ Act_bindPhone_first.array_cookies.get(0).getValue());
        		//设置cookie
        		Log.e("cookie", Act_bindPhone_first.array_cookies.get(0).getName());
        	}
            
            HttpResponse response = httpClient.execute(httpGet);
            int statuscode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "statuscode = " + statuscode);
            ret = retrieveInputStream(response.getEntity());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw new Exception(e);
        } finally {
            httpGet.abort();
        }
        Log.d("ISTAG",""+ret);
        return ret;
    }
    /**
     * Copies the entire stream into memory in 1024-byte reads, then closes both streams after
     * reaching end of stream.
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception{  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = 0;  
        while( (len=inStream.read(buffer)) != -1){  
            outStream.write(buffer, 0, len);  
        }  
        byte[] data = outStream.toByteArray();
        outStream.close();  
        inStream.close();  
        return data;  
      
    }

    /**
     * Content length only sizes the buffer. An unknown length of -1 or anything over 10000 becomes
     * 10000, while 250 gives a 250-char buffer. Reading continues until the stream ends either
     * way.
     */
    protected static String retrieveInputStream(HttpEntity httpEntity) {
        int length = (int) httpEntity.getContentLength();
        
        if (length < 0 || length > 10000) length = 10000;
        StringBuffer stringBuffer = new StringBuffer(length);
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    httpEntity.getContent(), HTTP.UTF_8);
            char buffer[] = new char[length];
            int count;
            // A declared length of 0 gives a zero-size buffer, so read returns 0, the loop exits
            // at once and an empty string is returned.
            while ((count = inputStreamReader.read(buffer, 0, buffer.length)) > 0) {
                stringBuffer.append(buffer, 0, count);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            // Read errors are logged and whatever text was gathered so far is returned, not an
            // exception.
            Log.e(TAG, e.getMessage());
        }
        return stringBuffer.toString();
    }

    /**
     * Expects the keys success, message and code, plus a data object when success is true, stored
     * as its JSON text. Any parse error, including a null strjson, is swallowed. The model then
     * keeps whatever fields were set before the failure.
     */
    public static JsonModel getJsonBean(String strjson) {

		JsonModel jsonBean = new JsonModel();
		try {
			JSONObject jsonObject = null;
			jsonObject = new JSONObject(strjson.toString());

			jsonBean.setStatus(jsonObject.getBoolean("success"));
			jsonBean.setMessage(jsonObject.getString("message"));
			jsonBean.setCode(jsonObject.getString("code"));
			// Shared static state: each parsed response overwrites the last code and message seen
			// by ServiceApi.
			ServiceApi.code = jsonBean.getCode();
			ServiceApi.msg = jsonBean.getMessage();
			if(jsonBean.isStatus()){
				JSONObject data = jsonObject.getJSONObject("data");
				jsonBean.setData(data.toString());
			}
		} catch (Exception e) {

		}
		return jsonBean;
	}
    /**
     * Each name/value pair becomes a UTF-8 text part. A non-empty fileName adds that file under
     * kName, and a non-null b adds the bytes under kName as temp.jpg, so one request can carry
     * both. Any exception yields null.
     */
    public static String HttpPost(String url, List<BasicNameValuePair> nameValuePairs, String fileName, String kName, byte[] b) {
        String strreturn=null;
        HttpClient httpclient = new DefaultHttpClient();
        try{
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httppost = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity();
            if (nameValuePairs!=null && nameValuePairs.size() > 0) {
                for (BasicNameValuePair basicNameValuePair : nameValuePairs) {
                    entity.addPart(basicNameValuePair.getName(), new StringBody(basicNameValuePair.getValue(),
                            Charset.forName("UTF-8")));
                }
            }
            if (!TextUtils.isEmpty(fileName)) {
                FileBody bin = new FileBody(new File(fileName));
                entity.addPart(kName, bin);
            }
            
            if(b!=null) {
                entity.addPart(kName,new ByteArrayBody(b,"temp.jpg"));
            }
            
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            StatusLine status = response.getStatusLine();
            int code = status.getStatusCode();
            HttpEntity resEntity = null;
            // For any other status the body is not read and null is returned.
            if (code == 200) {
                resEntity = response.getEntity();
                strreturn=	EntityUtils.toString(resEntity);
                Log.d("ISTAG",strreturn);
            }
        }catch(Exception e){
            Log.d("ISTAG","error:"+e.toString());
        }finally{
            // The client is made per call and shut down here once the call ends.
            httpclient.getConnectionManager().shutdown();
        }
        Log.e("result", ""+strreturn);
        return strreturn;
    }
}
