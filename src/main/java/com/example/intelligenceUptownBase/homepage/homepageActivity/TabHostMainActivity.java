/*
 * Switches four fragments in one container from a RadioGroup. Checking a button maps its id to a
 * tab index, and show() hides every fragment made so far, then adds the chosen one on first use or
 * shows it again. Each fragment therefore keeps its state across tab changes. setTab only checks
 * the button and leaves the switch to the listener.
 */
package com.example.intelligenceUptownBase.homepage.homepageActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.intelligenceUptownBase.R;

/** The four tabs: 0 home, 1 mall, 2 services, 3 mine. Each tab's fragment is made once and kept. */
public class TabHostMainActivity extends FragmentActivity {
	/**
	 * Points at the latest created instance so other screens can call setTab; nothing here clears
	 * it.
	 */
	public static TabHostMainActivity tabhostmain_activity;
	private static final int[] TAB_IDS = { R.id.rb_tab_home, R.id.rb_tab_district, R.id.rb_tab_service, R.id.rb_tab_mine };
	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	private RadioGroup rg_tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabhostmain_activity = this;
		setContentView(R.layout.activity_tabhost_main);
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++)
					if (TAB_IDS[i] == checkedId)
						show(i);
			}
		});
		// Selects the home tab through the same listener path as a tap.
		setTab(0);
	}

	/** Shows tab index (0 home, 1 mall, 2 services, 3 mine). */
	public void setTab(int index) {
		((RadioButton) findViewById(TAB_IDS[index])).setChecked(true);
	}

	private Fragment newFragment(int index) {
		switch (index) {
			case 0:
				return new ActivityHomePage();
			case 1:
				return new ActivityDistrict();
			case 2:
				return new ActivityService();
			case 3:
				return new ActivityMine();
			default:
				// Not reached for indexes 0 to 3, the only ones the listener passes to show().
				return new Fragment();
		}
	}

	private void show(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments)
			if (fragment != null)
				transaction.hide(fragment);
		// Made on first use, so a tab that is never opened is never built.
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			transaction.add(R.id.fl_tab_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
	}
}
