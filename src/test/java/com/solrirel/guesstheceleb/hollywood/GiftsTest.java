/*
 * Tests the gift check at start-up against a real HTTP server on port 8931, the port the gift URLs
 * in Constants use. Each test writes a JSON list of gifts to a temp file and runs a Python script
 * that serves it. It then opens the home screen and checks the coins, the flags and the "Gifts"
 * alerts that result. The server process and the file are removed after each test.
 */
package com.solrirel.guesstheceleb.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GiftsTest extends AppTestBase {
	private Process server;
	private File gifts;

	private void serve(String json) throws Exception {
		gifts = File.createTempFile("gifts", ".json");
		Files.write(gifts.toPath(), json.getBytes(StandardCharsets.UTF_8));
		// Waiting for the port to be free first keeps a server left over from an earlier run from
		// being taken for this one.
		awaitPort(false);
		server = new ProcessBuilder("python3", "stubs/gift_server.py", gifts.getPath(), "8931")
				.directory(new File(System.getProperty("user.dir")))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		awaitPort(true);
	}

	/**
	 * Polls up to 400 times, 50 ms apart (about 20 s), for the port to accept (open) or refuse
	 * (closed) a connection; while waiting for it to open, it fails at once with the exit value if
	 * the server process has died.
	 */
	private void awaitPort(boolean open) throws Exception {
		for (int i = 0; i < 400; i++) {
			try (Socket socket = new Socket("localhost", 8931)) {
				if (open) {
					return;
				}
			} catch (IOException e) {
				if (!open) {
					return;
				}
			}
			if (open && !server.isAlive()) {
				fail("gift server exited: " + server.exitValue());
			}
			Thread.sleep(50);
		}
		fail(open ? "gift server does not answer on 8931" : "port 8931 is taken");
	}

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
		if (gifts != null) {
			gifts.delete();
		}
	}

	private static List<String> giftAlerts() {
		List<String> messages = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every dialog shown must be a Gifts alert, so any other dialog fails the test.
			assertEquals("Gifts", shadowOf((AlertDialog) dialog).getTitle().toString());
			messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
		}
		return messages;
	}

	private static void start() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
	}

	@Test
	public void startGivesEachGiftOnce() throws Exception {
		// A 100-coin gift plus a premium gift, which adds 1000 coins and removes ads, makes 1100
		// in total.
		serve("[{\"gi\":\"c1\",\"tp\":\"Coins\",\"hints\":100},{\"gi\":\"p1\",\"tp\":\"premium\",\"hints\":0}]");
		int coins = user().getTotalCoins();
		start();
		assertEquals(coins + 1100, user().getTotalCoins());
		assertTrue(user().isAdRemoved());
		List<String> shown = Arrays.asList("You received 100 coins.",
				"You received 1000 coins. Ads have now been disabled.");
		assertEquals(shown, giftAlerts());
		// A second start grants nothing more, and the list of shown dialogs stays the same, so no
		// new alert appeared.
		start();
		assertEquals(coins + 1100, user().getTotalCoins());
		assertEquals(shown, giftAlerts());
	}

	@Test
	public void everyGiftTypeGivesItsItem() throws Exception {
		// Four gifts give three alerts in this fixed order; the exact texts are checked, including
		// one that starts with a space.
		serve("[{\"gi\":\"s\",\"tp\":\"stickers\",\"hints\":0},{\"gi\":\"m\",\"tp\":\"mega\",\"hints\":0},"
				+ "{\"gi\":\"r\",\"tp\":\"removeads\",\"hints\":0},{\"gi\":\"u\",\"tp\":\"unlimited\",\"hints\":0}]");
		start();
		assertEquals(Arrays.asList("You received 3000 coins. Ads have now been disabled.",
				" Ads have now been disabled.", "You have unlimited coins. Ads have now been disabled."),
				giftAlerts());
		assertTrue(user().isAdRemoved());
		assertTrue(user().hasUnlimitedCoins());
	}

	@Test
	public void startWithNoServerLeavesCoinsAlone() throws Exception {
		// Making sure nothing listens on 8931 forces the check to fail; the home screen must still
		// grant nothing, show no alert and start play as usual.
		awaitPort(false);
		int coins = user().getTotalCoins();
		SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		assertEquals(coins, user().getTotalCoins());
		assertFalse(user().isAdRemoved());
		assertTrue(giftAlerts().isEmpty());
		home.findViewById(R.id.play_button).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
	}
}
