package com.vellania.doctor.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson 工具：请求参数转 json，返回的 json 对象转 Map
 */
public class GsonTools {

	/** 请求参数 map 转成 json 字符串 */
	public static String getMapJson(Map<String, String> map) {
		return new Gson().toJson(map);
	}

	/** json 对象转成 Map */
	public static Map<String, Object> getMapData(String json) {
		// Gson reads every JSON number here as Double, so 5 comes back as 5.0.
		return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
	}
}
