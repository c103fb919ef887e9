/*
 * Shows a message as a short-duration Android toast.
 */
package com.gs.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context ctx, String toastMsg){
		Toast.makeText(ctx, toastMsg, Toast.LENGTH_SHORT).show();
	}
}
