/*
 * Exercises the settings screen of a logged-in member: the FAQ, protocol and feedback entries, the
 * contact dial, the version check and its update dialog, downloading and installing an update, and
 * logging out. The version check compares the app's 1.0 with the backend's versionName.
 * offerUpdate mounts external storage and gives the installed app a signature, so a downloaded
 * package file can be checked against it before it is installed.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.FAQActivity;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.SetActivity;
import cn.cyrivo.carservice.activity.UserFeedbackActivity;
import cn.cyrivo.carservice.activity.UserProtocolActivity;

public class SettingsTest extends AccountTestBase {

	/**
	 * Logs in and opens settings through the My tab's right title button.
	 */
	private SetActivity settings() {
		loginAs("13800138000");
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		click(home, R.id.imb_right);
		return next(home, SetActivity.class);
	}

	@Test
	public void entriesOpenFaqProtocolFeedbackAndDial() {
		SetActivity set = settings();
		click(set, R.id.set_btn_faq);
		FAQActivity faq = next(set, FAQActivity.class);
		ListView lv = faq.findViewById(R.id.faq_lv);
		// Six FAQ rows. The content visibility is checked on a freshly built row view, so it is
		// the adapter that must remember the expanded row, not the clicked view.
		assertEquals(6, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("如何预约洗车？", ((TextView) row.findViewById(R.id.itemfaq_tv_title)).getText().toString());
		row.findViewById(R.id.itemfaq_tv_title).performClick();
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.itemfaq_tv_content).getVisibility());

		click(set, R.id.set_btn_protocol);
		assertTrue(text(next(set, UserProtocolActivity.class), R.id.up_tv).startsWith("用户协议"));
		click(set, R.id.set_btn_feedback);
		next(set, UserFeedbackActivity.class);
		click(set, R.id.set_btn_contact);
		// Contact dials without calling, so only ACTION_DIAL and the tel data are checked.
		Intent dial = started(set);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000-000-000", dial.getDataString());
	}

	@Test
	public void versionCheckSaysUpToDateOrOffersTheUpdate() {
		SetActivity set = settings();
		assertEquals("当前版本 1.0", text(set, R.id.set_version));
		click(set, R.id.set_version);
		assertEquals("已是最新版本", toast());

		backend.accounts.versionName = "1.1";
		backend.accounts.versionDesc = "修复已知问题";
		// Type "0" makes the update forced: button1, which is visible for an optional update at
		// start, must be gone.
		backend.accounts.versionType = "0";
		click(set, R.id.set_version);
		Dialog update = ShadowDialog.getLatestDialog();
		// The version number is shown followed by a colon.
		assertEquals("1.1:", ((TextView) update.findViewById(R.id.version_num)).getText().toString());
		assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.update_des)).getText().toString());
		assertEquals(View.GONE, update.findViewById(R.id.button1).getVisibility());
	}

	/** Offers release 1.1; the app itself is signed with the certificate "3082". */
	private SetActivity offerUpdate() {
		// The package is downloaded to a fixed file under the external storage's download folder,
		// so storage must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// Gives the installed app a signature that the downloaded package is compared against.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("3082") };
		SetActivity set = settings();
		backend.accounts.versionName = "1.1";
		click(set, R.id.set_version);
		return set;
	}

	@Test
	public void updateInstallsOnlyAPackageSignedLikeTheApp() {
		SetActivity set = offerUpdate();
		// button2 starts the download. The file received is not a package of this app, so
		// verification fails with a toast and nothing is installed.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		idle(); // the stand-in's download is a web page, no package of this app
		assertEquals("安装包校验失败，请重新下载", toast());

		// Registers archive info for the download path with the app's package name and the same
		// signature. The second attempt therefore passes verification and starts the installer.
		PackageInfo release = new PackageInfo();
		release.packageName = set.getPackageName();
		release.signatures = new Signature[] { new Signature("3082") };
		shadowOf(set.getPackageManager()).setPackageArchiveInfo(Environment.getExternalStorageDirectory() + "/download/DearCar.apk", release);
		click(set, R.id.set_version);
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install is a VIEW intent with the package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aFailedDownloadShowsItsErrorThenCloses() {
		offerUpdate();
		backend.stop(); // the network goes away
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		// After the download fails, the progress dialog must still be showing. It closes after
		// three seconds of main-looper time.
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(progress.isShowing());
	}

	@Test
	public void logOutClearsTheMember() {
		SetActivity set = settings();
		click(set, R.id.set_btn_exitapp);
		// Logging out clears the stored user id and finishes the settings screen.
		assertEquals(0, prefs().getUserId());
		assertTrue(set.isFinishing());
	}
}
