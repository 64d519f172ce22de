/*
 * Converts JSON text to an object with one shared Gson instance, and turns parse errors into a
 * logged null.
 */
package com.alvalor.meenginephone.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 用 Gson 把服务器返回的 JSON 转成对象。
 */
public class JSONUtils {

	/**
	 * Gson instances are thread-safe, so one instance serves every call.
	 */
	private static final Gson gson = new Gson();

	/**
	 * @return 转换后的对象；内容为空或不是这个类型的 JSON 时为 null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			L.e("JSON解析失败:" + e.getMessage());
			return null;
		}
	}
}
