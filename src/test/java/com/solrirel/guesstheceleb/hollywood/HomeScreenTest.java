/*
 * Checks that every id in the home screen's clickable list is shown and has a click listener, and
 * that the free-coins label reads "Free coins".
 */
package com.solrirel.guesstheceleb.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeScreenTest extends AppTestBase {

	@Test
	public void homeScreenStartsWithItsControls() {
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int id : home.clickable) {
			assertTrue(home.findViewById(id).isShown());
			assertTrue(home.findViewById(id).hasOnClickListeners());
		}
		assertEquals("Free coins", ((TextView) home.findViewById(R.id.free_text)).getText().toString());
	}
}
