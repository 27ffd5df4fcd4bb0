/*
 * Checks the About screen as settings opens it, and the WeChat entry activity. setUp resets the
 * static AboutActivity.updateAvailable and tearDown clears the umeng.latest_version system
 * property, because both outlive a single test and change what the update button does.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.weldator.staralbum.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AboutAndWeChatTest {

	@Before
	public void setUp() {
		Host.prepare();
		AboutActivity.updateAvailable = false;
	}

	@After
	public void tearDown() {
		System.clearProperty("umeng.latest_version");
	}

	/** About, as the settings screen opens it. */
	private static AboutActivity openAbout() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Host.tap(settings.findViewById(R.id.setting_about));
		// startedBy from MainActivityTest returns the About activity that the settings tap
		// started.
		return MainActivityTest.startedBy(settings, AboutActivity.class);
	}

	@Test
	public void aboutShowsTheVersionOpensTheHomepageFeedbackAndShare() {
		// The locale is set to China before opening, yet the version text is still expected to
		// read Version 1.0.
		Locale.setDefault(Locale.CHINA);
		AboutActivity about = openAbout();
		assertEquals("Version 1.0",
				((TextView) about.findViewById(R.id.vsersionText)).getText().toString());
		about.findViewById(R.id.buttonHomepage).performClick();
		Intent homepage = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, homepage.getAction());
		assertEquals(Uri.parse("http://www.weibo.com/example"), homepage.getData());
		// The feedback tap only has to run without error; nothing is checked after it.
		Host.tap(about.findViewById(R.id.feedbackBtn));

		View share = about.findViewById(R.id.weiboButton);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent chooser = Shadows.shadowOf(about).getNextStartedActivity();
		// The share intent comes wrapped in a chooser, and the intent that is actually sent sits
		// in its EXTRA_INTENT.
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(about.getString(R.string.str_shareintent_text), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theUpdateCheckSaysLatestOnceAndOffersANewerVersion() {
		AboutActivity about = openAbout();
		Host.tap(about.findViewById(R.id.buttonUpdate));
		assertEquals(about.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
		// A second tap adds no toast: exactly one is shown over both taps.
		Host.tap(about.findViewById(R.id.buttonUpdate));
		assertEquals(1, ShadowToast.shownToastCount());

		// Resets updateAvailable and reports 2.0 as the latest version before a fresh About is
		// opened.
		AboutActivity.updateAvailable = false;
		System.setProperty("umeng.latest_version", "2.0");
		AboutActivity again = openAbout();
		Host.tap(again.findViewById(R.id.buttonUpdate));
		// the update dialog's "not now" closes About
		assertTrue(again.isFinishing());
	}

	@Test
	public void aWeChatCallbackShowsItsTextOrOpensTheApp() {
		// wx_req show must toast ext_info's text, and wx_req get must start MainActivity.
		Intent show = new Intent().putExtra("wx_req", "show").putExtra("ext_info", "from a friend");
		Robolectric.buildActivity(WXEntryActivity.class, show).setup();
		assertEquals("from a friend", ShadowToast.getTextOfLatestToast());

		WXEntryActivity get = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_req", "get"))
				.setup().get();
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(get).getNextStartedActivity().getComponent().getClassName());
	}
}
