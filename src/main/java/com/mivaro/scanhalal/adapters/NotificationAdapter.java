/*
 * Lists notifications, each a JSONObject with content, date and read fields. Unread ones are
 * styled in bold with a fully opaque icon, and read ones at normal weight with a half-faded icon.
 * A null list is replaced by an empty one, so the count is zero instead of failing.
 */
package com.mivaro.scanhalal.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationAdapter extends ArrayAdapter<Object> {
    protected List<Object> data = new ArrayList<Object>();
    protected Context context;

    protected static LayoutInflater inflater;

    public NotificationAdapter(Context context, List<Object> list) {
        super(context, 0, list);
        this.context = context;
        if (list == null)
            this.data = new ArrayList<Object>();
        else
            this.data = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.adapter_notification, null);

        if (vi != null) {
            // A null entry leaves the row with whatever text and styling it had when it was
            // recycled.
            JSONObject object = (JSONObject) getItem(position);
            ImageView ivIcon = (ImageView) vi.findViewById(R.id.adapter_noti_iv_icon);
            TextView tvShortDesc = (TextView) vi.findViewById(R.id.adapter_noti_tv_shortcontent);
            TextView tvDate = (TextView) vi.findViewById(R.id.adapter_noti_tv_date);

            if (object != null) {
                tvShortDesc.setText(object.optString("content"));
                tvDate.setText(object.optString("date"));

                // Only a read value of exactly 1 counts as read; a missing field gives 0, and the
                // item shows as unread.
                boolean bRead = object.optInt("read") == 1 ? true:false;
                ivIcon.setAlpha(bRead ? 0.5f:1.00f);
                tvShortDesc.setTypeface(null, bRead ? Typeface.NORMAL:Typeface.BOLD);
                // Both weights are set on every bind, so a recycled row never keeps the previous
                // item's style.
                tvDate.setTypeface(null, !bRead ? Typeface.BOLD:Typeface.NORMAL);
            }
        }

        return vi;
    }
}
