/*
 * Checks the first-run guide reached through the package's launch intent. The guide has three
 * pages, and its start button opens MainActivity and finishes the guide. A second GuideActivity
 * built from the same intent within the same test starts MainActivity at once and finishes. The
 * second build shares the application state that the first run left behind.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void launcherShowsThreeGuidePagesAndStartLeadsToTheMainScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.weldator.staralbum");
		// Confirms that the launcher entry is the guide, so the rest of the test follows a real
		// first start.
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.getting_started_page_container);
		assertEquals(3, pager.getAdapter().getCount());

		// Host.tap scrolls the button into view and touches the window at the button's middle, so
		// the click goes through normal touch dispatch.
		Host.tap(guide.findViewById(R.id.choose_photo));
		// Robolectric records the started intent instead of launching it, so only the target class
		// is checked.
		Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// the next start goes straight on to the main screen
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		assertEquals(MainActivity.class.getName(),
				Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
