/*
 * Robolectric tests of the app shell. They check that the launcher asks each permission in turn,
 * that the crash-report id is read from assets, and that Unity bridge calls answer synchronously
 * while their messages arrive later. They also check JUUtils message packing, the Logger debug
 * switch and DiskUtils' megabyte arithmetic. Hosts records every UnitySendMessage as one text
 * line, and clear empties that record before each test, so assertions see only that test's
 * messages. logged searches Robolectric's captured log by exact tag for a message containing the
 * text.
 */
package cn.sh.softstar;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import com.tencent.bugly.crashreport.CrashReport;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import testsupport.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * Every JSON message to the game's receiver object starts with RECEIVER; DEBUG is the log tag
     * the shell writes under.
     */
    static final String RECEIVER = "UnitySendMessage cn.sh.softstar.GameActivity ", DEBUG = "[softstar-debug-dev] ";

    @Before
    public void clear() {
        Hosts.clearUnity();
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void launchAsksEachPermissionInOrderAndADenialGoesOn() {
        List<String> asked = new ArrayList<>();
        // Denying two permissions still shows all ten prompts in this fixed order; afterwards the
        // launcher finishes and starts GameActivity.
        Activity main = Start.launch(Set.of(READ_PHONE_STATE, ACCESS_FINE_LOCATION), asked);
        assertEquals(List.of(SYSTEM_ALERT_WINDOW, READ_PHONE_STATE, ACCESS_WIFI_STATE, ACCESS_NETWORK_STATE,
                WRITE_EXTERNAL_STORAGE, INTERNET, GET_ACCOUNTS, CHANGE_NETWORK_STATE, ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION), asked);
        assertTrue(main.isFinishing());
        assertTrue(Hosts.nextStarted(main) instanceof GameActivity);
    }

    @Test
    public void crashReportIdComesFromTheAssetElseThePlaceholder() throws Exception {
        Hosts.startGame();
        // With no appid.txt asset, the id is the built-in string, and the same value reaches
        // CrashReport.
        assertTrue(logged(DEBUG, "buggly id YOUR_BUGLY_APP_ID"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/appid.txt"));
            // The asset holds "bugly-" and "42" on separate lines, and the log expects "bugly-42",
            // so the lines are joined without the line breaks.
            zip.write("bugly-\n42\n".getBytes());
        }
        // The temporary APK's assets join the application's asset path, so the second startGame
        // finds assets/appid.txt.
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        Hosts.startGame();
        assertTrue(logged(DEBUG, "buggly id bugly-42"));
    }

    @Test
    public void bridgeAnswersAtOnceAndSendsOnlyWhatIsAsked() {
        GameActivity game = Hosts.startGame();
        // The return value is packed at once; the channel message itself is posted and only
        // appears after idling.
        assertEquals("{\"result\":true,\"value\":\"success\"}", GameActivity.callSDKFunction("ChannelName", "{}"));
        GameActivity.callSDKFunction("ChannelName", "{\"channelExclude\":[\"google\"]}");
        GameActivity.callSDKFunction("ChannelName", "{\"kriap\":1}");
        GameActivity.callSDKFunction("ChannelName", "{bad json");
        GameActivity.callSDKFunction("noSuchCall", "{}");
        GameActivity.callSDKFunction("ChannelName", "{\"channelExclude\":[\"other\"]}");
        game.onTrimMemory(15);
        // Waits for three messages: of the six calls, exactly two identical channel messages
        // arrive, followed by the memory warning carrying the level 15 unchanged.
        Hosts.idleUntil(() -> Hosts.unity().size() >= 3);
        String channel = RECEIVER + "OnCommonJsonMessage {\"SS_SH_Channel_Name\":\"google\",\"SS_SH_Common_Msg_Type\":\"channelName\"}";
        assertEquals(List.of(channel, channel, "UnitySendMessage LogicDriver OnMemoryWarning 15"), Hosts.unity());
        // The malformed JSON is only logged, under the "[test-dev] " tag; the unknown name is
        // logged as an unknown function.
        assertTrue(logged("[test-dev] ", "JSONException"));
        assertTrue(logged("callFunctionByType result ", "unknown func called"));
    }

    /**
     * The int field travels as a JSON number while the long one arrives as the text "7".
     */
    static class Item {
        int id = 5;
        long big = 7L;
        String name = "x";
    }

    @Test
    public void juUtilsPackAndSendAndLoggerWaitsForDebug() throws Exception {
        JUUtils.sendObject("item", new Item(), null);
        JUUtils.sendError("boom", null);
        JUUtils.sendFault(null, "t");
        JUUtils.sendFault("jam", "net");
        JUUtils.commonStringMessage("hi", "Obj");
        List<String> got = Hosts.unity();
        // Five sends give four messages, because sendFault with a null fault sends nothing;
        // sendError with a null tag uses "default".
        assertEquals(4, got.size());
        JSONObject item = new JSONObject(got.get(0).substring((RECEIVER + "OnCommonJsonMessage ").length()));
        assertEquals("item", item.getString("SS_SH_Common_Msg_Type"));
        assertEquals(5, item.getInt("id"));
        assertEquals("7", item.getString("big"));
        assertEquals("x", new JSONObject(JUUtils.objectToJsonString(new Item())).getString("name"));
        assertEquals(RECEIVER + "OnCommonJsonMessage {\"tag\":\"default\",\"error\":\"boom\",\"SS_SH_Common_Msg_Type\":\"JUUtils_Error\"}", got.get(1));
        assertEquals(RECEIVER + "OnCommonJsonMessage {\"tag\":\"net\",\"fault\":\"jam\",\"SS_SH_Common_Msg_Type\":\"JUUtils_Fault\"}", got.get(2));
        assertEquals("UnitySendMessage Obj OnCommonStringMessage hi", got.get(3));
        assertEquals("{\"SS_SH_Common_Msg_Log\":\"m\"}", JUUtils.packLogMessage("m"));
        // The result flag passed as true packs "result" as false.
        assertEquals("{\"result\":false,\"value\":\"v\"}", JUUtils.packFuncResult("v", true));
        assertNull(JUUtils.objectToJsonString(null));

        // This is the shell's own Logger in this package: Log writes only while debug is enabled.
        Logger.enableDebug(false);
        Logger.Log("hidden");
        Logger.enableDebug(true);
        Logger.Log("shown");
        assertFalse(logged(DEBUG, "hidden"));
        assertTrue(logged(DEBUG, "shown"));
    }

    @Test
    public void diskUtilsCountsWholeMegabytes() {
        // ShadowStatFs blocks are 4096 bytes: 256 blocks make 1 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2560, 900, 768);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1100, 300, 256);
        // Whole megabytes rounded down: 2560 blocks are 10 MB, 1100 are 4, and 900 or 300 free
        // blocks give 3 and 1. Busy is total minus free here: 10 - 3 = 7 and 4 - 1 = 3.
        assertEquals(List.of(10, 3, 7), List.of(DiskUtils.totalSpace(true), DiskUtils.freeSpace(true), DiskUtils.busySpace(true)));
        assertEquals(List.of(4, 1, 3), List.of(DiskUtils.totalSpace(false), DiskUtils.freeSpace(false), DiskUtils.busySpace(false)));
    }
}
