/*
 * Shows a two-column grid of trending products fetched from a web service, and hands the barcode
 * of a tapped product to the host activity. newInstance stores a category in the arguments,
 * onCreate reads it back, and onCreateView inflates the layout and sets up the grid. Each onResume
 * shows the loading dialog and calls loadData, which builds a query URL (with location when an
 * address is known) and issues a GET. On success, each row is parsed into a map and a new adapter
 * is installed. The host must implement OnTrendingFragmentListener; onAttachToContext checks this.
 */
package com.mivaro.scanhalal.activities.fragments;

import android.content.Context;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.common.Global;
import com.mivaro.scanhalal.ui.dialogs.SHLoadingDialog;
import com.mivaro.scanhalal.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class TrendingFragment extends ParentFragment {
    private RecyclerView recyclerGridView = null;
    private MyAdapter mAdapter = null;
    private OnTrendingFragmentListener mCallback = null;
    /**
     * Category sent as the category query parameter. The fragment expects to be created through
     * newInstance so that the arguments bundle exists when onCreate reads it.
     */
    private String index = null;
    protected SHLoadingDialog m_dlgLoading;

    /**
     * Stores the given title under the "index" argument key, which onCreate reads back.
     */
    public static TrendingFragment newInstance(String title) {
        TrendingFragment myFragment = new TrendingFragment();
        Bundle args = new Bundle();
        args.putString("index",title);
        myFragment.setArguments(args);
        return myFragment;
    }
    /**
     * Host activities implement this to receive the search type and barcode of a tapped grid cell.
     */
    public interface OnTrendingFragmentListener {
        public void getProductInformationByCodeFromTrending(String searchType, String barcode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the empty-string default, index is non-null after this line. As a result, loadData
        // appends a category parameter every time, possibly with an empty value.
        index = getArguments().getString("index", "");
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trending, container, false);

        // Injection runs on the inflated view before initViews, so any bound views exist when the
        // grid is configured.
        ButterKnife.inject(this, view);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerGridView = (RecyclerView)view.findViewById(R.id.list);
        // improve performance if you know that changes in content
        // do not change the size of the RecyclerView
        recyclerGridView.setHasFixedSize(true);

        // use a grid layout manager
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerGridView.setLayoutManager(layoutManager);
    }

    /**
     * Each resume shows the loading dialog and refetches, so returning to this screen always
     * reloads the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The dialog is created once and reused across later resumes.
        if (m_dlgLoading == null)
            m_dlgLoading = new SHLoadingDialog(getActivity());
        m_dlgLoading.show();
        loadData();
    }

    protected void loadData() {
        String strUrl = Constants.WSApiTrending;

        // Only device_id goes through Uri.encode; version, status, category and the address parts
        // are appended as they are. For example, an index of "3" adds "&category=3".
        strUrl += "?source=2";
        strUrl += "&version="+Util.appVersion(getActivity());
        strUrl += "&device_id="+Uri.encode(Global.getPrimaryEmailId(getActivity()));
        strUrl += "&status="+Global.getMadhabOption(getActivity());
        if(index != null )
            strUrl += "&category="+index;

        // The address is refreshed before it is read. Location parameters are added only when an
        // address is available. A null locality, admin area or country is concatenated as the text
        // "null".
        SHApplication.getInstance().fetchBestMatchAddress();
        Address address = SHApplication.getInstance().getBestMatchAddress();

        if(address != null)
        {
            strUrl+="&longitude="+address.getLongitude();
            strUrl+="&latitude="+address.getLatitude();
            strUrl+="&city="+address.getLocality();
            strUrl+="&state="+address.getAdminArea();
            strUrl+="&country="+address.getCountryName();
        }

        // A final copy lets the anonymous handler log the exact URL that was requested.
        final String finalStrUrl = strUrl;
        Timber.e("API failed : " + finalStrUrl);
        SHApplication.getInstance().get(strUrl, null, new JsonHttpResponseHandler() {

            // Failure with a plain-text body; the dialog is dismissed so the screen does not stay
            // blocked.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Timber.e("API failed : " + finalStrUrl);
                m_dlgLoading.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray rawJsonResponse) {
                m_dlgLoading.dismiss();
                if(rawJsonResponse != null) {
                    ArrayList<HashMap<String, String>> historyList = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < rawJsonResponse.length(); i++) {
                        try {
                            JSONArray arr = rawJsonResponse.getJSONArray(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("MAIN_PRODUCT_BARCODE", arr.getString(0));
                            map.put("MAIN_PRODUCT_IMAGENAME", arr.getString(2));
                            map.put("MAIN_PRODUCT_NAME", arr.getString(1));
                            map.put("MAIN_PRODUCTHALALSTATUS", arr.getString(3));
                            historyList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A new adapter replaces the previous one on every successful load rather than
                    // updating it.
                    mAdapter = new MyAdapter();
                    mAdapter.items = historyList;
                    recyclerGridView.setAdapter(mAdapter);
                }
            }


            // Failure with a JSON array body; it logs and dismisses the dialog, like the string
            // variant.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Timber.e("API failed : " + finalStrUrl);
                m_dlgLoading.dismiss();
            }


        });
    }
    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);

        // A host that does not implement the listener fails here at attach time, with a message
        // naming the interface, rather than later when a cell is tapped.
        try {
            mCallback = (OnTrendingFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnTrendingFragmentListener");
        }
    }

    /**
     * The items list must be assigned before the RecyclerView asks for the item count; onSuccess
     * sets it right after construction.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private ArrayList<HashMap<String,String>> items = null;

        class ViewHolder extends RecyclerView.ViewHolder {
            View mainView, rectView;
            SimpleDraweeView img;
            TextView txtTitle;
            public ViewHolder(View itemView) {
                super(itemView);

                mainView = itemView.findViewById(R.id.mainView);
                rectView = itemView.findViewById(R.id.rectView);
                img = (SimpleDraweeView)itemView.findViewById(R.id.img);
                txtTitle = (TextView)itemView.findViewById(R.id.txtTitle);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.trending_item_layout, viewGroup, false);

            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final HashMap<String,String> rowData = items.get(i);

            final String strproductimagename = rowData.get("MAIN_PRODUCT_IMAGENAME");
            final String halalStatus = rowData.get("MAIN_PRODUCTHALALSTATUS");
            final String code = rowData.get("MAIN_PRODUCT_BARCODE");

            // The stored image value is parsed as a URI and handed to the drawee view to load.
            Uri uri = Uri.parse(strproductimagename);
            viewHolder.img.setImageURI(uri);
            viewHolder.txtTitle.setText(rowData.get("MAIN_PRODUCT_NAME"));


            // Holders are recycled, so visibility is reset on each bind; otherwise a cell last
            // used for an unrecognised status would stay hidden.
            viewHolder.rectView.setVisibility(View.VISIBLE);
            // HALAL shows green, HARAM red, MUSHBOOH orange and UNKNOWN black. Any other value
            // hides the marker while keeping its space.
            if (halalStatus.equals("HALAL")) {

                viewHolder.rectView.setBackgroundResource(R.drawable.rect_green);

            } else if (halalStatus.equals("HARAM")) {
                viewHolder.rectView.setBackgroundResource(R.drawable.rect_red);

            } else if (halalStatus.equals("MUSHBOOH")) {
                viewHolder.rectView.setBackgroundResource(R.drawable.rect_orange);

            } else if (halalStatus.equals("UNKNOWN")) {
                viewHolder.rectView.setBackgroundResource(R.drawable.rect_black);

            } else {

                viewHolder.rectView.setVisibility(View.INVISIBLE);
            }

            viewHolder.mainView.setClickable(true);
            // The listener is replaced on each bind and captures the barcode of the row now shown.
            viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mCallback.getProductInformationByCodeFromTrending(Constants.kSearchTypeTrending,code);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Inserts at the top and notifies position 0 so the grid can animate the insertion.
         */
        public void add(HashMap<String,String> item) {
            items.add(0, item);
            notifyItemInserted(0);
        }
        /**
         * Drops the first item; does nothing when the list is empty.
         */
        public void remove() {
            if(!items.isEmpty()) {
                items.remove(0);
                notifyItemRemoved(0);
            }
        }

    }
}
