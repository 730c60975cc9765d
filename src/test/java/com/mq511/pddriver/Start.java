package com.mq511.pddriver;

import android.app.Activity;

import com.baidu.location.LocationClient;
import com.mq511.pddriver.atys.ActivityInit;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: launches the app from its launcher against the backend stand-in, with a location fix,
 * and prints the screen it reaches and the texts that screen shows. Run with the README's start command.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		LocationClient.setPosition(26.587995, 106.711903, "贵阳市", "云岩区", "中华中路");
		Activity init = Robolectric.buildActivity(ActivityInit.class).setup().get();
		Activity screen = next(init);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String line : shows(screen.getWindow().getDecorView())) {
			System.out.println("  " + line);
		}
	}
}
