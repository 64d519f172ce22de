/*
 * Checks that, with the Backend up and no token stored (the rule is built without one), the
 * launcher settles on LoginActivity within 2 s.
 */
package com.alvalor.meenginephone;

import static org.junit.Assert.assertEquals;

import com.alvalor.meenginephone.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final TestBackend server = new TestBackend();

	@Test
	public void freshInstallStartsOnTheLoginScreen() throws Exception {
		AppRunner app = new AppRunner();
		app.launcher();
		assertEquals(LoginActivity.class, app.settle(2000).getClass());
	}
}
