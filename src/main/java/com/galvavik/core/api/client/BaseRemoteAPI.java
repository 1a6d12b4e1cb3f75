/*
 * Base for remote API clients that turns an API path, a parameter map and an optional raw body
 * into a full request URL, then asks a RequestFactory for an async or sync request. init must run
 * first, because buildHttpUrl asserts that the factory and base path are set and reads the
 * APIContext for the app id, access token, request id and signing keys. The URL gets context
 * parameters added, {name} path placeholders filled in, and, unless signing is turned off, a sign
 * parameter made by RSA or MD5 over a canonical string from RequestUtil.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.security.RequestUtil;
import com.galvavik.services.api.factory.RequestFactory;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;
import com.galvavik.services.api.util.Assert;
import com.galvavik.services.api.util.URLUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 基本远程api，可以输出一个格式化的api请求数据
 */
public abstract class BaseRemoteAPI {
	/**
	 * Api context
	 */
	private APIContext apiContext;

	//request api base path
	private String mBaseAPIPath;

	/**
	 * Set by init or setRequestFactory; while it is null, every URL build fails its state
	 * assertion.
	 */
	private RequestFactory requestFactory;


	/**
	 * 构造http请求的url
	 * @param apiPath
	 * @param params
	 * @return
	 */
	protected String buildHttpUrl(String apiPath,
			Map<String, String> params, String rawData) {

		Assert.stateNotNull(requestFactory, "requestfactory could not be null");
		Assert.stateNotNull(mBaseAPIPath, "mBaseAPIPath could not be null");

		// Makes the path join the base path with exactly one slash: "instance" becomes
		// "/instance".
		if (!apiPath.startsWith("/") && !apiPath.startsWith("http:")) {
			apiPath = "/" + apiPath;
		}

		// A non-null caller map gets appId, timestamp and possibly accessToken and req_id put into
		// it, so a map cannot be reused between calls without carrying these entries.
		if (params == null) {
			params = new HashMap<>();
		}

	    // 设置appId
		params.put("appId",apiContext.getCurrentAppId());

		// Explicit accessToken and req_id values from the caller win, but appId and timestamp are
		// always overwritten from the context and the clock.
		if (!params.containsKey("accessToken") && apiContext.getAccessToken() != null) {
			params.put("accessToken",apiContext.getAccessToken());
		}

	    params.put("timestamp", String.valueOf(System.currentTimeMillis()));


		if (!params.containsKey("req_id") && apiContext.getRequestId() != null) {
			params.put("req_id", apiContext.getRequestId());
		}


		StringBuilder urlstr = new StringBuilder();
		urlstr.append(mBaseAPIPath);
		Map<String,String> orderedParams = new HashMap<>();


		StringBuilder queryParams = new StringBuilder();
		String requestPath = apiPath;
		if (params != null) {
			String name, path;
			for (Iterator<String> itr = params.keySet().iterator(); itr
					.hasNext();) {
				// Example: path "/user/{id}" with id=7 gives "/user/7", and id is left out of both
				// the query and the signed parameters.
				name = itr.next();
				// 路径中的 {name} 占位符直接替换，不作为查询参数
				if ((path = requestPath).indexOf("{" + name + "}") > -1) {
					requestPath = path.replaceAll("\\{" + name + "\\}", params.get(name));
					continue;
				}
				// Each name=value pair ends in "&"; the last one is trimmed when the query is
				// attached.
				queryParams.append(name)
						.append("=")
						.append(URLUtils.encodeURIComponent(params.get(name)))
						.append("&");
				// Raw, unencoded values go into the signing map, while the query string carries
				// the encoded form.
				orderedParams.put(name, params.get(name));

			}
		}
		// 是否设置sign
		if (apiContext.getSignatureEnabled() == null || apiContext.getSignatureEnabled()) {
			//创建签名字符串
			final String paramsStr = apiContext.getRequestUtil().buildOrderedParamStr(apiContext
					.getAppId(), requestPath, orderedParams, rawData);


            // 有私钥时使用SHA1WithRSA签名，否则使用md5签名
            if (apiContext.getPrivateKey() != null) {
                // RSA is chosen when the context holds a private key, and signType is then added
                // so the receiver knows which scheme was used. sign and signType are appended
                // after the signing string is built, so they are not part of what is signed.
                String signedStr = apiContext.getSha1WithRSAUtil().sign(paramsStr, apiContext.getPrivateKey());
                queryParams.append("sign").append("=")
                        .append(URLUtils.encodeURIComponent(signedStr)).append("&")
                        .append("signType").append("=").append(RequestUtil.SignType.SHA1WITHRSA);
            } else {
                // Without a private key, the MD5 signature is keyed with the app secret and no
                // signType is sent.
                String signedStr = apiContext.getMd5SecurityUtil().sign(paramsStr, apiContext.getAppSecurity());
				//创建url签名字符串
				queryParams.append("sign").append("=").append
						(URLUtils.encodeURIComponent(signedStr));

            }
			queryParams.append("&");
		}



		if (mBaseAPIPath.endsWith("/")) {
			urlstr.deleteCharAt(urlstr.length() - 1);
		}
		urlstr.append(requestPath);
		if (queryParams.length() > 0) {
			urlstr.append("?").append(
					queryParams.toString().substring(0,
							queryParams.length() - 1));
		}
		return urlstr.toString();
	}

	/**
	 * 构建请求实体
	 * @param method
	 * @param apiPath
	 * @param params
	 * @param rawData 请求体原始数据
	 * @param callback
	 * @param tag 请求标志
	 * @param <T>
	 * @return
	 */
	protected<T extends ResultData> HttpRequest<T> buildRequest(int method, String
			apiPath, Map<String, String> params, String rawData,
				final APICallback<T> callback, Object tag, Class<T> _class) {
		// Adapts an APICallback to the listener interface, so failures and data reach onFailure
		// and onSuccess.
		return buildRequest(method,apiPath,params,rawData,new AbstractResponseListener<T>() {
			@Override
			protected void processError(
					com.galvavik.core.api.client.Error error) {
				callback.onFailure(error);
			}

			@Override
			protected void processResultData(T resultdata) {
				callback.onSuccess(resultdata);
			}
		},tag,_class);
	}

	/**
	 * 建立请求实体
	 * @param method
	 * @param apiPath
	 * @param params
	 * @param rawData
	 * @param listener
	 * @param tag @param <T> 请求完成返回数据类型
	 * @return
	 */
	protected<T extends ResultData>  HttpRequest<T> buildRequest(int method,
			String apiPath,
				Map<String, String> params,String rawData,
				ResponseListener<T> listener, Object tag,Class<T> _class) {
		// Builds the signed URL, then lets the factory create the async request with the same
		// rawData used in the signature.
		String url = this.buildHttpUrl(apiPath, params,rawData);
		return getRequestFactory().getRequest(method, url, rawData, listener, tag, _class);
	}


	protected<T extends ResultData> HttpSyncRequest<T> buildSyncRequest(int method, String
			apiPath, Map<String, String> params, String rawData, Object tag, Class<T> _class) {
		String url = this.buildHttpUrl(apiPath, params,rawData);
		// A Class object cannot carry type arguments, so generic result types are rejected. The
		// URL has already been built at this point, so the caller's params map is changed even
		// when this throws.
		if (_class.getTypeParameters().length>0) {
			throw new RuntimeException("ResultData With Type Parameter should not use this method, please use " +
					"BaseEntityRemoteAPI.");
		}
		return getRequestFactory().getSyncRequest(method, url, rawData, tag, _class);
	}

	protected<T extends ResultData> HttpSyncRequest<T> buildSyncUploadRequest(String apiPath, Map<String, String>
			params, String rawData,
			Map<String,String> formParams,
			Map<String,byte[]> files,
			Object tag, Class<T> _class) {
		// The URL is signed with a null body; rawData, form fields and file bytes are passed to
		// the factory but are not signed.
		String url = this.buildHttpUrl(apiPath, params,null);
		if (_class.getTypeParameters().length>0) {
			throw new RuntimeException("ResultData With Type Parameter should not use this method, please use " +
					"BaseEntityRemoteAPI.");
		}
		return getRequestFactory().getUploadSyncRequest(url, rawData, formParams, files, tag, _class);
	}


	protected String getAppId() {
		// Returns the context's current app id, the same value buildHttpUrl puts into every query.
		return this.apiContext.getCurrentAppId();
	}

	/**
	 * @return request element factory
	 */
	public RequestFactory getRequestFactory() {
		return requestFactory;
	}

	/**
	 * 初始化
	 * @param requestFactory 请求配置
	 * @param baseAPIPath api路径
	 */
	public void init(RequestFactory requestFactory, String baseAPIPath,
					 APIContext apiContext) {
		// Only the factory and base path are checked; a null apiContext passes here but fails on
		// the first URL build.
		Assert.argNotNull(requestFactory, "requestfactory could not be null");
		Assert.argNotNull(baseAPIPath, "mBaseAPIPath could not be null");
		this.requestFactory = requestFactory;
		mBaseAPIPath = baseAPIPath;
		this.apiContext = apiContext;
	}

	/**
	 * @param requestFactory
	 */
	public void setRequestFactory(RequestFactory requestFactory) {
		// Replaces only the factory; the base path and context still come from init.
		this.requestFactory = requestFactory;
	}
}
