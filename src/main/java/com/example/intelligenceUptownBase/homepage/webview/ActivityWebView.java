/*
 * Shows a web page inside a WebView with a title bar, a back button and a progress bar. initData
 * takes an optional "url" extra and a "name" extra from the launching Intent. initUI reads url and
 * name when it sets the title and starts loading, so the extras only take effect if initData has
 * already run. Any exception while setting up the UI or handling a click starts
 * ErrorMessageService.
 */
package com.example.intelligenceUptownBase.homepage.webview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import util.ErrorMessageService;

public class ActivityWebView extends MyBaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView titles;
	@ViewInject(id = R.id.webView1)
	private WebView webView;
	/**
	 * This default is used only when the Intent has no "url" extra.
	 */
	private String url = "http://baidu.com";
	private ProgressBar bar;
	/**
	 * initData always overwrites this with the "name" extra, so the value is null when that extra
	 * is absent.
	 */
	private String name = "";
	@ViewInject(id = R.id.lin_right)
	private TextView right;

	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_wabview,
				null);
	}

	@Override
	public void initUI() {
		try {

			titles.setText(name);
			back.setOnClickListener(this);
			bar = (ProgressBar) findViewById(R.id.myprogress);

			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Loading the URL into the same view and returning true keeps every link
					// navigation inside this WebView instead of handing it to another app.
					view.loadUrl(url);
					return true;
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// A value of 100 means the load is complete, so the bar is hidden. Any other
					// value shows the bar again if it was hidden, so a later navigation reporting
					// 10 brings the bar back showing 10.
					if (newProgress == 100) {
						bar.setVisibility(View.INVISIBLE);
					} else {
						if (View.INVISIBLE == bar.getVisibility()) {
							bar.setVisibility(View.VISIBLE);
						}
						bar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
		} catch (Exception e) {
			// The Intent carries no extras, so the service only learns that setup failed.
			Intent intent = new Intent(ActivityWebView.this,
					ErrorMessageService.class);
			startService(intent);
		}

	}

	@Override
	public void initData() {
		try {

			Intent intent = getIntent();
			// Only url is guarded against a missing extra; name is assigned unconditionally on the
			// next line.
			if (intent.getStringExtra("url") != null) {
				url = intent.getStringExtra("url");
			}
			name = intent.getStringExtra("name");
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		try {

			// back is the only view this activity registers itself on, so lin_left is the only
			// case that does anything.
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Intent intent = new Intent(ActivityWebView.this,
					ErrorMessageService.class);
			startService(intent);
		}

	}

}
