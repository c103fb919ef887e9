/*
 * Builds and shows a modal waiting dialog from the wait_dialog layout, with an animated image and
 * a caption. The dialog is kept in a static field so dismiss can close it, and each show call
 * replaces that reference.
 */
package com.gs.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.busquery.R;

public class ShowWaitDialog {
	private static AlertDialog dialog; 
	
	
	public static void show(Context context, String showText) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		// The image's drawable must be an AnimationDrawable or the cast below fails; its animation
		// starts before the dialog shows.
		View view = View.inflate(context.getApplicationContext(), R.layout.wait_dialog, null); 
		dialog = builder.create(); 
		ImageView iv_change_city_wait = (ImageView)view.findViewById(R.id.iv_change_city_wait);
		TextView tv_show_text = (TextView)view.findViewById(R.id.tv_show_text);
		tv_show_text.setText(showText);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_change_city_wait.getDrawable();
		animationDrawable.start();
		dialog.setView(view, 0, 0, 0, 0); // 第一个参数是view，后面4个参数是左上右下的边距
		dialog.show(); 
	} 
	public static void dismiss() { 
		// Does nothing if show was never called or the dialog is already closed.
		if (dialog != null && dialog.isShowing()) { 
			dialog.dismiss(); 
		} 
	} 
}
