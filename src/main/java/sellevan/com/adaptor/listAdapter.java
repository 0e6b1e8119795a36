/*
 * Binds a list of Rss items to rows built from the customrows layout, each showing the item's song
 * name, time and singer name beside a fixed launcher icon. The list passed in goes to the base
 * adapter and is kept in a field, so getView reads the same list whose size the base adapter
 * reports.
 */
package sellevan.com.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sellevan.com.R;
import sellevan.com.Rss.Rss;

public class listAdapter extends ArrayAdapter<Rss> {
    private final Context context;
    List<Rss> rssList;

    public listAdapter(Context context, List<Rss> rssList) {
        super(context, R.layout.customrows, rssList);
        this.context = context;
        this.rssList = rssList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is never reused, so each scroll
        // step builds new views; the null root means no parent layout params are applied.
        View rowView = inflater.inflate(R.layout.customrows, null, true);
        TextView txtTitle = rowView.findViewById(R.id.textrow);

        ImageView imageView = rowView.findViewById(R.id.image);
        TextView txtTitle2 = rowView.findViewById(R.id.textrow2);
        TextView txtTitle3 = rowView.findViewById(R.id.textrow3);

        txtTitle.setText(rssList.get(position).getSongname());
        txtTitle2.setText(rssList.get(position).getTime());
        txtTitle3.setText(rssList.get(position).getSingername());
        // The image is always the launcher icon, whatever the Rss item holds.
        imageView.setImageResource(R.mipmap.ic_launcher);
        return rowView;

    }
}
