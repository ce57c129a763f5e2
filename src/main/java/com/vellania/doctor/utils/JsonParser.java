/*
 * Parses JSON array text with Gson into a list, converting each element to the given class; input
 * that is not an array throws.
 */
package com.vellania.doctor.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * json 数组解析（Gson，字段名即 json 的键）
 */
public class JsonParser {

	public static <T> List<T> parserArray(String json, Class<T> clazz) {
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		for (JsonElement element : gson.fromJson(json, JsonArray.class)) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}
}
