/*
 * Fetches the user's totals from the stats API and shows them on the "My stats" screen. onCreate
 * binds the four count views to fields and calls getMyStats, whose JsonHttpResponseHandler fills
 * them once the response arrives. On success the JSON fields halal, haram, scans and submitted
 * fill those views; on failure only an error is logged and the counts keep whatever the layout
 * shows.
 */
package com.mivaro.scanhalal.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Global;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class StatsActivity extends BaseActivity {
	
	/**
	 * Kept as fields so the HTTP callback can update them after onCreate returns; the label views
	 * are held only as locals.
	 */
	TextView tvConsumedCount, tvAvoidedCount, tvScannedCount, tvSubmittedCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		init(R.layout.activity_stats);
		SHScreenTracker("My stats page");

		showMenu(false);
		showHome(false);

		TextView tvTitle = (TextView)findViewById(R.id.act_stats_tv_title);
		TextView tvConsumedLabel = (TextView)findViewById(R.id.act_stats_tv_consumedlb);
		tvConsumedCount = (TextView)findViewById(R.id.act_stats_tv_consumedcount);
		TextView tvAvoidedLabel = (TextView)findViewById(R.id.act_stats_tv_avoidedlb);
		tvAvoidedCount = (TextView)findViewById(R.id.act_stats_tv_avoidedcount);
		TextView tvScannedLabel = (TextView)findViewById(R.id.act_stats_tv_scannedlb);
		tvScannedCount = (TextView)findViewById(R.id.act_stats_tv_scannedcount);
		TextView tvSubmittedLabel = (TextView)findViewById(R.id.act_stats_tv_submittedlb);
		tvSubmittedCount = (TextView)findViewById(R.id.act_stats_tv_submittedcount);
		
		getMyStats();
	}

	protected void getMyStats(){
		
		String strUrl = "http://stats-api.example/stats";
		strUrl += "&source=2";
		strUrl += "&device_id="+ Global.getUniqueId(this);
		// strUrl is reassigned above, so the anonymous handler cannot capture it; this final copy
		// lets the callbacks log the requested URL.
		final String finalStrUrl = strUrl;
		
		SHApplication.getInstance().get(strUrl, null, new JsonHttpResponseHandler(){
			
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		        super.onSuccess(statusCode, headers, response);
		        
		        Timber.v("API success : " + finalStrUrl);
		        if (response != null){
		        	
		        	// optString returns "" for a missing key, so an absent field blanks its count
		        	// instead of throwing.
		        	tvConsumedCount.setText(response.optString("halal"));
		        	tvAvoidedCount.setText(response.optString("haram"));
		        	tvScannedCount.setText(response.optString("scans"));
		        	tvSubmittedCount.setText(response.optString("submitted"));
		        }
		    }
			
			@Override
		    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray rawJsonResponse) {
				Timber.e("API failed : " + finalStrUrl);
		    }
			
			@Override
		    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    	Timber.e("API failed : " + finalStrUrl);
		    }
		});
	}
}
