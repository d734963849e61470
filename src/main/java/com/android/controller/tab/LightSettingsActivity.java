/*
 * Three-tab brightness screen in which the manual, timer and auto labels switch which of three
 * panels is visible. Each tab click paints its own label blue and the other two gray, shows its
 * panel, and makes the other two INVISIBLE, which hides them but keeps their space in the layout.
 * The confirm buttons in the timer and auto panels only show a short message, and the manual one
 * does nothing.
 */
package com.android.controller.tab;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.controller.R;
import com.android.controller.template.Template;
import com.android.controller.tools.Tools;

public class LightSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Template.initMe(this, R.layout.activity_light_settings) ;
		Template.setActivityAnimIn(this);
		init();
	}

	@Override
	protected void onDestroy() {
		Template.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Template.onResume();
		super.onResume();
	}

	private ImageButton backButton;

	private TextView manual;
	private TextView timer;
	private TextView auto;

	private View m_layout;
	private View t_layout;
	private View a_layout;

	private TextView manualButton;
	private TextView timerButton;
	private TextView autoButton;

	public void init() {
		// 监听返回按键
		backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		// 手动，定时，自动三个按钮的初始化
		manual = (TextView) findViewById(R.id.manual);
		timer = (TextView) findViewById(R.id.timer);
		auto = (TextView) findViewById(R.id.auto);

		// Manual starts highlighted; the panels' starting visibility comes from the layout file,
		// not from here.
		manual.setBackgroundColor(Color.BLUE);
		timer.setBackgroundColor(Color.GRAY);
		auto.setBackgroundColor(Color.GRAY);

		// 手动，定时，自动三个按钮的确定按钮
		m_layout = findViewById(R.id.light_settings_manual);
		t_layout = findViewById(R.id.light_settings_timer);
		a_layout = findViewById(R.id.light_settings_auto);

		// Each confirm button is looked up inside its own panel, so its id is resolved within that
		// panel's view.
		manualButton = (TextView) m_layout.findViewById(R.id.manualButton);
		timerButton = (TextView) t_layout.findViewById(R.id.timerButton);
		autoButton = (TextView) a_layout.findViewById(R.id.autoButton);

		// 手动监听事件的触发
		manual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manual.setBackgroundColor(Color.BLUE);
				timer.setBackgroundColor(Color.GRAY);
				auto.setBackgroundColor(Color.GRAY);
				m_layout.setVisibility(View.VISIBLE);
				t_layout.setVisibility(View.INVISIBLE);
				a_layout.setVisibility(View.INVISIBLE);
			}
		});

		manualButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 定时监听事件的触发
		timer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manual.setBackgroundColor(Color.GRAY);
				timer.setBackgroundColor(Color.BLUE);
				auto.setBackgroundColor(Color.GRAY);
				m_layout.setVisibility(View.INVISIBLE);
				t_layout.setVisibility(View.VISIBLE);
				a_layout.setVisibility(View.INVISIBLE);
			}
		});

		timerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a short message only; no brightness setting is sent from here.
				Tools.printLog(LightSettingsActivity.this, "点击了定时布局中的确认按钮", Toast.LENGTH_SHORT);
			}
		});

		// 自动监听事件的触发
		auto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manual.setBackgroundColor(Color.GRAY);
				timer.setBackgroundColor(Color.GRAY);
				auto.setBackgroundColor(Color.BLUE);
				m_layout.setVisibility(View.INVISIBLE);
				t_layout.setVisibility(View.INVISIBLE);
				a_layout.setVisibility(View.VISIBLE);
			}
		});

		autoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.printLog(LightSettingsActivity.this , "点击了自动布局中的确认按钮", Toast.LENGTH_SHORT);
			}
		});
	}
}
