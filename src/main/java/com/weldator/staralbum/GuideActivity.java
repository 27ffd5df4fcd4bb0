/*
 * Shows a three-page getting-started pager on first launch and skips it afterwards. The
 * "guide_activity" preference decides the skip: once markGuideShown has stored "false", onCreate
 * runs the start listener with a null view and returns before any layout is set. Otherwise the
 * pages are inflated and handed, with the same listener, to GuidePagerAdapter.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	private ViewPager pager;
	private ArrayList<View> pages;
	/**
	 * Built at field initialisation with this activity. It must accept a null view, since onCreate
	 * calls it that way.
	 */
	private OnClickListener pageClickListener = new GuideStartListener(this);
	
	final void markGuideShown() {
		SharedPreferences appPrefs = getSharedPreferences("SlideShow_Data", Activity.MODE_PRIVATE);
		Editor edit = appPrefs.edit();
		edit.putString("guide_activity", "false");
		edit.commit();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("false".equals(getSharedPreferences("SlideShow_Data", Activity.MODE_PRIVATE).getString("guide_activity", null))) {
        	// the guide has been passed: go on as its start button does
        	pageClickListener.onClick(null);
        	return;
        }
        setContentView(R.layout.getting_started);
        getActionBar().hide();
        // Full-screen is skipped on devices whose build fingerprint contains the checked vendor
        // string.
        if (!Build.FINGERPRINT.contains("Meizu")) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LayoutInflater inflater = getLayoutInflater();
		pages = new ArrayList<View>();		
		pages.add(inflater.inflate(R.layout.getting_started_page_one, null));		
		pages.add(inflater.inflate(R.layout.getting_started_page_two, null));		
		pages.add(inflater.inflate(R.layout.getting_started_page_three, null));
		pager = (ViewPager) findViewById(R.id.getting_started_page_container);
		pager.setAdapter(new GuidePagerAdapter(this, pages, pageClickListener));
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}
}
