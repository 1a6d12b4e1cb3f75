/*
 * Parses a task reward reply into a result map with the connect flag, the status code and message
 * and, on code 0 with a data object, one taskaward_list. TaskAwardBean.json2Bean builds the beans
 * from the dailyTask section of data and then from the permanentTask section.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.TaskAwardBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的任务奖励数据
 * 
 * 
 */
public class TaskAwardResponse extends ResponseParser {

	public TaskAwardResponse() {
		super(2);
	}

	public static HashMap<Object, Object> parseTaskAwards(String jsonStr) {
		HashMap<Object, Object> p = new HashMap<Object, Object>();

		if (jsonStr.equals("fail")) { // 连接异常
			p.put("connect", 1);
		} else {
			p.put("connect", 0);
			try {
				JSONObject jo = new JSONObject(jsonStr);

				JSONObject st = jo.optJSONObject("status");
				if (st == null) {
					return null;
				}

				int code = st.optInt("statuscode", -1);
				String msg = st.optString("message");
				p.put(ApiConfig.statusCodeKey, code);
				p.put(ApiConfig.messageKey, msg);

				if (code == 0) {
					JSONObject data = jo.optJSONObject("data");
					if (data != null) {
						ArrayList<TaskAwardBean> taskaward_list = new ArrayList<TaskAwardBean>();

						// Daily entries are added first, so they come before permanent ones.
						// Unlike the sibling parsers, taskaward_list is put whenever data exists,
						// even if the list ends up empty.
						taskaward_list.addAll(TaskAwardBean.json2Bean(data, "dailyTask"));
						taskaward_list.addAll(TaskAwardBean.json2Bean(data, "permanentTask"));

						p.put("taskaward_list", taskaward_list);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return p;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if(mResponse!=null){
			return parseTaskAwards(mResponse);
		}
		return null;
	}
}
