/*
 * Empty base over the ActionBarSherlock activity; it adds no members.
 */
package com.alvalor.meenginephone.base;

import com.actionbarsherlock.app.SherlockActivity;

public class SherlockActivityBase extends SherlockActivity {
}
