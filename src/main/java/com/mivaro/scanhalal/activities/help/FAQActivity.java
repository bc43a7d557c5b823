/*
 * Fetches frequently asked questions from a web service and shows them as an expandable list, with
 * each question as a group and its answer as the child. onCreate sets up the list and its
 * indicator, shows the inherited loading dialog and issues a GET. onSuccess collects question and
 * answer pairs into two parallel lists. prepareListData turns these into a header list and a
 * question-to-answer map, and the adapter is then installed.
 */
package com.mivaro.scanhalal.activities.help;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.adapters.ExplanationXtListViewAdapter;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.utils.Util;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FAQActivity extends BaseActivity {

    ExpandableListView expListView;
    ExpandableListAdapter listAdapter;
    List<String> listDataHeader;
    HashMap<String, String> listDataChild;
    /**
     * question and answer are parallel: the same index belongs to the same entry.
     */
    ArrayList<String>question;
    ArrayList<String>answer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init (R.layout.activity_faq);
        SHScreenTracker("FAQ page");
        SHEventTracker ("faq page");

        showMenu(false);
        showHome(false);

        SHEventTracker("Android : FAQActivity");

        question = new ArrayList<>();
        answer = new ArrayList<>();

        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.extnd_ListView);

        //Set Indicator bounds
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        // Both bounds are measured back from the display's pixel width, so the group indicator
        // sits toward the right edge.
        expListView.setIndicatorBounds(
                displayWidth - Util.getPixelFromDips(this, 50),
                displayWidth - Util.getPixelFromDips(this, 10));
        // m_dlgLoading comes from the base class. It is dismissed on success and on the string
        // and JSON failure callbacks.
        m_dlgLoading.show();

        String strUrl = Constants.WSApiFaq;

        strUrl += "&source=2";


        final String finalStrUrl = strUrl;

        SHApplication.getInstance().get(strUrl, null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Timber.e("API failed : " + finalStrUrl);
                m_dlgLoading.dismiss();

            }

            // The JSON-object failure delegates to the string overload, so both paths log and
            // dismiss. The cast selects that overload.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Timber.v("API success : " + finalStrUrl);


                // An entry is added only after both its fields are read, so a malformed entry is
                // skipped without misaligning the lists.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject c = response.getJSONObject(i);
                        String ques = c.getString("question");
                        String ans = c.getString("answer");
                        question.add(ques);
                        answer.add(ans);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                prepareListData();
                // The adapter receives the headers, the map from question to answer and the list
                // view itself.
                listAdapter = new ExplanationXtListViewAdapter(mContext, listDataHeader, listDataChild, expListView,"");
                // setting list adapter
                expListView.setAdapter(listAdapter);
                m_dlgLoading.dismiss();
            }

        });

    }


    /**
     * Rebuilt from scratch on each call. Answers are keyed by question text, so two identical
     * questions both appear as headers but show the later answer.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, String>();

        listDataHeader.addAll(question);


        for(int i=0;i<listDataHeader.size();i++)
        {
            // answer.get(i) relies on the two lists having been filled in step.
            listDataChild.put(listDataHeader.get(i), answer.get(i)); // Header, Child data
        }
    }
}
