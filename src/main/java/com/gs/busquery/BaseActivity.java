package com.gs.busquery;

import android.app.Activity;

/**
 * 启动页面的基类
 */
public class BaseActivity extends Activity {
}
