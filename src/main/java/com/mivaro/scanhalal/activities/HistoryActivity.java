/*
 * The screen wraps m_aryHistory in its adapter first and then requests the history. The request's
 * success callback refills that same list and notifies the adapter. A tapped row passes the
 * barcode at index 0 of its array to the inherited getProductInformationByCode, after setting
 * option to 1.
 */
package com.mivaro.scanhalal.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.adapters.HistoryAdapter;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.common.Global;
import com.mivaro.scanhalal.utils.Util;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

import timber.log.Timber;

/**
 * Lists this device's looked-up products, fetched from the history service when the screen opens.
 * Each row is a JSONArray [barcode, name, image, status]; a tapped row is looked up again.
 */
public class HistoryActivity extends BaseActivity {

	protected ListView m_lvHistory = null;
	/**
	 * The adapter holds this exact list, so it is filled in place.
	 */
	protected ArrayList<Object> m_aryHistory = new ArrayList<Object>();
	protected HistoryAdapter m_adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init(R.layout.activity_history);
		SHScreenTracker("My history page");

		showMenu(false);
		showHome(false);

		m_lvHistory = (ListView)findViewById(R.id.act_history_lv_history);
		// The adapter is built on m_aryHistory itself, so clearing and adding to the list later
		// shows on screen once notifyDataSetChanged runs.
		m_adapter = new HistoryAdapter(this, m_aryHistory);
		m_lvHistory.setAdapter(m_adapter);

		m_lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

				// The position indexes m_aryHistory directly, and every entry there is a JSONArray
				// because the loader only adds arrays.
				JSONArray ary = (JSONArray)m_aryHistory.get(i);
				// Not found -> error dialog
				option = 1;
				// optString(0) gives "" when the row has no first element, so such a row still
				// starts a lookup.
				getProductInformationByCode(Constants.kSearchTypeHistory, ary.optString(0));
			}
		});

		// The history is fetched once per creation of the screen; returning to it does not reload
		// the list.
		getMyHistory();
	}

	protected void getMyHistory() {

		// Query values are appended without URL encoding.
		String strUrl = Constants.WSApiHistory;
		strUrl += "?source=2";
		strUrl += "&version=" + Util.appVersion(this);
		strUrl += "&device_id=" + Global.getUniqueId(this);
		// The key is "" until a history key has been saved in the default preferences.
		strUrl += "&key=" + PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.kCredentialKeyHistory, "");
		// Before a madhab is chosen, getMadhabOption returns null, and string concatenation then
		// sends "status=null".
		strUrl += "&status=" + Global.getMadhabOption(this);
		// A final copy lets the anonymous handler log the URL it called.
		final String finalStrUrl = strUrl;

		SHApplication.getInstance().get(strUrl, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray rawJsonResponse) {

				Timber.v("API success : " + finalStrUrl);
				// A null body leaves the current rows untouched.
				if (rawJsonResponse == null)
					return;

				// Entries that are not arrays are dropped.
				m_aryHistory.clear();
				// For example, [[a,b,c,d],"x",[e,f,g,h]] gives two rows, because optJSONArray
				// returns null for "x".
				for (int i = 0; i < rawJsonResponse.length(); i++) {

					JSONArray ary = rawJsonResponse.optJSONArray(i);
					if (ary != null)
						m_aryHistory.add(ary);
				}
				m_adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray rawJsonResponse) {
				// Failures only log, so the list keeps its earlier rows, which are none on the
				// first load.
				Timber.e("API failed : " + finalStrUrl);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Timber.e("API failed : " + finalStrUrl);
			}
		});
	}
}
