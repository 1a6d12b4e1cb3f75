/*
 * Fluent builder for request query parameters that turns values into strings, with Date values
 * sent as epoch milliseconds. build hands back the builder's own map rather than a copy.
 */
package com.galvavik.core.api.client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
	Map<String,String> params=new HashMap<String, String>();

	public static ParamsBuilder custom(){
		return new ParamsBuilder();
	}

	public Map<String, String> build() {
		return params;
	}

	/**
	 * Null values are skipped silently here instead of being rejected as in required.
	 */
	public ParamsBuilder optional(String key,Object value) throws APIException {
		if(value!=null)
			this.required(key, value);
		return this;
	}
	/**
	 * A null value throws APIException before anything is stored. A Date becomes its getTime
	 * value, so the epoch instant becomes "0", and any other value uses toString.
	 */
	public ParamsBuilder required(String key,Object value) throws APIException {
		if(value==null)
			throw new APIException("missing parameter "+key);
		if( value instanceof Date){
			params.put(key, ""+((Date)value).getTime());
		}else{
			params.put(key, value.toString());
		}
		return this;
	}

	
}
