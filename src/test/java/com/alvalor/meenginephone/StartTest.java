package com.alvalor.meenginephone;

import static org.junit.Assert.assertEquals;

import backend.Backend;

import com.alvalor.meenginephone.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestBackend.start();
	}

	@After
	public void tearDown() {
		TestBackend.stop(backend);
	}

	@Test
	public void freshInstallStartsOnTheLoginScreen() throws Exception {
		AppRunner app = new AppRunner();
		app.launcher();
		assertEquals(LoginActivity.class, app.settle(2000).getClass());
	}
}
