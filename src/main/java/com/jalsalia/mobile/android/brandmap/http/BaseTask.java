/*
 * Immutable pair of a request code and a varargs array, read directly by BaseExecutor in this
 * package.
 */
package com.jalsalia.mobile.android.brandmap.http;

/**
 * 一次后台请求: method 与参数原样交给 OnTaskHandlerListener 的各回调
 */
public class BaseTask {

	final int method;
	final Object[] params;

	public BaseTask(int method, Object... params) {
		this.method = method;
		this.params = params;
	}
}
