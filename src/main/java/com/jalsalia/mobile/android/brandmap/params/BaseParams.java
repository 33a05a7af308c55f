/*
 * Turns request objects into form pairs by reflection, so renaming a field also renames the
 * parameter that is sent.
 */
package com.jalsalia.mobile.android.brandmap.params;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数的基类. 子类的非静态字段 (含父类直到 BaseParams) 按 字段名=值 作为表单项发送, 值为 null 的不发送.
 */
public class BaseParams {

	public List<NameValuePair> getNameValluePairs() throws IllegalAccessException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Walks from the runtime class up to, but not including, BaseParams. Called on a plain
		// BaseParams, it returns an empty list.
		for (Class<?> c = getClass(); c != BaseParams.class; c = c.getSuperclass()) {
			// The order of pairs follows getDeclaredFields, which promises no particular order.
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(this);
				if (value != null) {
					// Primitive fields are never null, so an unset int is sent as 0.
					pairs.add(new BasicNameValuePair(field.getName(), String.valueOf(value)));
				}
			}
		}
		return pairs;
	}
}
