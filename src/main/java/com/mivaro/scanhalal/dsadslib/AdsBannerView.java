/*
 * Fetches one banner ad as JSON, shows its image, reports view and click impressions, and opens
 * the ad's web link when tapped. The banner hides itself in init. requestAd sends the screen size
 * to the caller's URL and, on a JSON object reply, stores it and tells the delegate. A later
 * showAds call downloads the image named by the reply's "ad" field, and only a finished download
 * makes the banner visible and sends the view impression. One AsyncHttpClient serves the ad
 * request and both impression requests, and the newest initialized banner is kept in a static
 * field.
 */
package com.mivaro.scanhalal.dsadslib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.common.Global;
import com.mivaro.scanhalal.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class AdsBannerView extends LinearLayout implements View.OnClickListener {
    /**
     * Image that both displays the banner bitmap and receives the tap handled in onClick.
     */
    private ImageView m_ivBg;
    private AdsBannerViewDelegate delegate;
    private String m_strRequestUrl = null;
    private AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Ad description from the last successful request, or null until then; showAds and onClick do
     * nothing while it is null. Its "id", "ad" and "link" keys are read with optString, which
     * yields an empty string for a missing key.
     */
    private JSONObject m_jsonObject = null;
    /**
     * Set by init to the most recently initialized banner, so a second banner replaces the first
     * here; stays null if no banner has been built outside edit mode.
     */
    protected static AdsBannerView mInstance = null;

    public AdsBannerView(Context context) {
        super(context);
        // Skipped in the layout editor preview, so no inflation, image loader setup or static
        // registration happens there.
        if (!isInEditMode()) {
            init();
        }
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public AdsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init();
        }
    }

    public void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.layout_ads_banner, this);
        m_ivBg = (ImageView) view.findViewById(R.id.adsbannerview_iv_bg);
        m_ivBg.setOnClickListener(this);

        mInstance = this;
        this.setVisibility(View.GONE);

        // Every banner's init calls this on the shared image loader; the library keeps the first
        // configuration and ignores later init calls unless it has been destroyed first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Calling again issues a fresh request, and whichever reply arrives last overwrites the stored
     * ad.
     */
    public void requestAd(String strRequestUrl) {
        m_strRequestUrl = strRequestUrl;
        openAd(m_strRequestUrl);
    }

    private void openAd(String url) {
        // A null URL sends nothing and calls no delegate method, so the banner simply stays
        // hidden.
        if (null != url) {
            RequestParams params = null;

            Point size = Util.screenSize(getContext());

            // The size is appended raw to the caller's URL: a base of X on a 1080 by 1920 screen
            // becomes X/height=1920&width=1080. No query string comes from params, which is null.
            url += "/height=" + size.y;
            url += "&width=" + size.x;

            Timber.v("Request Banner View Ads : " + url);

            client.get(url, params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (delegate != null) {
                        delegate.onAdsFailed();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    if (delegate != null) {
                        delegate.onAdsFailed();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (delegate != null) {
                        delegate.onAdsFailed();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A successful reply with a null object counts as a failure, and any ad stored
                    // earlier is kept.
                    if (response == null) {
                        if (delegate != null) {
                            delegate.onAdsFailed();
                        }
                    } else {
                        // Stored before notifying, so the delegate may call showAds from inside
                        // onAdsLoaded.
                        m_jsonObject = response;
                        if (delegate != null) {
                            delegate.onAdsLoaded();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before an ad reply is stored are ignored, so no click impression is sent for an
        // empty banner.
        if (v == m_ivBg && m_jsonObject != null) {
            // The delegate hears of the click first, before the tracking request and before any
            // browser opens.
            if (delegate != null) {
                delegate.onAdsClicked();
            }

            // The click impression carries the device UID, the ad id and a fixed source of 2. Both
            // callbacks are empty, so its reply is discarded.
            String url = "http://ads.example/impression";
            url += "?impression=click";
            url += "&UID=" + Global.getUniqueId(SHApplication.getInstance());
            url += "&id=" + m_jsonObject.optString("id");
            url += "&source=" + 2;

            client.get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

            });

            String link = m_jsonObject.optString("link");
            // A missing "link" yields an empty string, which skips navigation; the click
            // impression has still been sent.
            if (!link.equals("")) {
                Uri linkUri = Uri.parse(link);
                String scheme = linkUri.getScheme();
                // Only http and https links open. A link with another scheme, or with none, makes
                // getScheme return something these checks reject, so nothing opens.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, linkUri);
                    // CATEGORY_BROWSABLE limits the target to activities that accept links opened
                    // from a browser.
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    getContext().startActivity(browserIntent);
                }
            }
        }

    }

    public AdsBannerViewDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(AdsBannerViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the banner last set up by init, or null; the static field holds a strong reference
     * to that view.
     */
    public static AdsBannerView getInstance() {
        return mInstance;
    }

    public void showAds() {
        // Nothing happens until an ad reply is stored and its "ad" value is non-empty. The image
        // is fetched asynchronously, and visibility changes only in the listener callbacks.
        if (m_jsonObject != null) {
            String strRequestUrl = m_jsonObject.optString("ad");
            if (!TextUtils.isEmpty(strRequestUrl)) {
                ImageLoader.getInstance().loadImage(strRequestUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Made visible only once the bitmap is ready, so a failed download never
                        // shows an empty banner.
                        AdsBannerView.this.setVisibility(View.VISIBLE);
                        m_ivBg.setImageBitmap(loadedImage);

                        // Sent once per successful image load, so each showAds call that loads the
                        // image counts again. Unlike the click impression, it carries no UID.
                        String url = "http://ads.example/impression";
                        url += "?impression=view";
                        url += "&id=" + m_jsonObject.optString("id");
                        url += "&source=" + 2;
                        // Every method of this handler is empty or returns a constant, so the
                        // reply is discarded whether it succeeds or fails.
                        client.get(url, null, new ResponseHandlerInterface() {
                            @Override
                            public void sendResponseMessage(HttpResponse response) throws IOException {

                            }

                            @Override
                            public void sendStartMessage() {

                            }

                            @Override
                            public void sendFinishMessage() {

                            }

                            @Override
                            public void sendProgressMessage(long bytesWritten, long bytesTotal) {

                            }

                            @Override
                            public void sendCancelMessage() {

                            }

                            @Override
                            public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {

                            }

                            @Override
                            public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            }

                            @Override
                            public void sendRetryMessage(int retryNo) {

                            }

                            @Override
                            public URI getRequestURI() {
                                return null;
                            }

                            @Override
                            public Header[] getRequestHeaders() {
                                return new Header[0];
                            }

                            @Override
                            public void setRequestURI(URI requestURI) {

                            }

                            @Override
                            public void setRequestHeaders(Header[] requestHeaders) {

                            }

                            @Override
                            public void setUseSynchronousMode(boolean useSynchronousMode) {

                            }

                            @Override
                            public boolean getUseSynchronousMode() {
                                return false;
                            }

                            @Override
                            public void setUsePoolThread(boolean usePoolThread) {

                            }

                            @Override
                            public boolean getUsePoolThread() {
                                return false;
                            }

                            @Override
                            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {

                            }

                            @Override
                            public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {

                            }
                        });
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // Failure and cancellation both hide the banner, which also hides an ad
                        // shown by an earlier call.
                        AdsBannerView.this.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        AdsBannerView.this.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

}
