/*
 * A JUnit rule and static helpers that start a Backend, point the JVM's HTTP proxy at it and undo
 * that afterwards, optionally storing a login token first. before and after wrap each test
 * together with its @Before methods. start and stop can also be called directly, as the main
 * runner does. idleUntil drives the main looper while HTTP callbacks arrive from other threads.
 */
package com.alvalor.meenginephone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on a free port of 127.0.0.1 and routes the JVM's HTTP through it as a proxy, so the
 * app's URLs stay as they are and no outside address is contacted. As a rule, it does so around each test.
 */
public class TestBackend extends ExternalResource {

	/** The running stand-in, while a test runs. */
	public Backend backend;
	private final String token;

	/** Nobody logged in. */
	public TestBackend() {
		this(null);
	}

	/** The user whose STUDYNO this is logged in, as the login leaves it. */
	public TestBackend(String token) {
		this.token = token;
	}

	@Override
	protected void before() throws IOException {
		backend = start();
		// A null token leaves the preference untouched, so the app starts with nobody logged in.
		if (token != null) {
			MyApplication.getInstance().setPreference("local.token", token);
		}
	}

	@Override
	protected void after() {
		stop(backend);
	}

	public static Backend start() throws IOException {
		Backend backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		// An empty list replaces the JDK default, which bypasses the proxy for localhost and
		// loopback addresses. Only http URLs are routed, since https.proxyHost is left unset.
		System.setProperty("http.nonProxyHosts", "");
		return backend;
	}

	public static void stop(Backend backend) {
		backend.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	/** Runs the main looper until done holds; the HTTP work runs off the main thread. Fails after 10 s. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Polls about every 10 ms for at most 10 s. The final assert checks again, so a condition
		// that turns true on the last round still passes.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no callback within 10 s", done.getAsBoolean());
	}
}
