/*
 * Shows a product's HTML ingredient text in a WebView and turns taps on links in it into
 * ingredient lookups. onActivityCreated installs a WebViewClient that cancels every navigation. If
 * tapping is enabled, it turns tapping off, records the URL and runs Showingredient. That task
 * fetches the URL on a background thread, parses the body as JSON, converts it with Gson to
 * Ingredients, posts an IngredientsEvent on the default EventBus and turns tapping back on.
 * onStart also turns tapping on again.
 */
package com.mivaro.scanhalal.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.ProductContainerActivity;
import com.mivaro.scanhalal.common.SessionManager;
import com.mivaro.scanhalal.event.IngredientsEvent;
import com.mivaro.scanhalal.model.Ingredients;
import com.mivaro.scanhalal.model.Product;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class IngredientFragment extends Fragment {
    @InjectView(R.id.result_ll_ingredient)
    LinearLayout m_llIngredient;
    @InjectView(R.id.result_wv_ingredient)
    WebView m_wvingredient = null;
    int success;
    SessionManager manager;
    String barcode;
    /**
     * Lets only one lookup run at a time: it is cleared on a tap and set again after the event is
     * posted or in onStart.
     */
    boolean m_bTapEnabled = true;
    String m_strHtmlContext = null;
    /**
     * Set on the UI thread before the task starts and read by doInBackground.
     */
    String m_strClickUrl = null;
    private Product product;

    public static IngredientFragment newInstance() {
        return new IngredientFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_product_ingredient, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        manager = new SessionManager(getActivity());

        barcode = manager.getUserDetails();
        success = manager.getSuccess();
        m_wvingredient.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below keeps the WebView on the ingredient page. Taps made while a
                // lookup is running are dropped.
                view.stopLoading();
                if (m_bTapEnabled) {
                    m_bTapEnabled = false;
                    m_strClickUrl = url;
                    Showingredient();
                }
                return true;
            }
        });

        product = ((ProductContainerActivity) getActivity()).getProduct();
        updateUIWithData(product);
    }

    @Override
    public void onStart() {

        super.onStart();
        m_bTapEnabled = true;
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    protected void Showingredient() {

        class showingredient extends AsyncTask<String, String, String> {
            JSONObject obj = null;

            @Override
            protected String doInBackground(String... params) {

                Timber.d("Request API : " + m_strClickUrl);
                HttpGet httpGet = new HttpGet(m_strClickUrl);
                try {
                    HttpResponse response;
                    HttpClient httpClient = new DefaultHttpClient();
                    response = httpClient.execute(httpGet);
                    String strRespondData = EntityUtils.toString(response.getEntity());
                    // Any network, protocol or JSON failure is logged and leaves obj null.
                    obj = new JSONObject(strRespondData);
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failed request becomes an empty string instead of null.
                return obj == null ? "" : obj.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Gson gson = new Gson();
                // For an empty result Gson returns null, so the posted event can carry null
                // ingredients.
                Ingredients ingredients = gson
                        .fromJson(
                                result,
                                Ingredients.class
                        );
                EventBus.getDefault().post(new IngredientsEvent(ingredients));
                // Runs on the UI thread after posting, so the next link tap is accepted again.
                m_bTapEnabled = true;

            }
        }
        new showingredient().execute();
    }

    public void updateUIWithData(Product data) {
        // The container is always shown, but content is loaded only when the product's success
        // value is exactly "1". A null success value throws.
        m_llIngredient.setVisibility(View.VISIBLE);
        if (data != null)
        {
            if (data.getSuccess().equals("1"))
            {
                String text = data.getProducedBy();
                Timber.v("Content : " + text);
                // The charset is given inside the MIME type, and the null encoding means the data
                // is not base64.
                m_wvingredient.loadData(text, "text/html; charset=UTF-8", null);
                m_strHtmlContext = text;
            }
        }
    }
}
