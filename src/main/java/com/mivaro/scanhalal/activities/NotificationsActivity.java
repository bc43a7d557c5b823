/*
 * Shows the notifications stored in app preferences as a JSON array string, opens one when tapped,
 * and can wipe them all. onCreate parses the stored string into m_jaryNotifications and copies its
 * objects, in reverse, into m_aryNotifications, which the adapter displays. Tapping a row marks it
 * read, saves the whole array back and opens the detail screen. Edit only reveals Clear, and Clear
 * empties both collections and the stored value. Both collections hold the same JSONObject
 * instances, so a change made through one is seen through the other.
 */
package com.mivaro.scanhalal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.adapters.NotificationAdapter;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends BaseActivity {

	protected Button 		m_btnEditDone = null;
	protected Button 		m_btnClear 	  = null;
	protected ListView 		m_lvNotification = null;
	/**
	 * Rows backing the adapter; row 0 is the last entry of the stored array.
	 */
	protected ArrayList<Object> m_aryNotifications = new ArrayList<Object>();
	protected NotificationAdapter m_adapter = null;

	/**
	 * Notifications in stored order; this is what gets serialized back to preferences.
	 */
	protected JSONArray m_jaryNotifications = new JSONArray();

	boolean m_bEditing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		init(R.layout.activity_notification);

		showHome(false);
		showMenu(false);
		SHScreenTracker("Notification page");

		m_btnEditDone = (Button)findViewById(R.id.act_noti_btnEditDone);
		m_btnClear = (Button)findViewById(R.id.act_noti_btnClear);
		
		m_lvNotification = (ListView)findViewById(R.id.act_notification_lv_noti);
		m_adapter = new NotificationAdapter (this, m_aryNotifications);
		m_lvNotification.setAdapter(m_adapter);

		String strNotification = Util.getAppPreferences(this, Constants.kNOTIFICATIONSDATA);
		if (!TextUtils.isEmpty(strNotification)){
			
			try {
				// On malformed JSON the exception is only logged and the array stays empty, so the
				// screen opens with no rows.
				m_jaryNotifications = new JSONArray(strNotification);
			} 
			catch (JSONException e) { e.printStackTrace(); }
		}

		// Walks backwards, so a stored array A, B, C is listed as C, B, A; entries that are not
		// objects give null from optJSONObject and are skipped.
		for (int i = m_jaryNotifications.length() - 1; i >= 0; i--) {
			
			JSONObject obj = m_jaryNotifications.optJSONObject(i);
			if (obj != null){
				
				m_aryNotifications.add(obj);
			}
		}

		m_lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id){

				Intent intent = new Intent (mContext, NotificationDetailActivity.class);

				Object obj = m_aryNotifications.get(i);

				if (obj != null && obj instanceof JSONObject){
					JSONObject object = (JSONObject)obj;
					intent.putExtra(NotificationDetailActivity.kNOTIFICATIONDATA_DESCRIPTION,	object.optString("content"));
					intent.putExtra(NotificationDetailActivity.kNOTIFICATIONDATA_DATE,			object.optString("date"));

					try {
						object.put("read", 1);
						// the list shows the stored notifications in reverse order
						int jsonIndex = m_jaryNotifications.length() - 1 - i;
						// With 5 stored items, tapping row 0 gives jsonIndex 4. The mapping needs
						// every stored entry to be an object, so list and array have equal length.
						// Removing and reinserting at the same index keeps the item's place before
						// the full array is saved.
						Util.remove(m_jaryNotifications, jsonIndex);
						Util.insertObjToJSONArray(m_jaryNotifications, jsonIndex, object);
						Util.setAppPreferences(mContext, Constants.kNOTIFICATIONSDATA, m_jaryNotifications.toString());
					} catch (JSONException e) {e.printStackTrace();}

					// Putting the read-flagged object back and notifying the adapter redraws the
					// row as read.
					m_aryNotifications.remove(i);
					m_aryNotifications.add(i, object);
					m_adapter.notifyDataSetChanged();
				}

				// Starts even when the row is not a JSONObject, just without extras.
				startActivity(intent);
			}
		});

		m_adapter.notifyDataSetChanged();

		// Edit is hidden when there is nothing to edit; Clear stays hidden until Edit is pressed.
		m_btnEditDone.setVisibility(m_aryNotifications.size() == 0 ? View.INVISIBLE : View.VISIBLE);
		m_btnClear.setVisibility(View.INVISIBLE);
	}

	public void onClickBtn (View v){

		if (v == null)
			return;

		switch (v.getId()){

			case R.id.act_noti_btnEditDone: {

				m_bEditing = !m_bEditing;
				m_btnClear.setVisibility(m_bEditing ? View.VISIBLE : View.INVISIBLE);
				m_btnEditDone.setText(m_bEditing ? "Done" : "Edit");

				break;
			}

			case R.id.act_noti_btnClear: {

				// Swaps in a new empty array and saves its string "[]", so the next launch also
				// starts empty.
				m_jaryNotifications = new JSONArray();
				m_aryNotifications.clear();
				m_adapter.notifyDataSetChanged();
				Util.setAppPreferences(this, Constants.kNOTIFICATIONSDATA, m_jaryNotifications.toString());

				m_btnEditDone.setVisibility(m_aryNotifications.size() == 0 ? View.INVISIBLE : View.VISIBLE);
				m_btnClear.setVisibility(View.INVISIBLE);

				break;
			}

			default: break;
		}
	}
}
