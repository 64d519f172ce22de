/*
 * Feeds the options panel's create, prepare and select calls to the activity and then to each
 * added fragment that is shown with a visible menu; selection stops at the first handler returning
 * true, fragments whose menus drop out get onDestroyOptionsMenu, and any other panel feature gets
 * false.
 */
package android.support.v4.app;

import android.view.View;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock.OnCreatePanelMenuListener;
import com.actionbarsherlock.ActionBarSherlock.OnMenuItemSelectedListener;
import com.actionbarsherlock.ActionBarSherlock.OnPreparePanelListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

/**
 * Stand-in for ActionBarSherlock 4.4.0's Watson (left out of its classes.jar by the pom), whose
 * original reads FragmentActivity.mFragments as a FragmentManagerImpl, a field no served
 * support-v4 has. Same public API: the activity's options menu is built, prepared and handled by
 * the activity and then by each added fragment that is shown, has a menu and shows it; this
 * version reaches the added fragments through getSupportFragmentManager().
 */
public abstract class Watson extends FragmentActivity
		implements OnCreatePanelMenuListener, OnPreparePanelListener, OnMenuItemSelectedListener {

	public interface OnCreateOptionsMenuListener {
		void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
	}

	public interface OnPrepareOptionsMenuListener {
		void onPrepareOptionsMenu(Menu menu);
	}

	public interface OnOptionsItemSelectedListener {
		boolean onOptionsItemSelected(MenuItem item);
	}

	/** The fragments whose menus were created last, to be told when theirs go away. */
	private ArrayList<Fragment> mCreatedMenus;

	public abstract boolean onCreateOptionsMenu(Menu menu);

	public abstract boolean onPrepareOptionsMenu(Menu menu);

	public abstract boolean onOptionsItemSelected(MenuItem item);

	public abstract MenuInflater getSupportMenuInflater();

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		if (featureId != Window.FEATURE_OPTIONS_PANEL) {
			return false;
		}
		boolean show = onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		ArrayList<Fragment> newMenus = null;
		ArrayList<Fragment> added = added();
		for (int i = 0; added != null && i < added.size(); i++) {
			Fragment f = added.get(i);
			if (showsMenu(f) && f instanceof OnCreateOptionsMenuListener) {
				show = true;
				((OnCreateOptionsMenuListener) f).onCreateOptionsMenu(menu, inflater);
				if (newMenus == null) {
					newMenus = new ArrayList<Fragment>();
				}
				newMenus.add(f);
			}
		}
		if (mCreatedMenus != null) {
			for (Fragment f : mCreatedMenus) {
				if (newMenus == null || !newMenus.contains(f)) {
					f.onDestroyOptionsMenu();
				}
			}
		}
		mCreatedMenus = newMenus;
		return show;
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		if (featureId != Window.FEATURE_OPTIONS_PANEL) {
			return false;
		}
		boolean show = onPrepareOptionsMenu(menu);
		ArrayList<Fragment> added = added();
		for (int i = 0; added != null && i < added.size(); i++) {
			Fragment f = added.get(i);
			if (showsMenu(f) && f instanceof OnPrepareOptionsMenuListener) {
				show = true;
				((OnPrepareOptionsMenuListener) f).onPrepareOptionsMenu(menu);
			}
		}
		return show && menu.hasVisibleItems();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (featureId != Window.FEATURE_OPTIONS_PANEL) {
			return false;
		}
		if (onOptionsItemSelected(item)) {
			return true;
		}
		ArrayList<Fragment> added = added();
		for (int i = 0; added != null && i < added.size(); i++) {
			Fragment f = added.get(i);
			if (showsMenu(f) && f instanceof OnOptionsItemSelectedListener
					&& ((OnOptionsItemSelectedListener) f).onOptionsItemSelected(item)) {
				return true;
			}
		}
		return false;
	}

	private ArrayList<Fragment> added() {
		return ((FragmentManagerImpl) getSupportFragmentManager()).mAdded;
	}

	private static boolean showsMenu(Fragment f) {
		return f != null && !f.mHidden && f.mHasMenu && f.mMenuVisible;
	}
}
