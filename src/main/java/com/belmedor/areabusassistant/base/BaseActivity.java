/*
 * Base for the screens. Each activity records itself in ActivityStackControlUtil while alive and
 * in the static context on create and on resume. It also offers a short-toast helper.
 */
package com.belmedor.areabusassistant.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivity extends Activity {
	/** the activity in front */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Paired with removeActivity in onDestroy, so the registry holds only activities that have
		// not been destroyed.
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}

	@Override
	protected void onDestroy() {
		ActivityStackControlUtil.getActivityStackControlUtil().removeActivity(this);
		super.onDestroy();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
