/*
 * Replays a list of plug-in calls as a Unity host would, printing each call and what it returns.
 * run reads the calls file and sends each line to one of two places: call, which invokes a public
 * static method by reflection, or push, which hands a Firebase message to the messaging service.
 * It runs settle before each new frame and once at the end. settle drains the main looper,
 * launches started activities, cancels result requests and destroys finishing activities, and
 * keeps launched up to date; requester and launch also use that list.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.customer.firebaseService.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity host's part under Robolectric: calls the plug-in's static entry points listed in a
 * calls file (-Dcalls, example/calls.txt by default), as Unity's AndroidJavaClass.CallStatic does,
 * and does what Android does after each call (after each Unity frame: a line that begins with "&"
 * follows the line before it in the same frame). Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Activities launched by settle, in launch order; each stays until it is finishing, and the
     * last one receives activity results.
     */
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // setup drives the activity through create, start and resume, so code reading
        // UnityPlayer.currentActivity sees a running activity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // A device has an Android ID; Robolectric's has none until one is set.
        Settings.Secure.putString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "4f3a9c2e7b1d8a60");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // "&" continues Unity's frame: the main looper has not run since the call before.
            if (line.startsWith("&")) {
                line = line.substring(1).trim();
            } else {
                // Any other line starts a new frame, and work posted by earlier calls runs first.
                // For lines A, &B, C, A and B run back to back, and one settle before C runs what
                // both posted.
                settle();
            }
            System.out.println("> " + line);
            // The first space splits target from argument: a method name followed by JSON text
            // calls that method with the text, while a line without a space calls it with no
            // argument.
            int space = line.indexOf(' ');
            String target = space < 0 ? line : line.substring(0, space);
            String json = space < 0 ? null : line.substring(space + 1).trim();
            if (target.equals("push")) {
                push(new JSONObject(json));
            } else {
                System.out.println("< " + call(target, json));
            }
        }
        settle();
    }

    private static Object call(String target, String json) throws Exception {
        // The target must contain a dot; the text before the last dot is the class name and the
        // rest is the method name.
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        for (Method method : type.getMethods()) {
            // Public methods, inherited ones included, are matched by name and argument count
            // only; the first match is invoked statically with the JSON string as its single
            // argument.
            if (method.getName().equals(name) && method.getParameterCount() == (json == null ? 0 : 1)) {
                return json == null ? method.invoke(null) : method.invoke(null, json);
            }
        }
        throw new NoSuchMethodException(target + (json == null ? "()" : "(String)"));
    }

    private static void push(JSONObject push) {
        Map<String, String> data = new HashMap<>();
        JSONObject values = push.optJSONObject("data");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, values.optString(key));
            }
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("example", data, push.optString("title", null), push.optString("body", null)));
    }

    /** Runs the main looper's tasks and launches the activities they start, until nothing is left. */
    private void settle() {
        ShadowActivity shadow = shadowOf(UnityPlayer.currentActivity);
        boolean busy = true;
        while (busy) {
            // Runs the tasks queued so far; tasks posted while activities launch are picked up by
            // the next pass.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            busy = false;
            // Both queues are drained completely in each pass, so no request carries over into a
            // later pass.
            List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
            for (ShadowActivity.IntentForResult request; (request = shadow.getNextStartedActivityForResult()) != null; ) {
                forResult.add(request);
            }
            List<Intent> started = new ArrayList<>();
            for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; ) {
                started.add(intent);
            }
            for (Intent intent : started) {
                busy = true;
                if (isForResult(intent, forResult)) {
                    System.out.println("  (activity result asked for " + intent + ": RESULT_CANCELED)");
                    // The request is answered as if the user backed out: RESULT_CANCELED with no
                    // data, delivered to the topmost launched activity.
                    shadowOf(requester()).receiveResult(intent, Activity.RESULT_CANCELED, null);
                } else if (intent.getComponent() != null) {
                    System.out.println("  (activity started: " + intent.getComponent().getClassName() + ")");
                    launch(intent);
                } else {
                    System.out.println("  (intent started: " + intent + " " + intent.getExtras() + ")");
                }
            }
            // Finishing activities are driven to destroy and dropped, so requester falls back to
            // the activity below them.
            for (Iterator<ActivityController<? extends Activity>> it = launched.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> controller = it.next();
                if (controller.get().isFinishing()) {
                    System.out.println("  (activity finished: " + controller.get().getClass().getName() + ")");
                    controller.pause().stop().destroy();
                    it.remove();
                }
            }
        }
    }

    private static boolean isForResult(Intent intent, List<ShadowActivity.IntentForResult> forResult) {
        for (ShadowActivity.IntentForResult request : forResult) {
            // A negative request code asks for no result, as with Activity.startActivityForResult,
            // so such a request is treated as a plain start; filterEquals ignores extras.
            if (request.requestCode >= 0 && (request.intent == intent || request.intent.filterEquals(intent))) {
                return true;
            }
        }
        return false;
    }

    private Activity requester() {
        return launched.isEmpty() ? UnityPlayer.currentActivity : launched.get(launched.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            launched.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("  (no such activity: " + e.getMessage() + ")");
        }
    }
}
