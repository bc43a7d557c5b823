/*
 * Feeds a list view from a list of Alternative items, one row per item showing its product name
 * and an image loaded by Picasso, with a bundled placeholder drawable when the item has no image
 * URL. The row count follows the list's size, and getData hands back the same list the constructor
 * received.
 */
package com.mivaro.scanhalal.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.model.Alternative;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AlternativeAdapter extends BaseAdapter {

	private final ArrayList<Alternative> data;
	static LayoutInflater inflater = null;
	Context mContext;

	public AlternativeAdapter(Context context, ArrayList<Alternative> datum) {
		mContext = context;
		data = datum;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		Alternative alternative = data.get(position);
		// A recycled row is reused as is and only a missing one is inflated; both get their text
		// and image set below, so no earlier item's content stays on screen.
		if (convertView == null)
			vi = inflater.inflate(R.layout.alternative_item, null);

		TextView name = (TextView) vi.findViewById(R.id.text1);
		ImageView image = (ImageView) vi.findViewById(R.id.image);
		name.setText(alternative.getProductName());
		String imageUrl = alternative.getImageUrl();
        if(imageUrl==null){
            Picasso.with(mContext).load(R.drawable.no_image).into(image);
        }else {
            Picasso.with(mContext).load(Uri.parse(imageUrl)).into(image);
        }

		return vi;
	}

	public ArrayList<Alternative> getData() {
		return data;
	}
}
