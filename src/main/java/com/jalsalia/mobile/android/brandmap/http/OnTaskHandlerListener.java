/*
 * Callbacks keyed by an int task mode: onConnection returns a result or throws, onException
 * receives an exception, and onProcessData receives a result.
 */
package com.jalsalia.mobile.android.brandmap.http;

public interface OnTaskHandlerListener {

	public Object onConnection(int taskMode, Object... par) throws Exception;

	public void onException(int taskMode, Exception e, Object... par);

	public void onProcessData(int taskMode, Object result, Object... par);

}
