package com.dalribex.template;

import android.util.Log;

import com.spi.library.a_2;

public class AppApplication extends MyApplication {
	
	@Override
	public void onCreate() {
		// Base setup runs before the fields below are set.
		super.onCreate();
		// Keep debug=false in step with a_2.a.
		Log.d("AppApplication", "AppApplication.onCreate. debug=false");
		// library settings: debug flag, server base URL, WeChat app id
		a_2.a = false;
		a_2.b = "https://api.carshare.example";
		a_2.c = "YOUR_WECHAT_APP_ID";
	}
}
