/*
 * Robolectric tests of the SDK's record calls, its tear-down and its quit dialog. After an account
 * logs in, both records must carry that account's uid. The destroy bridge call must then detach
 * the assistant view, stop the SDK, clear the uid and make later showAssistant calls do nothing.
 * singleGameQuit must call the callback's confirm or cancel once per dialog, and show no dialog
 * when given a null activity or a null callback.
 */
package cn.sh.softstar;

import static org.junit.Assert.*;
import static testsupport.Hosts.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ICmgeGameQuitCallBack;
import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.login.DragonControllerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class QuitAndRecordTest {
	private static final String AT = "{\"x\":0,\"y\":0}";

	@Test
	public void recordsCarryTheUserThenDestroyTearsDown() throws Exception {
		SdkServer server = server();
		GameActivity a = startGame();
		GameActivity.callSDKFunction("hideAssistant", "{}");
		loginAccount("quitter", "pw1234");
		String uid = DeviceInfo.getUid(a);
		// The count is taken first, so only the two records sent by this test are checked; they
		// are sent asynchronously, hence the wait.
		int before = server.records.size();
		CmgeSdkManager.getInstance().recordValidUser(a);
		CmgeSdkManager.getInstance().recordUserRole(a, "s1", "S1", "r1", "Hero", "10");
		idleUntil(() -> server.records.size() == before + 2);
		String got = server.records.subList(before, before + 2).toString();
		assertTrue(got.contains("\"event\":\"validUser\"") && got.contains("\"roleName\":\"Hero\""));
		for (JSONObject r : server.records.subList(before, before + 2)) {
			assertEquals(uid, r.getString("userId"));
		}

		// The same assistant instance that the bridge shows; its parent tells whether it is on
		// screen.
		DragonControllerView assistant = DragonControllerView.getInstance(a.getBaseContext());
		GameActivity.callSDKFunction("showAssistant", AT);
		idleUntil(() -> assistant.getParent() != null);
		assertTrue(SdkConfig.running);
		// destroy detaches the assistant, clears SdkConfig.running and empties the stored uid.
		GameActivity.callSDKFunction("destroy", "{}");
		idleUntil(() -> assistant.getParent() == null);
		assertFalse(SdkConfig.running);
		assertEquals("", DeviceInfo.getUid(a));
		GameActivity.callSDKFunction("showAssistant", AT);
		// One idle pass gives any posted show a chance to run before the assistant is checked as
		// still detached.
		idleUntil(() -> true);
		assertNull(assistant.getParent());
	}

	@Test
	public void singleGameQuitAnswersOnceEachWay() {
		GameActivity a = startGame();
		List<String> got = new ArrayList<>();
		ICmgeGameQuitCallBack cb = new ICmgeGameQuitCallBack() {
			public void onConfirm() { got.add("confirm"); }
			public void onCancel() { got.add("cancel"); }
		};
		// Clicks the positive button and then the negative one, each on its own dialog, waiting
		// for each dialog to close.
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			CmgeSdkManager.getInstance().singleGameQuit(a, cb);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(button).performClick();
			idleUntil(() -> !dialog.isShowing());
		}
		CmgeSdkManager.getInstance().singleGameQuit(null, cb);
		CmgeSdkManager.getInstance().singleGameQuit(a, null);
		// The two calls with a null activity or a null callback add no dialog, so only two were
		// shown and the callback fired only twice.
		assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
		assertEquals(List.of("confirm", "cancel"), got);
	}
}
