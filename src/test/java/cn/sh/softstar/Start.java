/*
 * Runs the app end to end as one test: it starts the SDK server through Hosts.server, launches
 * MainActivity and answers its permission prompts while denying both location permissions. It then
 * opens the game and calls ChannelName, printing the call's return value and every line Unity
 * receives. launch is shared with AppShellTest, which checks the order of the prompts. The three
 * constants are the platform's permission-request action and its extras, which launch reads and
 * answers.
 */
package cn.sh.softstar;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import testsupport.Hosts;

/** The start (mvn -B test -Dtest=Start): Android's and Unity's part around the app, with the SDK server stand-in listening. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** Launches MainActivity and answers each permission prompt (adding it to `asked`), denying those in `deny`. */
    static Activity launch(Set<String> deny, List<String> asked) {
        // setup runs the launcher through create, start and resume, so its first prompt is already
        // pending.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prompts come one at a time until the launcher starts the game.
        for (IntentForResult prompt; (prompt = shadowOf(launcher).getNextStartedActivityForResult()) != null
                && PROMPT.equals(prompt.intent.getAction()); ) {
            // Each prompt names a single permission, so only the first name is read and answered.
            String name = prompt.intent.getStringArrayExtra(NAMES)[0];
            asked.add(name);
            boolean grant = !deny.contains(name);
            // The permission is granted on the shadow application before answering, so later
            // permission checks agree with the answer sent.
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(name);
            System.out.println((grant ? "granted " : "denied ") + name);
            Intent answer = new Intent().putExtra(NAMES, new String[] {name})
                    .putExtra(RESULTS, new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            // Delivered as the prompt's result; the launcher then asks the next permission or
            // starts the game, which ends the loop.
            shadowOf(launcher).receiveResult(prompt.intent, Activity.RESULT_OK, answer);
        }
        return launcher;
    }

    @Test
    public void start() {
        Hosts.server();
        Hosts.nextStarted(launch(Set.of(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION), new ArrayList<>()));
        // Drops the messages from start-up, so only what ChannelName causes gets printed.
        Hosts.clearUnity();
        System.out.println("callSDKFunction ChannelName -> " + GameActivity.callSDKFunction("ChannelName", "{}"));
        // The channel message is posted and not sent at once, so the looper runs until something
        // arrives.
        Hosts.idleUntil(() -> !Hosts.unity().isEmpty());
        System.out.println("Unity received:");
        Hosts.unity().forEach(line -> System.out.println("  " + line));
    }
}
