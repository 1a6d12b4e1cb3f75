package com.galvavik.core.api;

import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.result.InstanceResultData;
import com.galvavik.core.domain.ModuleResourceData;

import java.util.List;

/** Remote operations on a running service instance: its info, module resources, cache, consumer and properties. */
public interface InstanceAPI {
    InstanceResultData getInstanceInfo() throws APIException;

    List<ModuleResourceData> getModuleResourceMap(String moduleName) throws APIException;

    boolean refreshCache() throws APIException;

    boolean stopConsumer() throws APIException;

    boolean updateProperty(String key, String value) throws APIException;
}
