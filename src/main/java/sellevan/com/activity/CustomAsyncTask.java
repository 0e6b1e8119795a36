/*
 * Runs one song search for the left list and handles what the user does with a result. A toast
 * shows first; in the background two result pages are fetched with Jsoup and each item element
 * becomes an Rss. Back on the main thread the shared CommonRss.rssList is replaced and bound to
 * the left list view. Tapping a row records its position and opens a dialog whose buttons either
 * stream the song through the shared MediaPlayer or enqueue it with DownloadManager. Listen and
 * download clicks are counted in static fields, and every second one shows the shared interstitial
 * ad if it has loaded.
 */
package sellevan.com.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import sellevan.com.R;
import sellevan.com.Rss.Rss;
import sellevan.com.adaptor.listAdapter;
import sellevan.com.notification.NotificationService;

/**
 * The context must be a MainActivity, because onPostExecute casts it to find the list view. It
 * must also be an Activity for the permission request in storageGranted.
 */
public class CustomAsyncTask extends AsyncTask<Void,Void,Void> {
    Context context;
    String search;
    /**
     * These are static, so clicks are counted across every task instance. With listencounter at 1,
     * the next listen makes it 2, and since 2 % 2 is 0 the ad is shown.
     */
    static int listencounter=0;
    static int downloadcounter=0;
    Button btn_download,btn_listen;
    /**
     * One ad is shared by all instances and read in both click handlers. A constructor that passes
     * its checks replaces it with a newly loaded one.
     */
    static InterstitialAd interstitialAd;
    static int interstitialCounter=0;
    boolean m_show=false;
    // Filled off the main thread, and handed to CommonRss.rssList (which the shown list reads) on it.
    List<Rss> rssFoundList = new ArrayList<>();

    public CustomAsyncTask(Context context,String search) {
        this.context = context;
        this.search=search;


        if(interstitialCounter==0){
            if (!m_show) {
                interstitialAd=new InterstitialAd(context);
                interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                // An interstitial is shown once per load, so closing it starts the next load,
                // ready for the next every-second click.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        m_show = true;
                    }
                });
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the toast appears before any network
        // work.
        Toast.makeText(context,context.getString(R.string.loadingmessage), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The search text goes into the URL path as given. Each page has its own try, so if
            // this page fails the error is logged and page two is still fetched, leaving only page
            // two's items.
            Document document = Jsoup.connect("http://mp3.pm/search/s/f/"+search+"/").get();
            Elements elements = document.getElementsByClass("cplayer-sound-item");

            for (Element p : elements) {
                Rss rss = new Rss();
                // Both links come from attributes on the item element itself, while the title,
                // author and time come from the text of its child elements.
                rss.setListenlink(p.attr("data-sound-url"));
                rss.setLink(p.attr("data-download-url"));
                rss.setSongname(p.getElementsByClass("cplayer-data-sound-title").text());
                rss.setSingername(p.getElementsByClass("cplayer-data-sound-author").text());
                rss.setTime(p.getElementsByClass("cplayer-data-sound-time").text());
                rssFoundList.add(rss);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Items from this page are appended after page one's, so list positions follow page
            // order.
            Document document2 = Jsoup.connect("http://mp3.pm/search/s/f/"+search+"/page/2/").get();

            Elements elements2 = document2.getElementsByClass("cplayer-sound-item");

            for (Element p : elements2) {
                Rss rss = new Rss();
                rss.setListenlink(p.attr("data-sound-url"));
                rss.setLink(p.attr("data-download-url"));
                rss.setSongname(p.getElementsByClass("cplayer-data-sound-title").text());
                rss.setSingername(p.getElementsByClass("cplayer-data-sound-author").text());
                rss.setTime(p.getElementsByClass("cplayer-data-sound-time").text());
                rssFoundList.add(rss);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Clearing and refilling keeps the same list object, so anything holding CommonRss.rssList
        // sees the new results. This runs on the main thread after the fetch.
        MainActivity.CommonRss.rssList.clear();
        MainActivity.CommonRss.rssList.addAll(rssFoundList);
        listAdapter adapter = new listAdapter(context,MainActivity.CommonRss.rssList);
        ListView listView = (ListView)((MainActivity)context).findViewById(R.id.left_listView);

        listView.setAdapter(adapter);

        // The list is empty when both pages failed or neither held an item element.
        if(MainActivity.CommonRss.rssList.isEmpty()){
            Toast.makeText(context,context.getString(R.string.notfoundmessage), Toast.LENGTH_SHORT).show();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes CommonRss.rssList, which this task has just filled, so the
                // dialog and Download read the tapped row.
                MainActivity.CommonRss.pos=position;
                Selected(MainActivity.CommonRss.pos);
            }
        });
    }

    public void Selected(final int pos){

        // The dialog's views are looked up after show(), because an AlertDialog's content is set
        // up when it is first shown.
        View promptView = LayoutInflater.from(context).inflate(R.layout.prompts, null);
        final AlertDialog alertD = new AlertDialog.Builder(context).create();
        alertD.setView(promptView);
        alertD.show();

        btn_download = (Button)alertD.findViewById(R.id.btn_download);
        btn_listen = (Button)alertD.findViewById(R.id.btn_listen);
        TextView tv_nameofsong = (TextView)alertD.findViewById(R.id.tv_nameofsong);
        TextView tv_makeyourchoice = (TextView)alertD.findViewById(R.id.tv_makeyourchoice);
        tv_nameofsong.setText(MainActivity.CommonRss.rssList.get(pos).getSongname());
        tv_makeyourchoice.setText(R.string.makeyourchoice);

        btn_listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Notification
                Intent intent = new Intent(context, NotificationService.class);
                intent.setAction("com.marothiatechs.customnotification.action.startforeground");
                context.startService(intent);

                Listen(MainActivity.CommonRss.rssList.get(pos));
                alertD.dismiss();
                listencounter++;

                if (listencounter % 2 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                    }
                }

            }

        });

        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Download(pos);
                alertD.dismiss();
                downloadcounter++;

                if (downloadcounter % 2 == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                    }
                }
            }
        });
    }

    /**
     * Reset returns the shared player to its idle state so a new data source can be set.
     * prepareAsync prepares without blocking the main thread, and the prepared listener starts
     * playback. A bad URL or a wrong player state lands in the catch and shows a toast.
     */
    public void Listen(Rss rss){
        String url = rss.getListenlink();

        if(MainActivity.CommonMethod.player!=null){
            MainActivity.CommonMethod.player.reset();
        }
        MainActivity.CommonMethod.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            MainActivity.CommonMethod.player.setDataSource(url);
            MainActivity.CommonMethod.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    MainActivity.CommonMethod.player.start();

                }
            });
            MainActivity.CommonMethod.player.prepareAsync();
            } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                Toast.makeText(context, "The file is broken :((", Toast.LENGTH_LONG).show();
                e.printStackTrace();
        }
    }

    // Without storage permission nothing is enqueued, as the download can't be written: it is asked
    // for (unless a rationale is due) and false is returned.
    static boolean storageGranted(Context context){
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // If a rationale is due, no request is made and false is still returned, so the tap
            // does nothing.
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The answer arrives in the activity with request code 23. This call returns
                // before the user answers, so after granting, the user has to tap download again.
                ActivityCompat.requestPermissions((Activity)context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);
            }
            return false;
        }
        return true;
    }

    public void Download(int pos){

        if(!storageGranted(context)) {
            return;
        }

        String myHTTPurl = MainActivity.CommonRss.rssList.get(pos).getLink();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(myHTTPurl));
        request.setTitle(MainActivity.CommonRss.rssList.get(pos).getSongname());
        request.setDescription(context.getString(R.string.downloadingmessage));
        request.allowScanningByMediaScanner();
        // The notification stays after completion, and the media scanner picks up the file so
        // players can list it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is guessed from the URL's last path segment and extension, and the file is
        // saved in the public Downloads directory.
        String nameOfFile = URLUtil.guessFileName(myHTTPurl, null, MimeTypeMap.getFileExtensionFromUrl(myHTTPurl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameOfFile);

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);

    }

}
