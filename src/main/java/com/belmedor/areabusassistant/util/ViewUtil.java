package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.view.View;

public class ViewUtil {
	public static View getView(String text, Context context, int drawable) {
		return new View(context);
	}
}
