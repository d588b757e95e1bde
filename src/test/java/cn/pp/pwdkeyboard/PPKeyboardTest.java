/*
 * Drives the password keypad under Robolectric by clicking its buttons by label, logging each
 * listener call as text ("old>new" for count changes, "dCOUNT/TYPE" for dismissals) and each
 * dismissed password. One test walks show, type, delete, back key and confirm steps; the other
 * makes library init fail.
 */
package cn.pp.pwdkeyboard;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pp.custom.PwdKeyboardException;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The password keypad. */
@RunWith(RobolectricTestRunner.class)
public class PPKeyboardTest {
	final List<String> events = new ArrayList<String>();
	final List<String> pwds = new ArrayList<String>();
	PPKeyboard kb;

	void press(String keys) {
		// Two parents up from kb.views.a is taken as the keypad root; its child 0 is not searched
		// and every later child is treated as a row of buttons.
		ViewGroup root = (ViewGroup) kb.views.a.getParent().getParent();
		for (String k : keys.split(",")) {
			for (int i = 1; i < root.getChildCount(); i++) {
				ViewGroup row = (ViewGroup) root.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					View v = row.getChildAt(j);
					if (k.equals(((Button) v).getText().toString())) {
						v.performClick();
					}
				}
			}
		}
	}

	@Test
	public void keypadStoresSixDigitsEncrypted() throws Exception {
		kb = new PPKeyboard(Robolectric.buildActivity(Activity.class).setup().get());
		kb.setOnPwdKeyboardListener(new IPwdKeyboard() {
			public void onDismiss(String pwd, int count, int type) {
				pwds.add(pwd);
				events.add("d" + count + "/" + type);
			}

			public void onPwdChange(int oldCount, int newCount) {
				events.add(oldCount + ">" + newCount);
			}
		});
		kb.pwdKeyboardShow();
		press("1,2,3,4,5");
		assertFalse(kb.views.a.isEnabled());
		press("6");
		assertTrue(kb.views.a.isEnabled());
		kb.pwdKeyboardDismiss();
		assertFalse(kb.isPwdKeyboardShowing());
		kb.pwdKeyboardShow();
		// The first event of this step is 6>5: the six digits survived dismiss and reopen, so
		// deleting leaves 12345.
		press("删除");
		assertFalse(kb.views.a.isEnabled());
		// 6 restores 123456 and 7 adds nothing, so no seventh-digit event appears and pwds[1]
		// equals pwds[0].
		press("6,7");
		assertTrue(kb.views.a.isEnabled());
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		kb.pwdKeyboardShow();
		// Seven deletes count 6 down to 0, the seventh logging nothing; typing 1,2 then dismissing
		// gives d2/4 with an empty password.
		press("删除,删除,删除,删除,删除,删除,删除,1,2");
		kb.pwdKeyboardDismiss();
		kb.pwdKeyboardShow();
		// The count resumes at 2, so 3,4,5,6 rebuild 123456 and the 确定 key dismisses with type 1.
		press("3,4,5,6,确定");
		assertEquals("0>1,1>2,2>3,3>4,4>5,5>6,d6/4,6>5,5>6,d6/4,6>5,5>4,4>3,3>2,2>1,1>0,0>1,1>2,d2/4,"
				+ "2>3,3>4,4>5,5>6,d6/1", String.join(",", events));
		assertTrue(pwds.get(0).matches("[0-9a-f]{12}"));
		assertEquals(pwds.get(0), pwds.get(1));
		assertEquals("", pwds.get(2));
		assertEquals(pwds.get(0), pwds.get(3));
	}

	@Implements(InitKeyboard.class)
	public static class FailingLib {
		@Implementation
		public int a(String libPath, Activity activity) {
			// Returning -1 from InitKeyboard.a makes the keypad constructor treat library init as
			// failed.
			return -1;
		}
	}

	@Test(expected = PwdKeyboardException.class)
	@Config(shadows = FailingLib.class)
	public void failedLibraryLeavesKeypadUninitialised() throws Exception {
		kb = new PPKeyboard(Robolectric.buildActivity(Activity.class).setup().get());
		// The constructor only shows the toast; the expected exception comes from showing the
		// keypad on the next line.
		assertEquals("密码键盘初始化错误，请重试！", ShadowToast.getTextOfLatestToast());
		kb.pwdKeyboardShow();
	}
}
