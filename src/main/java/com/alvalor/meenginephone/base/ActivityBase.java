/*
 * Empty base for plain Android activities; it adds nothing to Activity.
 */
package com.alvalor.meenginephone.base;

import android.app.Activity;

public class ActivityBase extends Activity {
}
