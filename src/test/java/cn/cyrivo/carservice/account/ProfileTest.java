/*
 * Edits nickname, sex and head photo on the profile screen. Leaving the screen must save all three
 * on the backend, and once the result reaches home, in the preferences the My tab reads. The photo
 * comes from a camera intent whose result is fed back by hand, with a 40 by 40 bitmap in the
 * "data" extra.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.UserCenterActivity;

public class ProfileTest extends AccountTestBase {

	@Test
	public void nicknameSexAndPhotoAreSavedAndShownOnMyTab() {
		loginAs("13800138000");
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		click(home, R.id.ll_edit_pc_data);
		UserCenterActivity center = next(home, UserCenterActivity.class);
		assertEquals("张先生", text(center, R.id.uc_edt_nickname));

		type(center, R.id.uc_edt_nickname, "小张");
		click(center, R.id.register2_sex_rdio_woman);
		click(center, R.id.uc_riv_head);
		// The camera button is inside the popup window that the head click opens, so it is found
		// through the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pw_btn_camera).performClick();
		Intent camera = started(center);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(center).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		click(center, R.id.btn_left);
		// The backend checks below expect the saves to be done once the screen is finishing, so
		// the test waits for that first.
		waitFor(center::isFinishing);

		Accounts.Member m = backend.accounts.member("1");
		assertEquals("小张", m.name);
		assertEquals("女", m.gender);
		// The stored head URL must name the file the backend received, checked on the next line.
		assertEquals("http://carservice.example/upload/head/1-1.jpg", m.head);
		assertNotNull(backend.files.get("/upload/head/1-1.jpg"));
		// The preference checks come after the profile screen's result is handed to home.
		returnResult(home, center);
		assertEquals("小张", prefs().getUserName());
		assertEquals(m.head, prefs().getHeadSculpture());
		assertEquals("女", prefs().getSex());
	}
}
