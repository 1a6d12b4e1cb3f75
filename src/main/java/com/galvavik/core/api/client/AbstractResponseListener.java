/*
 * Listener base that merges both failure forms into a single processError hook and passes
 * successful data to processResultData, so subclasses and anonymous adapters only implement those
 * two methods. A failing ResultStatus is first turned into an APIError that carries its status
 * code and message.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

/**
 * 公共的基本响应数据监听器
 *
 */
public abstract class AbstractResponseListener<T extends ResultData> implements
		ResponseListener<T> {

	@Override
	public void onFailure(Error error) {
		processError(error);
	}

	/**
	 * Converts the status into an APIError so that status failures and transport errors reach
	 * processError in the same shape.
	 */
	@Override
	public void onFailure(ResultStatus resultStatus) {
		APIError error = new APIError();
		error.setErrorCode(resultStatus.getStatuscode());
		error.setMessage(resultStatus.getMessage());
		processError(error);
	}

	@Override
	public void onResponse(T resultdata) {
		processResultData(resultdata);
	}
	/**
	 * 请求 错误
	 * @param error
	 */
	protected abstract void processError(Error error);
	/**
	 * 请求成功数据返回
	 * @param resultdata
	 */
	protected abstract void processResultData(T resultdata);

}
