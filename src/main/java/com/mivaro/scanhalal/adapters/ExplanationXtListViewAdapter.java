/*
 * Backs an expandable list in which each group is a header with exactly one child, an HTML text
 * looked up in a map by the header's name. Headers may be Explanation objects, whose name and
 * halal status give the title and its color, or plain strings used as the title directly. Only one
 * group stays open at a time: the adapter records the last group shown open and, on each new
 * expansion, collapses that one through the list view it was given. Inline images in the child
 * HTML are resolved by the nested ImageGetter against a fixed set of bundled drawables.
 */
package com.mivaro.scanhalal.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.model.Explanation;

import java.util.HashMap;
import java.util.List;

public class ExplanationXtListViewAdapter extends BaseExpandableListAdapter {
    /*
     * Instance variables
     */
    String color;
    /**
     * The list view this adapter drives; onGroupExpanded collapses groups on it directly.
     */
    ExpandableListView lv;
    /**
     * Index of the group last shown open, set both when a child is drawn and when a group expands;
     * starts at 0.
     */
    int lastExpandedGroupPosition = 0;
    // context
    private Context _context;
    // header titles
    private List<?> headerList;
    // child data in format of header title, child title
    private HashMap<String, String> _listDataChild;


    /*
     * Constructor
     */
    public ExplanationXtListViewAdapter(Context context,
            List<?> listViewHeader,
            HashMap<String, String> listViewGroupData,
            ExpandableListView lv,
            String color) {

        this._context = context;
        this.headerList = listViewHeader;
        this._listDataChild = listViewGroupData;
        this.lv = lv;
        this.color = color;
    }


    /*
     * Methods
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Explanation headers are keyed by their name and any other header object is used as the
        // key itself; the child position is ignored because every group has one child.
        Object header = this.headerList.get(groupPosition);
        return this._listDataChild.get(header instanceof Explanation ? ((Explanation) header).getName() : header);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Drawing a child also records its group as the last expanded one, so a later expansion of
        // a different group collapses it.
        lastExpandedGroupPosition = groupPosition;
        String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_data, null);
        }
        TextView textViewHeader = (TextView) convertView
                .findViewById(R.id.listView_data);

        // The child text is parsed as HTML, and the sources of its img tags are resolved through
        // ImageGetter.
        textViewHeader.setText(Html.fromHtml(childText, new ImageGetter(), null));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, its explanation text.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.headerList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.headerList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Object object = getGroup(groupPosition);
        // A local copy of the default color, so a per-row override never changes the field used by
        // other rows.
        String color = this.color;

        String headerTitle = "";
        if (object instanceof Explanation) {
            Explanation e = (Explanation) object;
            headerTitle = e.getName();
            // A status other than the three listed keeps the color the adapter was given.
            if (e.getHalalStatus().equals("MUSHBOOH")) {

                color = "#ff8a00";
            } else if (e.getHalalStatus().equals("HALAL")) {

                color = "#00d300";

            } else if (e.getHalalStatus().equals("HARAM")) {
                color = "#ed1c24";

            }
        }
        else if(object instanceof String){
            headerTitle = (String)object;
        }

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_header, null);
        }

        TextView textViewHeader = (TextView) convertView
                .findViewById(R.id.listView_header);
        textViewHeader.setText(headerTitle);
        // The Notes header is always black.
        if (headerTitle.equals(_context.getString(R.string.str_notes))) {
            color = "#000000";
        }
        // An empty or null color leaves the layout's own text color; any other value must be a
        // string Color.parseColor accepts, such as "#00d300", or parseColor throws.
        if (!TextUtils.isEmpty(color)) {
            int color1 = Color.parseColor(color);
            textViewHeader.setTextColor(color1);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        System.out.println("GROUPPOS : " + lastExpandedGroupPosition);
        // Expanding a different group collapses the previous one, while re-expanding the same
        // group collapses nothing. Example: with group 2 open, expanding group 5 collapses 2 and
        // records 5.
        if (groupPosition != lastExpandedGroupPosition) {
            lv.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

    /**
     * Maps the four known img source names in the child HTML to bundled drawables and returns null
     * for any other source.
     */
    public class ImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            int rId;

            if (source.equals("KOSHER.jpg")) {
                rId = R.drawable.kosher_image;

            } else if (source.equals("crc_image.jpg")) {
                rId = R.drawable.crc_image;

            } else if (source.equals("uimage.jpg")) {
                rId = R.drawable.uimage;

            } else if (source.equals("ktriangle_image.jpg")) {
                rId = R.drawable.ktriangle_image;

            } else {
                return null;
            }


            Drawable drawable = ExplanationXtListViewAdapter.this._context.getResources().getDrawable(rId);
            // Without bounds the drawable has zero size and would not show, so it gets its
            // intrinsic width and height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }
}
