// Stand-in for the afinal library's AjaxCallBack: the callback of FinalHttp; every method is a no-op to override.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
