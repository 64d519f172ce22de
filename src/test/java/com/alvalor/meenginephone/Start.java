/*
 * Runs the app once from a main method: it brings up a local Backend with the JVM's HTTP routed
 * through it, opens the launcher activity and lets it settle for 3 s. It then prints the screen's
 * class name and texts and writes a PNG of it. The Backend is stopped in a finally block, so the
 * proxy system properties are cleared even when a step throws.
 */
package com.alvalor.meenginephone;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): the backend stand-in, then the launcher under Robolectric until the screen
 * settles; prints the texts of the screen and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		// Robolectric reads this property when the run starts, so it is set before JUnitCore runs;
		// a value given on the command line is kept.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Backend backend = TestBackend.start();
		try {
			AppRunner app = new AppRunner();
			app.launcher();
			app.settle(3000);
			System.out.println("== " + app.current().getClass().getSimpleName());
			System.out.print(app.texts());
			app.png(new File("target/start.png"));
			System.out.println("== picture: target/start.png");
		} finally {
			TestBackend.stop(backend);
		}
	}
}
