/*
 * Replacement for afinal's http.AjaxCallBack (the afinal library is not served): what a request
 * reports, each on the main thread. Progress is on, as afinal has it by default.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/**
	 * count is the whole length, current what has arrived.
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * errorNo is the HTTP status for an answer that is no success, else 0.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
