/*
 * A bottom-anchored activity that works as a dialog in one of three modes, chosen by the
 * "dialog_type" extra: 0 picks a render style, 1 picks a music source, and any other value shows a
 * menu of actions. onCreate checks the radio buttons from the "SlideShow_Data" preferences.
 * onCheckedChanged records the new choice in fields, and onClick ends the activity through
 * returnResult, which returns one int under "data". Modes 0 and 1 also save the choice back to the
 * same preferences, so the next launch opens with it checked.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvito.RenderStyle;
import com.weldator.staralbum.media.Analytics;

public class MenuDialog extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private RadioButton baseStyleButton, gridStyleButton, rotateStyleButton, flowStyleButton,
		wallStyleButton, ku3dStyleButton, randStyleButton, noMusicButton, defaultMusicButton,
		myMusicButton;
	private RadioGroup styleGroup, musicGroup;
	/**
	 * 0 is style mode, 1 is music mode, and any other value is menu mode. It selects both the
	 * visible views and what returnResult sends.
	 */
	private int dialogType = 0;
	private RenderStyle renderType;
	private TextView titleView;
	/**
	 * Action code from 3 to 8, set by the menu buttons. It is the result only in menu mode.
	 */
	private int selectedOption;
	/**
	 * 0 means no music, 1 the default music and 2 the user's own music, matching the three music
	 * buttons.
	 */
	private int musicChoice = 0;
	private ScrollView styleScroll;
	private LinearLayout musicLayout;
	private Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog);
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.AnimMenuDialog);
		titleView = (TextView) findViewById(R.id.style_title);
		closeButton = (Button)findViewById(R.id.style_close);
		closeButton.setOnClickListener(this);

		musicGroup = (RadioGroup) findViewById(R.id.style_music_group);
		musicGroup.setOnCheckedChangeListener(this);
		styleGroup = (RadioGroup) findViewById(R.id.style_group);
		styleGroup.setOnCheckedChangeListener(this);
		styleScroll = (ScrollView)findViewById(R.id.style_scroll);
		musicLayout = (LinearLayout)findViewById(R.id.style_music_layout);

		noMusicButton = (RadioButton) findViewById(R.id.style_no_music);
		noMusicButton.setOnClickListener(this);
		defaultMusicButton = (RadioButton) findViewById(R.id.style_default_music);
		defaultMusicButton.setOnClickListener(this);
		myMusicButton = (RadioButton) findViewById(R.id.style_my_music);
		myMusicButton.setOnClickListener(this);
		baseStyleButton = (RadioButton) findViewById(R.id.style_base);
		baseStyleButton.setOnClickListener(this);
		gridStyleButton = (RadioButton) findViewById(R.id.style_grid);
		gridStyleButton.setOnClickListener(this);
		rotateStyleButton = (RadioButton) findViewById(R.id.style_rotate);
		rotateStyleButton.setOnClickListener(this);
		flowStyleButton = (RadioButton) findViewById(R.id.style_flow);
		flowStyleButton.setOnClickListener(this);
		wallStyleButton = (RadioButton) findViewById(R.id.style_mosaic);
		wallStyleButton.setOnClickListener(this);
		ku3dStyleButton = (RadioButton) findViewById(R.id.style_ku3d);
		ku3dStyleButton.setOnClickListener(this);
		RadioButton glassStyleButton = (RadioButton) findViewById(R.id.style_glass);
		glassStyleButton.setOnClickListener(this);
		randStyleButton = (RadioButton) findViewById(R.id.style_rand);
		randStyleButton.setOnClickListener(this);

		findViewById(R.id.slide).setOnClickListener(this);
		findViewById(R.id.view_style).setOnClickListener(this);
		findViewById(R.id.audio_style).setOnClickListener(this);
		findViewById(R.id.add_image).setOnClickListener(this);
		findViewById(R.id.delete_image).setOnClickListener(this);
		findViewById(R.id.edit_style).setOnClickListener(this);

		SharedPreferences pref = getSharedPreferences("SlideShow_Data", 0);
		// With no stored value, the default music (1) is preselected.
		musicChoice = pref.getInt("pref_default_music", 1);
		// The stored int is used as an index into values(), so it must be a valid RenderStyle
		// ordinal. returnResult keeps this true by storing renderType.ordinal().
		renderType = RenderStyle.values()[pref.getInt("pref_render_type", 
				RenderStyle.DEFAULT_STYLE.ordinal())];
		// The checked style button gets this left padding together with the highlight background.
		int padding = getResources().getDimensionPixelOffset(R.dimen.style_radio_padding);
		// Any stored value other than 1 or 2 falls through to no music. Because the group
		// listeners are already attached, setChecked here also runs onCheckedChanged, which
		// reassigns the value just loaded.
		if (musicChoice == 1) {
			defaultMusicButton.setChecked(true);
			defaultMusicButton.setBackgroundResource(R.drawable.checked_bg);
		} else if (musicChoice == 2) {
			myMusicButton.setChecked(true);
			myMusicButton.setBackgroundResource(R.drawable.checked_bg);
		} else {
			noMusicButton.setChecked(true);
			noMusicButton.setBackgroundResource(R.drawable.checked_bg);
		}

		// Only the button matching renderType is checked and highlighted. A type that matches none
		// of these branches leaves every style button unchecked.
		if (renderType == RenderStyle.RENDER_STYLE_GRID) {
			gridStyleButton.setChecked(true);
			gridStyleButton.setBackgroundResource(R.drawable.checked_bg);
			gridStyleButton.setPadding(padding, 0, 0, 0);
		} else if (renderType == RenderStyle.RENDER_STYLE_BASE) {
			baseStyleButton.setChecked(true);
			baseStyleButton.setBackgroundResource(R.drawable.checked_bg);
			baseStyleButton.setPadding(padding, 0, 0, 0);
		} else if (renderType == RenderStyle.RENDER_STYLE_ROTATE) {
			rotateStyleButton.setChecked(true);
			rotateStyleButton.setBackgroundResource(R.drawable.checked_bg);
			rotateStyleButton.setPadding(padding, 0, 0, 0);
		} else if (renderType == RenderStyle.RENDER_STYLE_FLOW) {
			flowStyleButton.setChecked(true);
			flowStyleButton.setBackgroundResource(R.drawable.checked_bg);
			flowStyleButton.setPadding(padding, 0, 0, 0);
		} else if (renderType == RenderStyle.RENDER_STYLE_MOSAIC) {
			wallStyleButton.setChecked(true);
			wallStyleButton.setBackgroundResource(R.drawable.checked_bg);
			wallStyleButton.setPadding(padding, 0, 0, 0);
		} else if (renderType == RenderStyle.RENDER_STYLE_KU3D) {
			ku3dStyleButton.setChecked(true);
			ku3dStyleButton.setBackgroundResource(R.drawable.checked_bg);
			ku3dStyleButton.setPadding(padding, 0, 0, 0);
		} else if (renderType == RenderStyle.RENDER_STYLE_GLASS) {
			glassStyleButton.setChecked(true);
			glassStyleButton.setBackgroundResource(R.drawable.checked_bg);
			glassStyleButton.setPadding(padding, 0, 0, 0);
		} else if (renderType == RenderStyle.RENDER_STYLE_RAND) {
			randStyleButton.setChecked(true);
			randStyleButton.setBackgroundResource(R.drawable.checked_bg);
			randStyleButton.setPadding(padding, 0, 0, 0);
		}

		// A missing extra means style mode.
		dialogType = getIntent().getIntExtra("dialog_type", 0);

		if (dialogType == 0) {
			titleView.setText(R.string.render_style);
			musicGroup.setVisibility(View.GONE);
			musicLayout.setVisibility(View.GONE);
		} else if (dialogType == 1) {
			titleView.setText(R.string.play_music);
			styleScroll.setVisibility(View.GONE);
			musicLayout.setVisibility(View.GONE);
		} else {
			// Menu mode hides the title, both radio areas, the close button and the divider,
			// leaving musicLayout visible.
			titleView.setVisibility(View.GONE);
			musicGroup.setVisibility(View.GONE);
			styleScroll.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
			findViewById(R.id.div1).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.style_no_music:
			Analytics.trackEvent(this, "cp_click_sel_no_music");
			musicChoice = 0;
			break;
		case R.id.style_default_music:
			Analytics.trackEvent(this, "cp_click_sel_def_music");
			musicChoice = 1;
			break;
		case R.id.style_my_music:
			Analytics.trackEvent(this, "cp_click_sel_my_music");
			musicChoice = 2;
			break;
		case R.id.style_base:
			Analytics.trackEvent(this, "cp_click_style_base");
			renderType = RenderStyle.RENDER_STYLE_BASE;
			break;
		case R.id.style_grid:
			Analytics.trackEvent(this, "cp_click_style_grid");
			renderType = RenderStyle.RENDER_STYLE_GRID;
			break;
		case R.id.style_rotate:
			Analytics.trackEvent(this, "cp_click_style_rotate");
			renderType = RenderStyle.RENDER_STYLE_ROTATE;
			break;
		case R.id.style_flow:
			Analytics.trackEvent(this, "cp_click_style_flow");
			renderType = RenderStyle.RENDER_STYLE_FLOW;
			break;
		case R.id.style_mosaic:
			Analytics.trackEvent(this, "cp_click_style_wall");
			renderType = RenderStyle.RENDER_STYLE_MOSAIC;
			break;
		case R.id.style_ku3d:
			Analytics.trackEvent(this, "cp_click_style_ku3d");
			renderType = RenderStyle.RENDER_STYLE_KU3D;
			break;
		case R.id.style_glass:
			Analytics.trackEvent(this, "cp_click_style_glass");
			renderType = RenderStyle.RENDER_STYLE_GLASS;
			break;
		case R.id.style_rand:
			Analytics.trackEvent(this, "cp_click_style_rand");
			renderType = RenderStyle.RENDER_STYLE_RAND;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The radio buttons also use this listener. Their ids match no case, so a tap on one falls
		// through to returnResult. A RadioButton toggles before its click listener runs, so
		// onCheckedChanged has already updated renderType or musicChoice by then. For example,
		// tapping the grid style returns the grid ordinal at once.
		switch (v.getId()) {
		case R.id.slide:
			selectedOption = 3;
			break;
		case R.id.view_style:
			selectedOption = 4;
			break;
		case R.id.audio_style:
			selectedOption = 5;
			break;
		case R.id.edit_style:
			selectedOption = 6;
			break;
		case R.id.add_image:
			selectedOption = 7;
			break;
		case R.id.delete_image:
			selectedOption = 8;
			break;
		// Returns early so no result is set. The caller then receives the default canceled result.
		case R.id.style_close:
			finish();
			return;
		}

		returnResult();
	}

	private void returnResult() {
		// The result goes to the activity that started this one; naming MainActivity only sets the
		// intent's component.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		if (dialogType == 0) {
			int index = renderType.ordinal();
			bundle.putInt("data", index);
			SharedPreferences pref = getSharedPreferences("SlideShow_Data", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("pref_render_type", index);
			editor.commit();
		} else if (dialogType == 1) {
			bundle.putInt("data", musicChoice);
			// A choice of 2 is returned but never stored. For example, with 1 stored, picking own
			// music returns 2 and the next launch again checks the default-music button.
			if (musicChoice != 2) {
				SharedPreferences pref = getSharedPreferences("SlideShow_Data", 0);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("pref_default_music", musicChoice);
				editor.commit();
			}
		} else {
			// If no menu button set it, this is the field's initial value 0.
			bundle.putInt("data", selectedOption);
		}
		
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
