/*
 * Builds entity-typed requests on top of BaseRemoteAPI: each builder turns the path and params
 * into a signed URL with buildHttpUrl and asks the request factory for a request that parses
 * EntityResultData of the given class. Callback variants wrap an EntityAPICallback in an
 * AbstractResponseListener, so errors go to onFailure and parsed entities go to onSuccess either
 * as the whole list or as its first element. Overloads without a Class argument fall back to the
 * subclass's getEntityClass, and the synchronous builders return a request without any listener.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.List;
import java.util.Map;

/**
 * 基于实体操作的远程API
 */
public abstract class BaseEntityRemoteAPI<T> extends BaseRemoteAPI {

	/**
	 * 构造实体请求
	 * @param method method type
	 * @param path uri路径
	 * @param params url参数
	 * @param responselistener 提供监听器来对错误或结果进行处理
	 * @param rawData 请求的body原始数据
	 * @param tag 请求标志
	 * @param entityClass entity的实际类型
	 * @param <D>
	 * @return
	 */
	private <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(
			int method, String path, Map<String, String> params,
			String rawData,
			ResponseListener<EntityResultData<D>> responselistener,
			Object tag,
			Class<D> entityClass) {
		// The URL is built before the request, so params and rawData take part in signing here.
		String url = buildHttpUrl(path, params,rawData);
		return getRequestFactory().getEntityRequest(method, url, rawData, responselistener,
				tag, entityClass);
	}

	/**
	 * Despite its name, this overload takes a list callback and no class, so it only forwards to
	 * buildListRequest, which uses getEntityClass. It differs from the single-entity overload
	 * below by having no Class parameter.
	 */
	protected <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(
			int method, String apiPath, Map<String, String> params,
			String rawData,
			final EntityAPICallback<List<D>> callback,
			Object tag) {
		return buildListRequest(method, apiPath, params, rawData, callback, tag);
	}

	/**
	 * Single-entity variant: the caller supplies the concrete class, and the listener below
	 * unwraps the entity list for the callback.
	 */
	protected <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(
			int method, String apiPath, Map<String, String> params,
			String rawData,
			final EntityAPICallback<D> callback,
			Object tag, Class<D> entityClass) {
		return this.buildEntityRequest(method, apiPath, params, rawData,
				new AbstractResponseListener<EntityResultData<D>>() {

					@Override
					protected void processError(
							com.galvavik.core.api.client.Error error) {
						callback.onFailure(error);
					}

					@Override
					protected void processResultData(
							EntityResultData<D> resultdata) {
						// Only the first entity is passed on; an empty entity list passes null.
						List<D> entities = resultdata.getEntities();
						callback.onSuccess(entities.isEmpty() ? null : entities.get(0));
					}
				}, tag, entityClass);
	}

	/**
	 * Uses the type reported by the subclass's getEntityClass, so subclasses must return a
	 * non-null class matching D.
	 */
	protected <D extends T> HttpRequest<EntityResultData<D>> buildListRequest(
			int method, String apiPath, Map<String, String> params,
			String rawData,
			final EntityAPICallback<List<D>> callback,
			Object tag) {
		return buildListRequest(method, apiPath, params, rawData, callback, tag, this.<D>getEntityClass());
	}

	/**
	 * Passes the whole parsed entity list, with no unwrapping, to onSuccess.
	 */
	protected <D extends T> HttpRequest<EntityResultData<D>> buildListRequest(
			int method, String apiPath, Map<String, String> params,
			String rawData,
			final EntityAPICallback<List<D>> callback,
			Object tag, Class<D> entityClass) {
		return this.buildEntityRequest(method, apiPath, params, rawData,
				new AbstractResponseListener<EntityResultData<D>>() {

					@Override
					protected void processError(
							com.galvavik.core.api.client.Error error) {
						callback.onFailure(error);
					}

					@Override
					protected void processResultData(
							EntityResultData<D> resultdata) {
						callback.onSuccess(resultdata.getEntities());
					}
				}, tag, entityClass);
	}

	/**
	 * Synchronous counterpart that relies on getEntityClass for the entity type; the caller
	 * executes the returned request itself.
	 */
	protected <D extends T> HttpSyncRequest<EntityResultData<D>>buildSyncEntityRequest(
			int method, String apiPath, Map<String, String> params,
			String rawData, Object tag) {
		return buildSyncEntityRequest(method, apiPath, params, rawData, tag, this.<D>getEntityClass());
	}

	/**
	 * Unlike the other builders, D here is not bounded by T, so any entity class can be requested
	 * synchronously.
	 */
	protected <D> HttpSyncRequest<EntityResultData<D>>buildSyncEntityRequest(
			int method, String apiPath, Map<String, String> params,
			String rawData, Object tag, Class<D> entityClass) {
		String url = buildHttpUrl(apiPath, params,rawData);
		return getRequestFactory().getSyncEntityRequest(method, url, rawData, tag, entityClass);
	}
	/**
	 * 获取实体的实际数据类型，这里需要子类来实现
	 * @param <D>
	 * @return
	 */
	protected abstract <D extends T> Class<D> getEntityClass();

}
