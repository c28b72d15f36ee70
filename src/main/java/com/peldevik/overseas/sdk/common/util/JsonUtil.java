/*
 * Builds objects from JSON by reflection: the public methods pick the object to read, fill makes
 * the instance and walks its fields, and convert turns each value into the field's type, calling
 * fill again for nested objects. Any exception on the way, such as a missing no-argument
 * constructor or an unparsable number, makes the public methods return null.
 */
package com.peldevik.overseas.sdk.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the fields of an object from the JSON keys of the same names.
 */
public class JsonUtil {

	/** A new T filled from json, or null when json is null or not valid. */
	public static <T> T parseObject(Class<T> type, String json) {
		if (json == null) {
			return null;
		}
		try {
			return fill(type, new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	/** The same, from the "data" object of a server answer. */
	public static <T> T parseEntity(Class<T> type, String response) {
		if (response == null) {
			return null;
		}
		try {
			JSONObject data = new JSONObject(response).optJSONObject("data");
			return data == null ? null : fill(type, data);
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> T fill(Class<T> type, JSONObject json) throws Exception {
		// Needs a no-argument constructor; setAccessible lets a private one be used too.
		Constructor<T> ctor = type.getDeclaredConstructor();
		ctor.setAccessible(true);
		T obj = ctor.newInstance();
		// Walks up the superclasses, so a subclass of BaseResponse also gets code and message.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				Object v = json.opt(f.getName());
				// Static and final fields, absent keys and JSON nulls are skipped and keep their
				// defaults.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || v == null || v == JSONObject.NULL) {
					continue;
				}
				Object value = convert(f.getType(), v);
				if (value != null) {
					f.setAccessible(true);
					f.set(obj, value);
				}
			}
		}
		return obj;
	}

	private static Object convert(Class<?> t, Object v) throws Exception {
		String s = String.valueOf(v).trim();
		if (t == String.class) {
			return String.valueOf(v);
		} else if (t == int.class || t == Integer.class) {
			// Numbers are cut, so 1.9 gives 1; strings are parsed, so "200" gives 200 and "abc"
			// throws.
			return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(s);
		} else if (t == long.class || t == Long.class) {
			return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(s);
		} else if (t == double.class || t == Double.class) {
			return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(s);
		} else if (t == boolean.class || t == Boolean.class) {
			// A string is true only for "true" in any case or "1"; a number 1 becomes "1" and is
			// true.
			return v instanceof Boolean ? v : Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s));
		} else if (t.isArray() && v instanceof JSONArray) {
			JSONArray arr = (JSONArray) v;
			Object out = Array.newInstance(t.getComponentType(), arr.length());
			for (int i = 0; i < arr.length(); i++) {
				Object item = arr.opt(i);
				// Null items leave the array's default, such as 0 or null.
				if (item != null && item != JSONObject.NULL) {
					Object value = convert(t.getComponentType(), item);
					if (value != null) {
						Array.set(out, i, value);
					}
				}
			}
			return out;
		} else if (v instanceof JSONObject && !t.isPrimitive()) {
			return fill(t, (JSONObject) v);
		}
		return null;
	}
}
