package sellevan.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the manifest's application class is already up, then the
 * activity of the manifest's MAIN/LAUNCHER entry is brought to resumed. Then drives it as a user.
 */
public class AppStart {

    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        // This is null when the manifest has no MAIN/LAUNCHER activity, and the next line then
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // when this returns.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Types the query on the page that holds the list, presses search and waits for the list. */
    public static ListView search(Activity activity, int listId, String query) throws Exception {
        ListView list = activity.findViewById(listId);
        // Both pages use the same ids, so the lookup is scoped to the page that holds this list.
        View page = (View) list.getParent();
        ((EditText) page.findViewById(R.id.et_search)).setText(query);
        page.findViewById(R.id.btn_search).performClick();
        // Polls up to 3000 times at 10 ms, about 30 s, running main-looper work so that
        // onPostExecute can set the adapter. On timeout the list comes back with no adapter. A
        // list that already has one returns at once.
        for (int i = 0; i < 3000 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** Waits until the tasks started so far have done their background work, results not yet shown. */
    public static void waitForBackground() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
        // after every task queued before it. Their onPostExecute is still waiting on the main
        // looper.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(30, TimeUnit.SECONDS);
    }

    /** The last intent that started the given service (the ads SDK starts others of its own). */
    public static Intent lastStarted(Class<?> service) {
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Walks from the newest, so the latest start wins. Intents with no component are skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).getComponent() != null
                    && service.getName().equals(started.get(i).getComponent().getClassName())) {
                return started.get(i);
            }
        }
        return null;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the dialog it opens. */
    public static Dialog tap(ListView list, int position) {
        // The row view comes fresh from the adapter, so rows that are off screen can be tapped
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // This is the latest dialog shown anywhere, so it is this tap's dialog only if the click
        // shows one at once.
        return ShadowDialog.getLatestDialog();
    }
}
