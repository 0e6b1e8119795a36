/*
 * Mutable holder for one search result. The search tasks fill it through its setters, and the
 * list, dialogs, playback and downloads read it through its getters.
 */
package sellevan.com.Rss;

public class Rss {
    String singername;
    String songname;
    String time;
    /**
     * Not always a full URL: the second search stores a page id here, and its download list stores
     * a relative download path.
     */
    String link;
    String listenlink;

    public String getLink() {
        return link;
    }

    public String getSingername() {
        return singername;
    }

    public String getSongname() {
        return songname;
    }

    public String getTime() {
        return time;
    }

    public String getListenlink() {
        return listenlink;
    }

    public void setSingername(String singername) {
        this.singername = singername;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setListenlink(String listenlink) {
        this.listenlink = listenlink;
    }
}
