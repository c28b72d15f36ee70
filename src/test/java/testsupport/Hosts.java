/*
 * Shared test scaffolding: one SDK server per JVM on port 18480, a capture of every Unity bridge
 * message, and helpers that create started activities and sign in through the real login screen.
 * The capture replaces System.out once, when the class loads, with a stream that copies each
 * UnitySendMessage line into a thread-safe list. Tests combine these with idleUntil, which polls a
 * condition while running the main looper, because results arrive asynchronously.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import cn.sh.softstar.GameActivity;
import com.facebook.internal.FacebookInitProvider;
import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import sdkserver.SdkServer;

/** The hosts' part in tests: the SDK server stand-in, Unity's side of the bridge, and Android's launching of activities. */
public final class Hosts {
    /**
     * Created lazily by server() and never stopped, so accounts, orders and reports persist across
     * tests in the same JVM; tests therefore compare counts instead of expecting empty lists.
     */
    private static SdkServer server;
    /**
     * Copy-on-write because println may run on any thread while tests read the list.
     */
    private static final List<String> UNITY = new CopyOnWriteArrayList<>();

    static {
        // Tee System.out: keep each line the Unity stand-in prints.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // Keeps only lines in the form UnityPlayer prints; all output still passes through
                // unchanged.
                if (line != null && line.startsWith("UnitySendMessage ")) UNITY.add(line);
                super.println(line);
            }
        });
    }

    public static synchronized SdkServer server() {
        try {
            // The port is fixed, so a bind failure here is rethrown as IllegalStateException.
            if (server == null) server = SdkServer.start(18480);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public static List<String> unity() {
        // Returns a snapshot, so callers can index it while new lines arrive.
        return new ArrayList<>(UNITY);
    }

    public static void clearUnity() {
        UNITY.clear();
    }

    public static void idleUntil(BooleanSupplier cond) {
        // Polls every 20 ms for up to 10 s, idling the main looper before each check. The check
        // comes before the deadline test, so a condition met on the last round still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static GameActivity startGame() {
        return (GameActivity) create(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
    }

    public static void loginAccount(String account, String password) throws Exception {
        server();
        // Fails harmlessly when the account exists.
        SdkUtils.post(RuntimeEnvironment.getApplication(), "register",
                new JSONObject().put("account", account).put("password", password));
        GameActivity game = GameActivity.GetInstance();
        // Only login messages after this point count, so an earlier sign-in's CMGE_LOGIN does not
        // end the wait.
        int before = UNITY.size();
        GameActivity.callSDKFunction("openLogin", "{}");
        Activity login = nextStarted(game);
        // The fields are filled only once the layout with the login button exists.
        idleUntil(() -> login.findViewById(ResUtil.getId(login, "cmge_login_btn")) != null);
        ((EditText) login.findViewById(ResUtil.getId(login, "cmge_login_account_edit"))).setText(account);
        ((EditText) login.findViewById(ResUtil.getId(login, "cmge_login_password_edit"))).setText(password);
        login.findViewById(ResUtil.getId(login, "cmge_login_btn")).performClick();
        idleUntil(() -> UNITY.subList(before, UNITY.size()).stream().anyMatch(l -> l.contains("CMGE_LOGIN")));
    }

    public static Activity nextStarted(Activity from) {
        // getNextStartedActivity consumes the intent, so each started activity can be taken only
        // once; the test fails if there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) fail(from.getClass().getSimpleName() + " started no activity");
        return create(next);
    }

    /** Creates the activity as Android would; puts back the crash handler Bugly replaces in GameActivity. */
    private static Activity create(Intent intent) {
        // Android creates Facebook's init provider when the app starts, and grants INTERNET on install; Robolectric does neither.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "cn.sh.softstar.FacebookInitProvider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Saves the handler before setup because creating GameActivity replaces it, and restores
        // it even if creation fails.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Builds the activity named by the intent's component and takes it through create,
            // start and resume.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
