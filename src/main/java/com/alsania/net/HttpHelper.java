/*
 * Sends the app's HTTP requests with the Apache HttpClient API and turns every outcome into a JSON
 * string. Each public method builds its own client for one call, with a user agent made from
 * PrivateChatXmppManager.clientName and the device build. It adds the headers that
 * ContextStack.getMergedContext supplies, executes the request, reads the body (unzipping gzip),
 * and may pass it through DesUtil.decrypt and Utils.processResponse before feeding
 * ContextStack.setContextFromJson. Local failures never throw; they return an object of the form
 * {"status": {statusCodeKey: -1000, messageKey: text}}. Only postFile registers its request in
 * activePosts, so abortAll can cancel uploads still in progress.
 */
package com.alsania.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jumei.ui.R;
import com.alsania.domain.AppInfo;
import com.alsania.context.ContextStack;
import com.alsania.crypto.DesUtil;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.UrlBuilder;
import com.alsania.utils.PrivateChatXmppManager;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use it without an instance and the one shared piece of
 * state is activePosts.
 */
public class HttpHelper {

	/**
	 * Holds the postFile requests currently executing. postFile adds each one before it is sent
	 * and removes it in its finally block; abortAll empties the list and aborts what it removes.
	 */
	private static ArrayList<HttpPost> activePosts = new ArrayList<HttpPost>();

	/**
	 * Returns the processed body of a 200 GET, or null on any other status or on any exception.
	 * Unlike the POST and PUT methods, it checks no connectivity, sets no timeouts and sends no
	 * Accept-Encoding, so it never builds an error JSON.
	 */
	public static String sendGet(String url) {
		HttpResponse response = null;
		String result = null;
		HttpClient client = null;

		// Uses the one-argument UrlBuilder.buildUrl, while the POST helpers pass their JSON
		// parameters as a second argument.
		url = UrlBuilder.buildUrl(url);
		try {
			// A new scheme registry is built on every call, mapping "https" to port 443 and "http"
			// to port 80. Without both entries the connection manager could not open either kind
			// of URL.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Creates a client only to take its default parameters. The user agent and, in the
			// other methods, the timeouts are then set on the real client built from these
			// parameters.
			HttpParams params = new DefaultHttpClient().getParams();
			// The agent has the form clientName_release_model. For example, release "9" and model
			// "ABC" give "<clientName>_9_ABC".
			String userAgent = PrivateChatXmppManager.clientName + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
			// Each call gets its own connection manager, so no connections are pooled across
			// calls. The finally block must shut it down, or its sockets would stay open.
			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(connectionManager, params);

			HttpGet get = new HttpGet(url);
			// addCommonHeaders returns the same object it was given, so the cast back to HttpGet
			// always succeeds.
			HttpGet headedRequest = (HttpGet) HttpHelper.addCommonHeaders(get);
			response = client.execute(headedRequest);
			// A status other than 200 skips all processing, so result stays null and ContextStack
			// is left unchanged.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				String returnValue = EntityUtils.toString(response.getEntity(), "UTF-8");
				// A body that already contains the text "status" is taken as plain JSON and kept
				// as it is. Any other body is passed through DesUtil.decrypt with
				// Utils.getDesKey(). The same test appears in postFile, postEncoded and
				// putEncoded.
				if (returnValue != null && !returnValue.contains("status")) {
					returnValue = DesUtil.decrypt(returnValue, Utils.getDesKey());
				}
				// The processed string is both returned and handed to ContextStack. Later requests
				// in this class read headers back from ContextStack through addCommonHeaders, so
				// responses can shape the headers of requests that follow.
				result = Utils.processResponse(returnValue);
				ContextStack.setContextFromJson(result);
			}
		} catch (Exception e) {
			// The exception is only printed. The method then returns whatever result holds, which
			// is null unless the failure came after result was assigned.
			e.printStackTrace();
		} finally {
			if (client != null) {
				// The null check covers a failure before the client was built.
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	// 上传文件
	public static String postMultipartWithContext(String urlStr, File headImagefile, File rImagefile, String paramJsonStr, String name, Context context) {
		// The URL is built from both the path and the JSON parameters before connectivity is
		// checked, so buildUrl runs even when the method returns the offline error.
		String url = UrlBuilder.buildUrl(urlStr, paramJsonStr);

		// With no network the method returns at once with the no_connectivity_internet message,
		// and it creates no client.
		if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				// Every locally built error in this class uses code -1000 under
				// ApiConfig.statusCodeKey and a string resource under ApiConfig.messageKey, nested
				// inside "status".
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		HttpParams params = null;
		ThreadSafeClientConnManager connectionManager = null;

		HttpClient client = null;
		String result = null;
		String jsonStr = null;
		try {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			params = new DefaultHttpClient().getParams();
			String userAgent = PrivateChatXmppManager.clientName + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

			connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(connectionManager, params);

			// Both timeouts are maxCount seconds converted to milliseconds. For example, maxCount
			// 30 gives 30000 ms to connect and 30000 ms between reads.
			int maxCount = AppInfo.getInstance().getMaxCount();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), maxCount * 1000);
			HttpConnectionParams.setSoTimeout(client.getParams(), maxCount * 1000);

			HttpPost post = new HttpPost(url);
			// The request advertises gzip, so the response-reading branches below must check
			// Content-Encoding and unzip when it says gzip.
			post.addHeader("Accept-Encoding", "gzip, deflate");
			post = (HttpPost) addCommonHeaders(post);
			MultipartEntity reqEntity = new MultipartEntity();

			HttpResponse response = null;
			// A file is attached only if it is non-null, exists and has at least one byte.
			// Otherwise the method returns the network_get_photo_fail error without sending
			// anything.
			if (headImagefile != null && headImagefile.exists() && headImagefile.length() > 0) {
				reqEntity.addPart(name, new FileBody(headImagefile));
			} else {
				try {
					JSONObject json = new JSONObject();
					JSONObject obj = new JSONObject();
					obj.put(ApiConfig.statusCodeKey, -1000);
					obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_get_photo_fail));
					json.put("status", obj);
					// This return sits inside the outer try, so the finally block still shuts down
					// the client.
					return json.toString();
				} catch (JSONException e) {
					// If building the error JSON throws, the exception is only printed. Execution
					// then continues and sends the request with no file part.
					e.printStackTrace();
				}
			}
			// The JSON parameters go as a plain UTF-8 form part named "jsonstr" alongside the
			// file, in addition to being given to buildUrl.
			reqEntity.addPart("jsonstr", new StringBody(paramJsonStr, Charset.forName("UTF-8")));

			post.setEntity(reqEntity);
			response = client.execute(post);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				Header ceheader = entity.getContentEncoding();
				// A gzip body is read through GzipDecompressingEntity without an explicit charset.
				// The plain branch forces UTF-8.
				if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
					jsonStr = EntityUtils.toString(new GzipDecompressingEntity(entity));
				} else {
					jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} else {
				// On a status other than 200, the body is still read so its text can go into the
				// exception message. For example, a 500 gives "500  <body>". The catch below turns
				// this into the network_cannot_use error, and the message is only printed.
				if (response != null) {
					HttpEntity entity = response.getEntity();
					Header ceheader = entity.getContentEncoding();
					String bodyStr = null;
					if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
						bodyStr = EntityUtils.toString(new GzipDecompressingEntity(entity));
					} else {
						bodyStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
					throw new Exception(response.getStatusLine().getStatusCode() + "  " + bodyStr);
				}
			}
		} catch (ConnectTimeoutException e) {
			// This catch must stay before catch (Exception). ConnectTimeoutException is a subclass
			// of Exception, and the reverse order would not compile. Only connect timeouts get the
			// network_sotimeout message; read timeouts reach the general catch.
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} catch (Exception e) {
			// Any other failure, including a thrown status exception, becomes the
			// network_cannot_use error.
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} finally {
			// Runs on every exit from the try, including the early returns and both catch returns.
			client.getConnectionManager().shutdown();
		}
		try {
			// Parsing is used only as a check. If the body is not a JSON object, it is replaced by
			// the no_connectivity_internet error before processing, so processResponse receives
			// JSON or null.
			new JSONObject(jsonStr);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
				jsonStr = json.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Reached only if building the replacement itself fails. processResponse then
				// receives null.
				jsonStr = null;
			}
			e.printStackTrace();
		}
		// No decrypt step is applied here. The multipart body is expected to be readable as it
		// arrives.
		result = Utils.processResponse(jsonStr);
		ContextStack.setContextFromJson(result);
		return result;
	}

	// 上传多个文件
	public static String postMultipartFiles(String urlStr, File headImagefile, File rImagefile, String paramJsonStr, String name1, String name2) {
		// Has the same flow as postMultipartWithContext but with two file slots, name1 and name2.
		// It applies no JSON check to the body after the request.
		String url = UrlBuilder.buildUrl(urlStr, paramJsonStr);

		if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		HttpParams params = null;
		ThreadSafeClientConnManager connectionManager = null;

		HttpClient client = null;
		String result = null;
		String jsonStr = null;
		try {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			params = new DefaultHttpClient().getParams();
			String userAgent = PrivateChatXmppManager.clientName + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

			connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(connectionManager, params);

			int maxCount = AppInfo.getInstance().getMaxCount();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), maxCount * 1000);
			HttpConnectionParams.setSoTimeout(client.getParams(), maxCount * 1000);

			HttpPost post = new HttpPost(url);
			post.addHeader("Accept-Encoding", "gzip, deflate");
			post = (HttpPost) addCommonHeaders(post);
			MultipartEntity reqEntity = new MultipartEntity();

			HttpResponse response = null;
			// Each file is optional and checked on its own. If neither qualifies, the request is
			// still sent with only the "jsonstr" part, instead of returning an error.
			if (headImagefile != null && headImagefile.exists() && headImagefile.length() > 0) {
				reqEntity.addPart(name1, new FileBody(headImagefile));
			}
			if (rImagefile != null && rImagefile.exists() && rImagefile.length() > 0) {
				reqEntity.addPart(name2, new FileBody(rImagefile));
			}
			reqEntity.addPart("jsonstr", new StringBody(paramJsonStr, Charset.forName("UTF-8")));
			post.setEntity(reqEntity);
			response = client.execute(post);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				Header ceheader = entity.getContentEncoding();
				if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
					jsonStr = EntityUtils.toString(new GzipDecompressingEntity(entity));
				} else {
					jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} else {
				if (response != null) {
					HttpEntity entity = response.getEntity();
					Header ceheader = entity.getContentEncoding();
					String bodyStr = null;
					if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
						bodyStr = EntityUtils.toString(new GzipDecompressingEntity(entity));
					} else {
						bodyStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
					throw new Exception(response.getStatusLine().getStatusCode() + "  " + bodyStr);
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} catch (Exception e) {
			// Every exception other than a connect timeout becomes the network_cannot_use error.
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// The body goes straight to processResponse, so a reply that is not JSON is not replaced
		// by an error object here.
		result = Utils.processResponse(jsonStr);
		ContextStack.setContextFromJson(result);
		return result;
	}

	// 上传文件
	public static String postFile(String url, File file, String name) {

		// Unlike the other POST helpers, url is used exactly as given, with no UrlBuilder step.
		if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		HttpParams params = null;
		ThreadSafeClientConnManager connectionManager = null;

		HttpClient client = null;
		String result = null;
		HttpPost post = null;
		try {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			params = new DefaultHttpClient().getParams();
			String userAgent = PrivateChatXmppManager.clientName + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

			connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(connectionManager, params);

			int maxCount = AppInfo.getInstance().getMaxCount();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), maxCount * 1000);// 链接超时时间
			HttpConnectionParams.setSoTimeout(client.getParams(), maxCount * 1000);// 请求数据的返回时间

			// 设置开启gzip;
			post = new HttpPost(url);
			// The request is registered before any header or body is set. This lets abortAll reach
			// it for the whole call; the same object is removed in finally.
			activePosts.add(post);
			post.addHeader("Accept-Encoding", "gzip, deflate");
			post = (HttpPost) addCommonHeaders(post);

			MultipartEntity reqEntity = new MultipartEntity();

			HttpResponse response = null;
			// The request is sent only inside this branch. A missing or empty file goes to the
			// else branch, and nothing is executed.
			if (file != null && file.exists() && file.length() > 0) {
				reqEntity.addPart(name, new FileBody(file));
				post.setEntity(reqEntity);
				response = client.execute(post);
				if (response != null && response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					Header ceheader = entity.getContentEncoding();
					String returnValue = null;
					if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
						returnValue = EntityUtils.toString(new GzipDecompressingEntity(entity));
					} else {
						returnValue = EntityUtils.toString(response.getEntity(), "UTF-8");
					}

					// Bodies without "status" are decrypted, but the result is returned as it is.
					// Unlike most helpers, it skips Utils.processResponse and ContextStack.
					if (returnValue != null && !returnValue.contains("status")) {
						returnValue = DesUtil.decrypt(returnValue, Utils.getDesKey());
					}
					result = returnValue;
				} else {
					if (response != null) {
						HttpEntity entity = response.getEntity();
						Header ceheader = entity.getContentEncoding();
						String bodyStr = null;
						if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
							bodyStr = EntityUtils.toString(new GzipDecompressingEntity(entity));
						} else {
							bodyStr = EntityUtils.toString(response.getEntity(), "UTF-8");
						}
						throw new Exception(response.getStatusLine().getStatusCode() + "  " + bodyStr);
					}
				}
			} else { // 文件不存在错误
				// Returns the network_get_file_fail error. The finally block still removes the
				// request from activePosts and shuts down the client.
				JSONObject json = new JSONObject();
				JSONObject obj = new JSONObject();
				try {
					obj.put(ApiConfig.statusCodeKey, -1000);
					obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_get_file_fail));
					json.put("status", obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json.toString();
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} finally {
			// If abortAll has already taken this request out of the list, ArrayList.remove(Object)
			// just returns false, so removing it twice does no harm.
			if (post != null) {
				activePosts.remove(post);
			}
			client.getConnectionManager().shutdown();
		}
		// Reached only after a 200 response, so result holds the body, decrypted where the
		// "status" test called for it.
		return result;
	}

	// 上传文件及数据
	public static String postFileWithData(String urlStr, File file, String fileName, String data) {
		// Sends to urlStr exactly as given, with no UrlBuilder step, and the form data goes only
		// in the body.
		if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		HttpParams params = null;
		ThreadSafeClientConnManager connectionManager = null;

		HttpClient client = null;
		String result = null;
		String jsonStr = null;
		try {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			params = new DefaultHttpClient().getParams();
			String userAgent = PrivateChatXmppManager.clientName + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

			connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

			client = new DefaultHttpClient(connectionManager, params);

			int maxCount = AppInfo.getInstance().getMaxCount();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), maxCount * 1000);
			HttpConnectionParams.setSoTimeout(client.getParams(), maxCount * 1000);

			HttpPost post = new HttpPost(urlStr);
			post.addHeader("Accept-Encoding", "gzip, deflate");
			post = (HttpPost) addCommonHeaders(post);

			MultipartEntity reqEntity = new MultipartEntity();

			HttpResponse response = null;
			// A missing or empty file returns the network_get_photo_fail error. The same
			// fall-through as in postMultipartWithContext applies if building that error throws.
			if (file != null && file.exists() && file.length() > 0) {
				reqEntity.addPart(fileName, new FileBody(file));
			} else {
				try {
					JSONObject json = new JSONObject();
					JSONObject obj = new JSONObject();

					obj.put(ApiConfig.statusCodeKey, -1000);
					obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_get_photo_fail));
					json.put("status", obj);
					return json.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The "data" part is added only when data is neither null nor empty, so a request may
			// carry the file alone.
			if (!TextUtils.isEmpty(data)) {
				reqEntity.addPart("data", new StringBody(data, Charset.forName("UTF-8")));
			}
			post.setEntity(reqEntity);
			response = client.execute(post);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				Header ceheader = entity.getContentEncoding();
				if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
					jsonStr = EntityUtils.toString(new GzipDecompressingEntity(entity));
				} else {
					jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} else {
				if (response != null) {
					HttpEntity entity = response.getEntity();
					Header ceheader = entity.getContentEncoding();
					String bodyStr = null;
					if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
						bodyStr = EntityUtils.toString(new GzipDecompressingEntity(entity));
					} else {
						bodyStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
					throw new Exception(response.getStatusLine().getStatusCode() + "  " + bodyStr);
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} finally {
			client.getConnectionManager().shutdown();
		}
		try {
			// Parses the body only to check it, as in postMultipartWithContext. A reply that is
			// not JSON becomes the no_connectivity_internet error before processing.
			new JSONObject(jsonStr);
		} catch (Exception e) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
				jsonStr = json.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
				jsonStr = null;
			}
			e.printStackTrace();
		}
		result = Utils.processResponse(jsonStr);
		ContextStack.setContextFromJson(result);
		return result;
	}

	/**
	 * Sends the encrypted JSON as a form field. The body becomes "jsonstr=" plus the encrypted
	 * text, with the form content type.
	 */
	public static String postForm(String urlStr, String jsonStr) {
		return postEncoded(urlStr, jsonStr, "application/x-www-form-urlencoded", true);
	}

	/**
	 * Sends the encrypted JSON as the whole request body and returns the processed reply. The form
	 * and JSON variants call it with different content types and prefix settings.
	 */
	public static String postEncoded(String urlStr, String jsonStr, String contentType, boolean usePrefix) {
		// The plain jsonStr is given to buildUrl, while the body below carries only its encrypted
		// form.
		String url = UrlBuilder.buildUrl(urlStr, jsonStr);
		if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		HttpParams params = null;
		ThreadSafeClientConnManager connectionManager = null;

		HttpClient client = null;
		String result = null;
		try {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			params = new DefaultHttpClient().getParams();
			String userAgent = PrivateChatXmppManager.clientName + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

			connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(connectionManager, params);

			int maxCount = AppInfo.getInstance().getMaxCount();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), maxCount * 1000);// 链接超时时间
			HttpConnectionParams.setSoTimeout(client.getParams(), maxCount * 1000);// 请求数据的返回时间

			HttpPost post = new HttpPost(url);
			post.addHeader("Accept-Encoding", "gzip, deflate");
			post = (HttpPost) addCommonHeaders(post);
			// The body is the prefix, if used, followed by DesUtil.encrypt(jsonStr,
			// Utils.getDesKey()). For example, with usePrefix true and ciphertext "QX9" the body
			// is "jsonstr=QX9"; with false it is just "QX9".
			StringEntity entity = new StringEntity((usePrefix ? "jsonstr=" : "") + DesUtil.encrypt(jsonStr, Utils.getDesKey()), "UTF-8");

			entity.setContentEncoding("UTF-8");
			// The contentType argument replaces StringEntity's default content type and is sent as
			// given.
			entity.setContentType(contentType);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity rentity = response.getEntity();
				Header ceheader = rentity.getContentEncoding();
				String returnValue = null;
				if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
					returnValue = EntityUtils.toString(new GzipDecompressingEntity(rentity));
				} else {
					returnValue = EntityUtils.toString(response.getEntity(), "UTF-8");
				}

				// Uses the same "status" test as sendGet, so a plain error object from the server
				// is never passed through decrypt.
				if (returnValue != null && !returnValue.contains("status")) {
					returnValue = DesUtil.decrypt(returnValue, Utils.getDesKey());
				}
				result = returnValue;

			} else {
				if (response != null) {
					HttpEntity resEntity = response.getEntity();
					Header ceheader = resEntity.getContentEncoding();
					String bodyStr = null;
					if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
						bodyStr = EntityUtils.toString(new GzipDecompressingEntity(resEntity));
					} else {
						bodyStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
					throw new Exception(response.getStatusLine().getStatusCode() + "  " + bodyStr);
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} finally {
			// Unlike most of the other helpers, this method checks the client for null before
			// shutting down its connection manager.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Applied only after a 200 response. Every failure returns earlier with its own error
		// JSON, which skips processResponse and ContextStack.
		result = Utils.processResponse(result);
		ContextStack.setContextFromJson(result);
		return result;
	}

	private static HttpRequestBase addCommonHeaders(HttpRequestBase request) {
		// Copies every entry of ContextStack's merged map onto the request as a header. A null map
		// adds nothing.
		HashMap<String, String> headers = ContextStack.getMergedContext();
		if (headers != null) {
			Set<Map.Entry<String, String>> set = headers.entrySet();
			for (Map.Entry<String, String> entry : set) {
				// addHeader appends rather than replaces. A key that is already set, such as
				// Accept-Encoding, would be sent twice if the map also held it.
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}
		return request;
	}

	public static void abortAll() {
		// Returns early when the list is empty. The loop below would do nothing in that case
		// anyway.
		if (activePosts.size() == 0) {
			return;
		}
		// Walks from the last index to the first, so each remove(i) takes the current last element
		// and no index shifts under the loop.
		for (int i = activePosts.size() - 1; i >= 0; i--) {
			// Each request is removed before it is aborted. The thread running it in postFile then
			// fails out of execute into one of its catch blocks and returns an error JSON.
			activePosts.remove(i).abort();
		}
	}

	public static String uploadFile(String urlStr, File file, String jsonStr, String fileName) {
		// Works like postMultipartWithContext: a required file plus a plain "jsonstr" part. A
		// missing file gives network_get_file_fail, and the reply is processed without decryption
		// or a JSON check.
		String url = UrlBuilder.buildUrl(urlStr, jsonStr);
		if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		HttpParams params = null;
		ThreadSafeClientConnManager connectionManager = null;

		HttpClient client = null;
		String result = null;
		try {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			params = new DefaultHttpClient().getParams();
			String userAgent = PrivateChatXmppManager.clientName + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

			connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(connectionManager, params);

			int maxCount = AppInfo.getInstance().getMaxCount();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), maxCount * 1000);
			HttpConnectionParams.setSoTimeout(client.getParams(), maxCount * 1000);

			HttpPost post = new HttpPost(url);
			post.addHeader("Accept-Encoding", "gzip, deflate");
			post = (HttpPost) addCommonHeaders(post);
			MultipartEntity reqEntity = new MultipartEntity();

			HttpResponse response = null;
			if (file != null && file.exists() && file.length() > 0) {
				reqEntity.addPart(fileName, new FileBody(file));
			} else {
				JSONObject json = new JSONObject();
				JSONObject obj = new JSONObject();
				try {
					obj.put(ApiConfig.statusCodeKey, -1000);
					obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_get_file_fail));
					json.put("status", obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return json.toString();
			}
			// jsonStr is sent in plain text as a form part here, and it is also given to buildUrl
			// above.
			reqEntity.addPart("jsonstr", new StringBody(jsonStr, Charset.forName("UTF-8")));

			post.setEntity(reqEntity);
			response = client.execute(post);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity rentity = response.getEntity();
				Header ceheader = rentity.getContentEncoding();
				if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
					// The body is stored without decryption, even when it lacks "status", and then
					// goes to processResponse below.
					result = EntityUtils.toString(new GzipDecompressingEntity(rentity));
				} else {
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} else {
				if (response != null) {
					HttpEntity resEntity = response.getEntity();
					Header ceheader = resEntity.getContentEncoding();
					String bodyStr = null;
					if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
						bodyStr = EntityUtils.toString(new GzipDecompressingEntity(resEntity));
					} else {
						bodyStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
					throw new Exception(response.getStatusLine().getStatusCode() + "  " + bodyStr);
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} finally {
			client.getConnectionManager().shutdown();
		}
		result = Utils.processResponse(result);
		ContextStack.setContextFromJson(result);
		return result;
	}

	/**
	 * Calls putEncoded with usePrefix true, so the JSON content type goes with a body that starts
	 * with "jsonstr=".
	 */
	public static String putJson(String urlStr, String jsonStr) {
		return putEncoded(urlStr, jsonStr, "application/json", true);
	}

	/**
	 * Sends the encrypted JSON as a PUT body, using the same body rules as postEncoded. urlStr is
	 * used as given, with no UrlBuilder step.
	 */
	public static String putEncoded(String urlStr, String jsonStr, String contentType, boolean usePrefix) {
		if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				json.put("status", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		HttpParams params = null;
		ThreadSafeClientConnManager connectionManager = null;

		HttpClient client = null;
		String result = null;
		try {
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			params = new DefaultHttpClient().getParams();
			String userAgent = PrivateChatXmppManager.clientName + "_" + Build.VERSION.RELEASE + "_" + Build.MODEL;
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);

			connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(connectionManager, params);

			int maxCount = AppInfo.getInstance().getMaxCount();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), maxCount * 1000);// 链接超时时间
			HttpConnectionParams.setSoTimeout(client.getParams(), maxCount * 1000);// 请求数据的返回时间

			HttpPut put = new HttpPut(urlStr);
			put.addHeader("Accept-Encoding", "gzip, deflate");
			put = (HttpPut) addCommonHeaders(put);
			// The body is built just as in postEncoded: the optional "jsonstr=" prefix followed by
			// the encrypted jsonStr.
			StringEntity entity = new StringEntity((usePrefix ? "jsonstr=" : "") + DesUtil.encrypt(jsonStr, Utils.getDesKey()), "UTF-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType(contentType);
			put.setEntity(entity);

			HttpResponse response = client.execute(put);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				HttpEntity rentity = response.getEntity();
				Header ceheader = rentity.getContentEncoding();

				if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
					result = EntityUtils.toString(new GzipDecompressingEntity(rentity));
				} else {
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}

				// Only a 200 reply is decrypted, and only when it does not contain "status".
				if (result != null && !result.contains("status")) {
					result = DesUtil.decrypt(result, Utils.getDesKey());
				}
			} else {
				if (response != null) {
					HttpEntity resEntity = response.getEntity();
					Header ceheader = resEntity.getContentEncoding();
					String bodyStr = null;
					if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
						bodyStr = EntityUtils.toString(new GzipDecompressingEntity(resEntity));
					} else {
						bodyStr = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
					throw new Exception(response.getStatusLine().getStatusCode() + "  " + bodyStr);
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
			try {
				obj.put(ApiConfig.statusCodeKey, -1000);
				obj.put(ApiConfig.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				json.put("status", obj);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			return json.toString();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// The body goes to ContextStack without Utils.processResponse, so callers receive the
		// decrypted or plain string as it arrived.
		ContextStack.setContextFromJson(result);
		return result;
	}

	/**
	 * Sends the encrypted JSON with no "jsonstr=" prefix, so the body is the encrypted text alone,
	 * labelled application/json.
	 */
	public static String postJson(String urlStr, String jsonStr) {
		return postEncoded(urlStr, jsonStr, "application/json", false);

	}

}
