/*
 * Synchronous instance-management client: each method builds a signed request through
 * BaseRemoteAPI, runs it with executeSync and returns the parsed result or its success flag, with
 * failures surfacing as APIException. The refresh and stop operations share the /instance path and
 * differ only in the op field of their JSON body, while property updates go to
 * /instance/properties.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.InstanceAPI;
import com.galvavik.core.api.request.OpInstanceReq;
import com.galvavik.core.api.request.PropertyReq;
import com.galvavik.core.api.result.InstanceResultData;
import com.galvavik.core.api.result.ModuleResourceResultData;
import com.galvavik.core.api.result.data.BooleanResultData;
import com.galvavik.core.domain.ModuleResourceData;
import com.galvavik.core.util.JsonUtil;

import java.util.List;

public class InstanceRemoteAPI extends BaseRemoteAPI implements InstanceAPI {

	private static final String INSTANCE_API_URL = "/instance";

	private static final String INSTANCE_PROPERTIES_API_URL = "/instance/properties";

	private static final String INSTANCE_MODULE_RESOURCES_API_URL = "/instance/moduleResources";

	@Override
	public InstanceResultData getInstanceInfo() throws APIException {
		// No params and no body; the client instance itself is passed as the request tag.
		return this.buildSyncRequest(0,INSTANCE_API_URL,null,null,this,InstanceResultData.class)
				.executeSync();
	}

	@Override
	public List<ModuleResourceData> getModuleResourceMap(String moduleName)
			throws APIException {
		// moduleName is passed as a query parameter to the module-resources endpoint.
		return	this.buildSyncRequest(0,INSTANCE_MODULE_RESOURCES_API_URL,ParamsBuilder.custom().required("moduleName", moduleName).build(),null,this, ModuleResourceResultData.class)
				.executeSync()
				.getModuleResourceDataList();
	}

	/**
	 * Sends an OpInstanceReq with op RefreshCache as JSON and reports only the returned boolean.
	 */
	@Override
	public boolean refreshCache() throws APIException {
		OpInstanceReq req = new OpInstanceReq();
		req.setOp(OpInstanceReq.Operation.RefreshCache);
		return	this.buildSyncRequest(1,INSTANCE_API_URL,null, JsonUtil.toJson(req),this,BooleanResultData.class)
				.executeSync()
				.isSuccess();
	}

	/**
	 * Same request shape as refreshCache; only the op value in the body changes.
	 */
	@Override
	public boolean stopConsumer() throws APIException {
		OpInstanceReq req = new OpInstanceReq();
		req.setOp(OpInstanceReq.Operation.StopConsumer);
		return	this.buildSyncRequest(1,INSTANCE_API_URL,null, JsonUtil.toJson(req),this,BooleanResultData.class)
				.executeSync()
				.isSuccess();
	}

	@Override
	public boolean updateProperty(String key, String value) throws APIException {
		PropertyReq propertyReq = new PropertyReq();
		propertyReq.setPropertyName(key);
		propertyReq.setValue(value);
		// The property name and value travel in the JSON body, so they are covered by the
		// signature through rawData.
		return this.buildSyncRequest(1, INSTANCE_PROPERTIES_API_URL,null, JsonUtil.toJson(propertyReq), this ,
				BooleanResultData.class)
				.executeSync()
				.isSuccess();
	}
}
