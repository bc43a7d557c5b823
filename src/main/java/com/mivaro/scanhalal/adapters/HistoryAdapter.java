/*
 * Shows history entries as rows with a thumbnail, a title and a halal status icon. Each entry is a
 * JSONArray whose index 1 is the title, index 2 an image URL and index 3 a halal status. Each row
 * is inflated fresh from the layout on every call instead of reusing convertView. The thumbnail is
 * requested through Picasso only when the URL is not blank.
 */
package com.mivaro.scanhalal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;

// Adapter for History shows Thumb image and Title and Halal Status
public class HistoryAdapter extends ArrayAdapter<Object> {

    protected Context context;
    protected List<Object> data;

    protected static LayoutInflater inflater = null;

    public HistoryAdapter(Context context, List<Object> data) {
        super(context, 0, data);
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.history_list_row, null);
        if (vi != null) {
            ImageView productimage = (ImageView) vi.findViewById(R.id.hisorylistrow_iv_productimage);
            TextView title = (TextView) vi.findViewById(R.id.hisorylistrow_tv_title);
            ImageView halalimage = (ImageView) vi.findViewById(R.id.historylistrow_iv_halalstatsimage);
            // Each item must be a JSONArray; any other type in the list makes this cast throw.
            JSONArray ary = (JSONArray) getItem(position);
            if (ary != null) {
                // optString returns an empty string for a missing index, so a short array gives
                // blank fields rather than an exception.
                String strUrl = ary.optString(2) == null ? "" : ary.optString(2);
                title.setText(ary.optString(1) == null ? "" : ary.optString(1));
                String strhalalstatus = ary.optString(3) == null ? "" : ary.optString(3);
                // HALAL, HARAM and MUSHBOOH each have their own icon; UNKNOWN, a blank value or
                // any other value gets the unknown icon.
                if (strhalalstatus.equals("HALAL")) {
                    halalimage.setImageResource(R.drawable.icon_halalstatus);
                } else if (strhalalstatus.equals("HARAM")) {
                    halalimage.setImageResource(R.drawable.icon_haramstatus);
                } else if (strhalalstatus.equals("MUSHBOOH")) {
                    halalimage.setImageResource(R.drawable.icon_mushboohstatus);
                } else if (strhalalstatus.equals("UNKNOWN")) {
                    halalimage.setImageResource(R.drawable.icon_unknownstatus);
                } else {
                    halalimage.setImageResource(R.drawable.icon_unknownstatus);
                }

                // A blank URL leaves the thumbnail at the layout's default image, because the row
                // was just inflated.
                if (strUrl.trim().length() > 0)
                    Picasso.with(context).load(strUrl).into(productimage);
            }
        }
        return vi;
    }
}
