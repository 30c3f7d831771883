/*
 * Drives the feedback screen from the My tab as a logged-in member and checks a refused and an
 * accepted submission against the feedback list the test backend keeps. Blank input must leave
 * that list empty. A real message must be stored with the member's name and phone, and the field
 * must be cleared afterwards.
 */
package cn.cyrivo.carservice.account;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.activity.NewHomeActivity;
import cn.cyrivo.carservice.activity.UserFeedbackActivity;

public class FeedbackTest extends AccountTestBase {

	@Test
	public void feedbackIsSentAndEmptyTextRefused() {
		loginAs("13800138000");
		NewHomeActivity home = home();
		click(home, R.id.myFragment);
		click(home, R.id.mc_ll_feedback);
		UserFeedbackActivity fb = next(home, UserFeedbackActivity.class);
		// Whitespace only, so the content counts as empty and the list must stay at size zero.
		type(fb, R.id.uf_edt_content, "   ");
		click(fb, R.id.uf_btn_commit);
		assertEquals("请输入内容", toast());
		assertEquals(0, backend.accounts.feedbacks.size());

		type(fb, R.id.uf_edt_content, "洗车师傅很准时");
		click(fb, R.id.uf_btn_commit);
		assertEquals("感谢您的反馈！", toast());
		assertEquals("", text(fb, R.id.uf_edt_content));
		Map<String, String> f = backend.accounts.feedbacks.get(0);
		assertEquals("张先生", f.get("ybfkName"));
		assertEquals("13800138000", f.get("ybfkContact"));
		assertEquals("洗车师傅很准时", f.get("ybfkContent"));
	}
}
