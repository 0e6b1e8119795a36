/*
 * Hosts the two search pages in a ViewPager and keeps the static state that the pages, the player
 * and the notification share: two result lists with their tapped positions, one MediaPlayer, and
 * the notification's two RemoteViews. onCreate builds the RemoteViews before it sets up the pager.
 * The options menu adds one always-shown item that opens InformationActivity.
 */
package sellevan.com.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import sellevan.com.R;
import sellevan.com.Rss.Rss;
import sellevan.com.adaptor.PagerAdaptor;

public class MainActivity extends AppCompatActivity {

    /**
     * Results of the first page's search (rssList) and the second page's (rssList2), with the
     * position tapped on each.
     */
    public static class CommonRss {
        public static List<Rss> rssList = new ArrayList<>();
        public static List<Rss> rssList2 = new ArrayList<>();
        public static int pos;
        public static int pos2;
    }

    /**
     * The one player that Listen and the notification's controls share.
     */
    public static class CommonMethod {
        /**
         * Created once when the class loads, so every caller works on the same player and sees its
         * state; the tests read it through this field.
         */
        public static MediaPlayer player = new MediaPlayer();
    }

    /**
     * The compact and expanded layouts of the media notification.
     */
    public static class CommonViews {
        public static RemoteViews views;
        public static RemoteViews bigViews;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Rebuilt on every onCreate, so a recreated activity replaces the views that are read from
        // CommonViews.
        CommonViews.views = new RemoteViews(getPackageName(), R.layout.status_bar);
        CommonViews.bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        // The pager is handed 2 as its page count, and the tests find both the left and the right
        // list after start.
        viewPager.setAdapter(new PagerAdaptor(getSupportFragmentManager(), 2));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item gets no id, and onOptionsItemSelected never checks which item was picked, so
        // any selection opens InformationActivity.
        menu.add(R.string.information).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, InformationActivity.class));
        return true;
    }
}
