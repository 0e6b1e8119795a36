/*
 * Opens InformationActivity through the main screen's Information action and checks its buttons.
 * Each of three buttons starts an ACTION_VIEW intent for its own link. The fourth enqueues a
 * download of the app package into the public Download folder, with the downloading message as its
 * description.
 */
package sellevan.com.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;

import sellevan.com.AppStart;
import sellevan.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The action bar's Information item, and the four buttons of the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    @Test
    public void informationOpensFromTheMainScreenAndItsButtonsWork() throws Exception {
        Activity main = AppStart.launch();
        // Idles the main looper so the action bar item exists before the view tree is searched for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> items = new ArrayList<>();
        // The item is found by its text, because it is added to the menu without a view id.
        main.getWindow().getDecorView().findViewsWithText(items, main.getString(R.string.information),
                View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), opened.getComponent().getClassName());

        // Builds the activity from the captured intent, as the system would have started it.
        Activity information = Robolectric.buildActivity(InformationActivity.class, opened).setup().get();
        // buttons and links are parallel arrays, so button i must open links[i].
        int[] buttons = {R.id.tw, R.id.fc, R.id.rt};
        String[] links = {"https://twitter.com/sample_account", "https://www.facebook.com/sample_page/?ref=ts&fref=ts",
                "https://play.google.com/store/apps/details?id=example.musicapp&hl=tr"};
        for (int i = 0; i < buttons.length; i++) {
            information.findViewById(buttons[i]).performClick();
            Intent view = shadowOf(information).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(links[i]), view.getData());
        }

        // Unlike the other three, this button starts a download instead of opening a page.
        information.findViewById(R.id.up).performClick();
        DownloadManager downloads = (DownloadManager) information.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(Uri.parse("https://downloads.example/app-release.apk"), request.getUri());
        assertEquals(information.getString(R.string.downloadingmessage), request.getDescription());
        assertTrue(request.getDestination().toString().endsWith("/Download/app-release.apk"));
    }
}
