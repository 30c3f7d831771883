/*
 * Checks the version check made each time home starts. A newer release seen at one start is
 * offered only at the next, because the dialog is decided from a cached version that each start
 * then replaces. Three home() starts trace this: nothing, then nothing while 2.0 is stored, then
 * the dialog.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cyrivo.carservice.R;

public class VersionAtStartTest extends AccountTestBase {

	@Test
	public void aNewReleaseSeenAtOneStartIsOfferedAtTheNext() {
		home();
		assertNull(ShadowDialog.getLatestDialog()); // up to date: nothing cached, nothing shown
		backend.accounts.versionName = "2.0";
		backend.accounts.versionDesc = "新增违章代办";
		home();
		assertNull(ShadowDialog.getLatestDialog()); // the cache still holds 1.0; this start stores 2.0
		home();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("2.0:", ((TextView) update.findViewById(R.id.version_num)).getText().toString());
		assertEquals(View.VISIBLE, update.findViewById(R.id.button1).getVisibility()); // not forced
	}
}
