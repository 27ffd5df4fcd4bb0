/*
 * Builds HelpActivity, clicks close_btn directly and checks that the activity then finishes.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void closeButtonFinishesHelp() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		activity.findViewById(R.id.close_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
