/*
 * Runs a song search for the right list, where a chosen result can only be downloaded. In the
 * background one results page is fetched and up to ten entries are taken, each holding a title and
 * an id. For each entry a converter page is then fetched in turn to get its download path, which
 * is kept at the same index in rssDownloadList. On the main thread the found entries that got a
 * path are copied into CommonRss.rssList2 and bound to the right list view. Tapping a row opens a
 * yes/no dialog; yes checks storage permission through CustomAsyncTask.storageGranted and enqueues
 * the download.
 */
package sellevan.com.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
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

public class CustomAsyncTask2 extends AsyncTask<Void,Void,Void> {
    Context context;
    String search;
    /**
     * Parallel to rssFoundList: entry b holds only the relative download path for rssFoundList
     * entry b.
     */
    List<Rss> rssDownloadList = new ArrayList<>();
    // Filled off the main thread, and handed to CommonRss.rssList2 (which the shown list reads) on it.
    List<Rss> rssFoundList = new ArrayList<>();
    /**
     * These are static, so confirmed downloads are counted across every instance of this task,
     * separately from CustomAsyncTask's own counters.
     */
    static int interstitialCounter=0;
    static InterstitialAd cInterstitialAd;
    static int downloadcounter=0;
    boolean m_show=false;

    public CustomAsyncTask2(Context context,String search) {
        this.context = context;
        this.search=search;

        if(interstitialCounter==0){
            if (!m_show) {
                cInterstitialAd=new InterstitialAd(context);
                cInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                AdRequest adRequest = new AdRequest.Builder().build();
                cInterstitialAd.loadAd(adRequest);
                cInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                cInterstitialAd.loadAd(adRequest);
                m_show = true;
                }
                });
            }
        }



    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Toast.makeText(context,context.getString(R.string.loadingmessage), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
          // timeout(0) lets the request wait with no time limit, and a desktop browser user agent
          // is sent with it.
          Document document2  = Jsoup.connect("https://www.mp3wallet.net/mp3/"+search+"/").timeout(0).userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36").get();
          Elements elements=document2.select("div.buttons.clearfix");

          // only the first ten results are kept
          int count=0;
          // The loop still walks every element after the tenth; count only stops further adds.
          for(Element p:elements){

              if (count<10){
                  Rss rss = new Rss();
                  // Elements.attr gives the attribute from the first matching link that has it, so
                  // each block yields one title and one id.
                  rss.setSongname(p.select("a").attr("data-title"));
                  rss.setLink(p.select("a").attr("data-id"));
                  rssFoundList.add(rss);
                  count++;
              }
          }

          // Pages are fetched one at a time in order, so the two lists stay aligned by index. An
          // IOException on entry 4 of 10 leaves 3 download paths.
          for(int b=0;b<rssFoundList.size();b++){
              Rss rss2=new Rss();
              Document document3 = Jsoup.connect("http://www.youtubeinmp3.com/download/?video=https://www.youtube.com/watch?v="+rssFoundList.get(b).getLink()+"&autostart=1").timeout(0).userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36").get();
              Elements elements2 = document3.select("a.button.fullWidth");
              // The href of the first matching link is the path that is later appended to the
              // converter host.
              rss2.setLink(elements2.attr("href"));
              rssDownloadList.add(rss2);
          }



      } catch (IOException e) {
          e.printStackTrace();
      }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
          // A failed download page ends the fetch, so only the entries before it, each with its
          // download link, are shown.
          MainActivity.CommonRss.rssList2.clear();
          // With no download path at all, subList(0, 0) is empty and the not-found toast shows.
          MainActivity.CommonRss.rssList2.addAll(rssFoundList.subList(0, rssDownloadList.size()));

          listAdapter adapter = new listAdapter(context,MainActivity.CommonRss.rssList2);
          ListView listView = (ListView)((MainActivity)context).findViewById(R.id.right_listView);

          listView.setAdapter(adapter);

          if(MainActivity.CommonRss.rssList2.isEmpty()){
              Toast.makeText(context,context.getString(R.string.notfoundmessage), Toast.LENGTH_SHORT).show();
          }

          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  MainActivity.CommonRss.pos2=position;
                  Selected(MainActivity.CommonRss.pos2);

              }
          });
    }

    /**
     * Reuses the prompts layout, relabelling the download button as yes and the listen button as
     * no.
     */
    private void Selected(final int position) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.prompts, null);
        final AlertDialog alertD = new AlertDialog.Builder(context).create();
        alertD.setView(promptView);
        alertD.show();

        Button btn_yes = (Button) alertD.findViewById(R.id.btn_download);
        Button btn_no = (Button) alertD.findViewById(R.id.btn_listen);
        TextView nameofsong = (TextView) alertD.findViewById(R.id.tv_nameofsong);
        TextView tv_makeyourchoice = (TextView) alertD.findViewById(R.id.tv_makeyourchoice);
        nameofsong.setText(MainActivity.CommonRss.rssList2.get(position).getSongname());
        tv_makeyourchoice.setText(R.string.areyousure);
        btn_yes.setText(R.string.yes);
        btn_no.setText(R.string.no);


        btn_yes.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The click is counted before the permission check, so a click refused for lack of
                // permission still moves toward the next ad.
                downloadcounter++;
                if (downloadcounter % 2 == 0) {
                    if (cInterstitialAd.isLoaded()) {
                        cInterstitialAd.show();

                    }
                }

                // Returning here skips the dismiss, leaving the dialog open so the user can tap
                // yes again once permission is granted.
                if (!CustomAsyncTask.storageGranted(context)) {
                    return;
                }
                // position came from rssList2, whose rows match rssDownloadList index for index,
                // so the path belongs to the tapped song.
                String tempurl = rssDownloadList.get(position).getLink();
                String myHTTPurl = "http://www.youtubeinmp3.com" + tempurl;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(myHTTPurl));
                request.setTitle(MainActivity.CommonRss.rssList2.get(position).getSongname());
                request.setDescription(context.getString(R.string.downloadingmessage));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String nameOfFile = URLUtil.guessFileName(myHTTPurl, null, MimeTypeMap.getFileExtensionFromUrl(myHTTPurl));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameOfFile);

                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
                alertD.dismiss();
            }


        });

        // No only closes the dialog; nothing is counted or downloaded.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();

            }
        });

    }
}
