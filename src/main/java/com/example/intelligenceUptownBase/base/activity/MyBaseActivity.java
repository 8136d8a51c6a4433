/*
 * Runs a fixed start-up order for every screen: record it in mb, get the helpers, show the view
 * from the subclass's setContentView(), fill the @ViewInject fields, then call initData() before
 * initUI(). The static helpers build the loading and message dialogs from layouts. The newest
 * loading dialog is kept in a static field so that dismissDialog can close it.
 */
package com.example.intelligenceUptownBase.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intelligenceUptownBase.R;
import com.google.gson.Gson;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

import util.FinalUitl;

/**
 * The base of the app's screens: a screen gives its view, its data set-up and its UI set-up;
 * the base shows the view, fills the @ViewInject fields, then runs initData() and initUI().
 */
public abstract class MyBaseActivity extends Activity {
	/** The screen created last. */
	public static MyBaseActivity mb;
	/** The loading dialog created last. */
	private static Dialog loadingDialog;
	public FinalUitl finalUitl;
	public Gson gson;

	public abstract View setContentView();

	public abstract void initUI();

	public abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwritten by every new screen, so it refers to the one created last, not necessarily
		// the one on top.
		mb = this;
		finalUitl = FinalUitl.getInstance(this);
		gson = new Gson();
		// The no-argument abstract method gives the view, and this one-argument call is Activity's
		// setContentView(View).
		setContentView(setContentView());
		// Injection comes before initData and initUI so both can use the fields; an id missing
		// from the layout leaves its field null.
		inject(this);
		// initData runs first so initUI can show data that is already prepared.
		initData();
		initUI();
	}

	/** Sets every still-empty @ViewInject field of the activity to the view with its id. */
	static void inject(Activity activity) {
		// Walks from the concrete class up to, but not including, Activity, so fields declared in
		// intermediate base classes are filled too.
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				try {
					field.setAccessible(true);
					// Fields that are already set keep their values, so a second call replaces
					// nothing.
					if (field.get(activity) == null)
						field.set(activity, activity.findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					// setAccessible normally prevents this exception; if it happens anyway, the
					// screen fails at once instead of running with empty fields.
					throw new IllegalStateException(e);
				}
			}
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		// Inflated with no parent; the dialog is only built here, and the caller must show it.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
		// The spinner animation starts now, before the dialog is shown.
		view.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading));
		// Replaces the static reference, so dismissDialog reaches only the newest loading dialog.
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(view);
		return loadingDialog;
	}

	/**
	 * A message dialog: mode "0" has one button (btn_yes), "1" two (btn_yes, btn_no); yesText
	 * names btn_yes when given. The listener gets the buttons' clicks; without one they close it.
	 */
	public static Dialog createMsgDialog(Context context, String title, String msg, String mode, String yesText,
			View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_msg, null);
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(msg);
		Button yes = (Button) view.findViewById(R.id.btn_yes);
		Button no = (Button) view.findViewById(R.id.btn_no);
		// A null yesText keeps the button text from the layout.
		if (yesText != null)
			yes.setText(yesText);
		// Any mode other than "1", null included, hides btn_no.
		no.setVisibility("1".equals(mode) ? View.VISIBLE : View.GONE);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// With a listener the buttons do not close the dialog; the listener must close it and can
		// tell the buttons apart by view id.
		yes.setOnClickListener(listener != null ? listener : close);
		no.setOnClickListener(listener != null ? listener : close);
		return dialog;
	}

	public void ShowMsgDialog(String title, String msg, View.OnClickListener listener) {
		createMsgDialog(this, title, msg, "0", null, listener).show();
	}

	public void dismissDialog() {
		// Does nothing when no loading dialog was built or the last one is already closed.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public static int getWidth(Context context) {
		// Pixel width from the resources' display metrics, read afresh on each call.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
