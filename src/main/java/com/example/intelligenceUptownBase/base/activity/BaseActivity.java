/*
 * A plain Activity base that gets the FinalUitl helper on create and fills the @ViewInject fields
 * whenever a layout id is set.
 */
package com.example.intelligenceUptownBase.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.example.intelligenceUptownBase.base.MyApplication;

import util.FinalUitl;

/** The base of the screens that set their own layout: setContentView(int) fills their @ViewInject fields. */
public class BaseActivity extends Activity {
	public FinalUitl finalUitl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finalUitl = FinalUitl.getInstance(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Injection runs after inflating, so the ids exist; only this int overload injects, and
		// setContentView(View) does not.
		super.setContentView(layoutResID);
		MyBaseActivity.inject(this);
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** Reloads the signed-in user's id from the saved login. */
	public String readUserId(Context context) {
		// Rereads the prefs so the shared user picks up a login saved after start.
		MyApplication.user.setUserID(MyApplication.getApplication().getUserID(context));
		return MyApplication.user.getUserID();
	}
}
