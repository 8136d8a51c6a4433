/*
 * Entry screen of the guardianship service: it sets its title and routes three clicks through one
 * listener field. Back closes the screen, and the two buttons open AddPeople and
 * MyMonitorActivity; the listener picks the action by view id.
 */
package com.example.intelligenceUptownBase.youngandoldservice.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.intelligenceUptownBase.R;
import com.example.intelligenceUptownBase.base.activity.MyBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/** The child and elder service (Mine → 长幼服务): what it does, adding my guardian and my guardians. */
public class YoungAndElderIntroduction extends MyBaseActivity {

	@ViewInject(id = R.id.lin_left)
	private LinearLayout back;
	@ViewInject(id = R.id.title_title)
	private TextView title;
	@ViewInject(id = R.id.btn_add_guardian)
	private Button add_guardian;
	@ViewInject(id = R.id.btn_my_guardian)
	private Button my_guardian;

	/**
	 * Inflated without a parent view, so the root is attached later by whatever shows it.
	 */
	@Override
	public View setContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_youngandelder_intro, null);
	}

	@Override
	public void initData() {
	}

	/**
	 * Relies on the injected view fields being set by now; the listener already exists, because
	 * field initializers run at construction.
	 */
	@Override
	public void initUI() {
		title.setText("长幼服务");
		back.setOnClickListener(listener);
		add_guardian.setOnClickListener(listener);
		my_guardian.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lin_left:
				finish();
				break;
			case R.id.btn_add_guardian:
				startActivity(new Intent(YoungAndElderIntroduction.this, AddPeople.class));
				break;
			case R.id.btn_my_guardian:
				startActivity(new Intent(YoungAndElderIntroduction.this, MyMonitorActivity.class));
				break;
			}
		}
	};
}
