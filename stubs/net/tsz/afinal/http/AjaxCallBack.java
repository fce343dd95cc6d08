/*
 * Stand-in for afinal's AjaxCallBack (afinal is served by no registry): the outcome of a FinalHttp
 * request, delivered on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
