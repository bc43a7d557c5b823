/*
 * Fills the main screen list from rows held as string maps, each keyed by fixed names for the
 * image URL, product name, halal status, location and source type. Each row shows the thumbnail
 * through Picasso, the name, the location, an arc colored by halal status, and an icon for the
 * platform that submitted the product. A view the list passes back is reused, and every one of
 * these fields is set again on each bind.
 */
package com.mivaro.scanhalal.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.ui.views.ArcView;
import com.mivaro.scanhalal.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

// Adapter for Main Screen shows Thumb image and Title and Halal Status
public class MainScreenAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;

    public MainScreenAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.main_list_row, null);

        ImageView productimage = (ImageView) vi
                .findViewById(R.id.mainlistrow_iv_productimage);
        TextView productname = (TextView) vi.findViewById(R.id.maintitle);

        ArcView arcView = (ArcView) vi.findViewById(R.id.mainlistrow_arcview);


        TextView location = (TextView) vi.findViewById(R.id.main_location);
        ImageView ivSourceType = (ImageView)vi.findViewById(R.id.main_iv_source);

        // Every row must carry the status and source type keys; a missing key gives null and the
        // equals calls below throw.
        HashMap<String, String> row = data.get(position);

        String strproductimagename = row
                .get("MAIN_PRODUCT_IMAGENAME");
        String strproductname = row.get("MAIN_PRODUCT_NAME");
        productname.setText(strproductname);
        String halalStatus = row.get("MAIN_PRODUCTHALALSTATUS");

//        halal status
        if (halalStatus.equals("HALAL")) {
            arcView.setArcColor(activity.getResources().getColor(R.color.halal));
        } else if (halalStatus.equals("HARAM")) {
            arcView.setArcColor(activity.getResources().getColor(R.color.haram));
        } else if (halalStatus.equals("MUSHBOOH")) {
            arcView.setArcColor(activity.getResources().getColor(R.color.mushroom));
        } else if(halalStatus.equals("UNKNOWN")){
            arcView.setArcColor(Color.BLACK);
        }
        else {
            // Any status outside the four known values draws the arc in a transparent color, so it
            // doesn't show.
            arcView.setArcColor(Color.TRANSPARENT);
        }

        arcView.setProgress(1);
        // The arc width is 3 dp converted to pixels by Util.dp2px for the current screen.
        int pixel = Util.dp2px(activity.getApplicationContext(), 3);
        arcView.setArcWidth(pixel);

        // product image
        Picasso.with(activity).load(strproductimagename).into(productimage);
        location.setText(row.get("MAIN_PRODUCTLOCATION"));

        // "1" marks an iOS source
        if(row.get("M_PRODUCTSOURCETYPE").equals("1")){
            ivSourceType.setImageResource(R.drawable.icon_apple);
        }
        else{
            // Any other source value, including "2", shows the Android icon.
            ivSourceType.setImageResource(R.drawable.icon_android);
        }

        return vi;
    }
}
