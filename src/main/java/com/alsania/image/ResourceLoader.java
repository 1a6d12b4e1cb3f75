/*
 * Wraps the app's HTTP helpers for resource sync and a few other requests. Four fetch methods
 * build GET URLs for the main and PC-suite resource services, either for the version endpoint or
 * for one resource at a given version. All four send through executeRequest with the same
 * ResponseParser(1) and the application context. openStream and openResponse make blocking OkHttp
 * calls that use one timeout for connect, read and write, while updateBgSwitch and requestPageTask
 * send other requests with their own parser or task dispatch.
 */
package com.alsania.image;

import android.os.Handler;

import com.alsania.domain.FansRankResponse;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ServerApi;
import com.alsania.net.http.OkHttpRequest;
import com.alsania.net.http.ResponseCallback;
import com.alsania.service.ServiceTask;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceLoader {
	public static void fetchPcsuiteResourceByVersion(int resourceid, int version, OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		ResponseParser parser = new ResponseParser(1);
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("version", version);
		// The id goes into the path and the version into the query: resourceid 3 and version 12
		// build from "v2/pcsuiteservice/resource/3" with version=12; unlike
		// fetchResourceByVersion, no "t" parameter is sent.
		String url = ServerApi.getInstance().buildUrlWithQuery(String.format("v2/pcsuiteservice/resource/%s", resourceid + ""), paramMap);
		executeRequest(url, params, parser, listener);
	}

	public static void fetchResourceByVersion(int resourceid, int version, OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		ResponseParser parser = new ResponseParser(1);
		HashMap<String, Object> paramMap = new HashMap<>();
		paramMap.put("version", version);
		paramMap.put("t", "Android");
		String url = ServerApi.getInstance().buildUrlWithQuery(String.format("v2/resource/%s", resourceid + ""), paramMap);
		executeRequest(url, params, parser, listener);
	}

	public static void fetchPcsuiteResourceVersion(OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		ResponseParser parser = new ResponseParser(1);
		// The version endpoints use buildSessionUrl and carry no version query.
		String url = ServerApi.getInstance().buildSessionUrl("v2/pcsuiteservice/resource/version");
		executeRequest(url, params, parser, listener);
	}

	public static void fetchResourceVersion(OnRequestFinishListener listener) {
		RequestParams params = new RequestParams();
		ResponseParser parser = new ResponseParser(1);
		String url = ServerApi.getInstance().buildSessionUrl("v2/resource/version");
		executeRequest(url, params, parser, listener);
	}

	public static void openStreamAsync(String url, int timeout, ResponseCallback callback) {
		new OkHttpRequest()
				.setAsync(false)
				.setConnectTimeout(timeout)
				.setReturnType("RETURN_TYPE_STREAM")
				.setReadTimeout(timeout)
				.setWriteTimeout(timeout)
				.setUrl(url)
				.send(callback);
	}

	/**
	 * Blocking call that returns null when the response is null, unsuccessful, has no body, or
	 * byteStream throws. The stream keeps the response open, so the caller has to close it.
	 */
	public static InputStream openStream(String url, int timeout) {
		Response response = new OkHttpRequest()
				.setAsync(false)
				.setConnectTimeout(timeout)
				.setReadTimeout(timeout)
				.setWriteTimeout(timeout)
				.setUrl(url).execute();

		InputStream inputStream = null;
		if (response != null && response.isSuccessful()) {
			ResponseBody body = response.body();
			if (body != null) {
				try {
					inputStream = body.byteStream();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return inputStream;
	}

	public static Response openResponse(String url, int timeout) {
		// Returns the raw OkHttp response without checking its status; the caller has to close it.
		Response response = new OkHttpRequest()
				.setAsync(false)
				.setConnectTimeout(timeout)
				.setReadTimeout(timeout)
				.setWriteTimeout(timeout)
				.setUrl(url).execute();
		return response;
	}

	private static void executeRequest(String url, RequestParams params,
									   ResponseParser parser,
									   OnRequestFinishListener listener) {
		// Each fetch method sends through here as a GET built with the application context, not an
		// activity.
		HttpRequest request = new HttpRequest(url, params, parser, ShowSelfApp.getAppContext());
		request.executeGet(listener);
	}

	public static void updateBgSwitch(int bgswitch, OnRequestFinishListener onRequestFinishListener) {
		RequestParams params = new RequestParams();
		params.addParam("bgswitch", bgswitch);
		String url = HttpRequest.transform("serv_update_bgswitch.php", 0);
		FansRankResponse parser = new FansRankResponse();
		// Sent with executeOnMain rather than executeGet, and parsed by FansRankResponse instead
		// of ResponseParser.
		HttpRequest request = new HttpRequest(url, params, parser, ShowSelfApp.getAppContext());
		request.executeOnMain(onRequestFinishListener);
	}

	public static void requestPageTask(BaseActivity activity, int subcategory, int startindex, int recordnum, int category, Handler mHandler, String pageName) {
		HashMap<Object, Object> paraMap = new HashMap<Object, Object>();
		paraMap.put("startindex", startindex);
		paraMap.put("recordnum", recordnum);
		paraMap.put("category", category);
		paraMap.put("subcategory", subcategory);
		paraMap.put("city", 0);
		paraMap.put("type", 0);
		paraMap.put("refresh_type", pageName);
		// Task id 1002 carries the paging map; city and type are always 0 and refresh_type holds
		// pageName. The task is handed to the activity together with mHandler.
		ServiceTask task = new ServiceTask(1002, paraMap);
		activity.addTask(task, ShowSelfApp.getAppContext(), mHandler);
	}
}
