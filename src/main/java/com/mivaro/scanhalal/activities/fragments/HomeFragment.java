/*
 * Runs the home screen, which shows a periodically refreshed "happening now" product list and up
 * to three trending product tiles. On every resume, a Timer task posts
 * reloadHappeningNowDataSources through a Handler every 10 seconds, and the trending request runs
 * once. onPause cancels the timer. Both requests go through SHApplication's get with JSON-array
 * handlers, and their success callbacks rebuild the list or fill the tiles. Taps on a list row or
 * a tile are forwarded to the host activity, which onAttachToContext requires to implement
 * OnHomeFragmentListener.
 */
package com.mivaro.scanhalal.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.activities.OptionsActivity;
import com.mivaro.scanhalal.adapters.MainScreenAdapter;
import com.mivaro.scanhalal.common.Constants;
import com.mivaro.scanhalal.common.Global;
import com.mivaro.scanhalal.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class HomeFragment extends ParentFragment {

	/**
	 * Set in onAttachToContext. The list and tile click handlers use it to hand a barcode to the
	 * host activity.
	 */
	private OnHomeFragmentListener mCallback;

	private ListView mListView = null;
	private MainScreenAdapter mAdapter = null;
	/**
	 * A new Timer is created on each resume because a cancelled Timer cannot schedule tasks again.
	 */
	private Timer mTimer = null;

	/**
	 * Tile containers for trending rows 0, 1 and 2. Each is paired with the image and title view
	 * of the same number below.
	 */
	private View rectView1 = null;
	private View rectView2 = null;
	private View rectView3 = null;
	private SimpleDraweeView img1 = null;
	private SimpleDraweeView img2 = null;
	private SimpleDraweeView img3 = null;
	private TextView txtTrendingTitle1 = null;
	private TextView txtTrendingTitle2 = null;
	private TextView txtTrendingTitle3 = null;

	private View trendingPanel = null;

	public static HomeFragment newInstance() {

		HomeFragment myFragment = new HomeFragment();

		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_home, container, false);
		ButterKnife.inject(this, view);

		initViews(view);
		return view;
	}

	private void initViews(View view) {
		rectView1 = view.findViewById(R.id.rectView1);
		rectView2 = view.findViewById(R.id.rectView2);
		rectView3 = view.findViewById(R.id.rectView3);

		img1 = (SimpleDraweeView) view.findViewById(R.id.img1);
		img2 = (SimpleDraweeView) view.findViewById(R.id.img2);
		img3 = (SimpleDraweeView) view.findViewById(R.id.img3);

		txtTrendingTitle1 = (TextView) view.findViewById(R.id.txtTitle1);
		txtTrendingTitle2 = (TextView) view.findViewById(R.id.txtTitle2);
		txtTrendingTitle3 = (TextView) view.findViewById(R.id.txtTitle3);

		mListView = (ListView) view.findViewById(R.id.mainscreen_lv_history);
		trendingPanel = view.findViewById(R.id.trendingPanel);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A Handler created here, on the main thread, is bound to the main looper. The Timer's
		// background thread therefore posts the reload onto the UI thread, where views may be
		// touched.
		final Handler handler = new Handler();
		mTimer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						reloadHappeningNowDataSources();
					}
				});
			}
		};
		// A delay of 0 makes the first reload run immediately, and the period of 10000 ms repeats
		// it every 10 seconds until onPause cancels it.
		mTimer.schedule(doAsynchronousTask, 0, 10000);

		// Trending items load once per resume and are not polled like the list above.
		reloadTrendingItems();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mTimer != null) {
			// cancel stops future runs, but a reload that was already posted to the handler can
			// still run once.
			mTimer.cancel();
		}
	}

	/**
	 * Reloads the happening-now product list, or opens the options screen
	 * when no madhab has been chosen yet
	 */
	protected void reloadHappeningNowDataSources() {

		// The stored madhab option. The literal string "null" is treated the same as a missing
		// value.
		final String status = Global.getMadhabOption(getActivity());

		if (status == null || status.equals("null")) {
			// Starting OptionsActivity usually pauses this fragment, and that cancels the timer.
			// Otherwise each 10-second tick would start it again while no option is stored.
			Intent intent = new Intent(getActivity(), OptionsActivity.class);
			startActivity(intent);
		} else {
			// For example, the URL becomes <base>?source=2&version=<app
			// version>&device_id=<encoded email>&status=<option>. Only device_id is URI-encoded.
			String strUrl = Constants.WSApiSearchMain;
			strUrl += "?source=2";
			strUrl += "&version=" + Util.appVersion(getActivity());
			strUrl += "&device_id=" + Uri.encode(Global.getPrimaryEmailId(getActivity()));

			strUrl += "&status=" + Global.getMadhabOption(getActivity());

			// This final copy lets the anonymous handler log the URL it requested.
			final String finalStrUrl = strUrl;

			SHApplication.getInstance().get(strUrl, null,

			new JsonHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {

					Timber.e("API failed : " + finalStrUrl);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,

				JSONArray rawJsonResponse) {

					// A null body ends the callback, and the list from the previous tick stays on
					// screen.
					if (rawJsonResponse == null)
						return;

					// Each row of the response is an array: [barcode, name, image, halal status,
					// location, source type]. Here the name is index 1 and the image is index 2,
					// and the rows are mapped to the adapter's keys.
					final ArrayList<HashMap<String, String>> historyList = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < rawJsonResponse.length(); ++i) {
						try {
							JSONArray arr = rawJsonResponse.getJSONArray(i);

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("MAIN_PRODUCT_BARCODE",
									arr.getString(0));
							map.put("MAIN_PRODUCT_IMAGENAME",
									arr.getString(2));
							map.put("MAIN_PRODUCT_NAME",
									arr.getString(1));
							map.put("MAIN_PRODUCTHALALSTATUS",
									arr.getString(3));
							map.put("MAIN_PRODUCTLOCATION",
									arr.getString(4));
							map.put("M_PRODUCTSOURCETYPE",
									arr.getString(5));

							historyList.add(map);

						} catch (JSONException e) {

							// A malformed row is skipped, and the remaining rows are still added.
							e.printStackTrace();
						}
					}

					// A new adapter replaces the old one on every successful tick, and the context
					// menu and click listener are registered again each time.
					mAdapter = new MainScreenAdapter(getActivity(), historyList);
					mListView.setAdapter(mAdapter);
					registerForContextMenu(mListView);

					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									// position indexes historyList, the same list handed to the
									// adapter, so it yields that row's barcode.
									String code = historyList.get(position)
											.get("MAIN_PRODUCT_BARCODE");

									mCallback.getProductInformationByCode(
											Constants.kSearchTypeClicked, code);
									Timber.v("User choose to see happening now, product code : "
											+ code);
								}
							});
				}

						// This overload handles failures that carry a JSON array body and logs
						// them like the string-body failure above.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {

							Timber.e("API failed : " + finalStrUrl);
						}
					});

		}

	}

	private void reloadTrendingItems() {

		String strUrl = Constants.WSApiTrending;
		strUrl += "?source=2";
		strUrl += "&version=" + Util.appVersion(getActivity());
		strUrl += "&device_id=" + Uri.encode(Global.getPrimaryEmailId(getActivity()));
		// Unlike the happening-now request, this one does not check the option first and appends
		// whatever getMadhabOption returns.
		strUrl += "&status=" + Global.getMadhabOption(getActivity());

		final String finalStrUrl = strUrl;

		SHApplication.getInstance().get(strUrl, null,

		new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				Timber.e("API failed : " + finalStrUrl);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,

			JSONArray rawJsonResponse) {

				if (rawJsonResponse == null)
					return;

				// The panel becomes visible for any non-null response, even an empty array.
				trendingPanel.setVisibility(View.VISIBLE);

				// Rows 0, 1 and 2 fill tiles 1, 2 and 3, and the fourth row returns, so later rows
				// are ignored. If there are fewer than three rows, the untouched tiles keep their
				// state from the layout or an earlier load.
				for (int i = 0; i < rawJsonResponse.length(); ++i) {
					try {
						JSONArray arr = rawJsonResponse.getJSONArray(i);

						final String barCode = arr.getString(0);
						final String productName = arr.getString(1);
						// The image field is parsed as a URI and loaded by the Fresco
						// SimpleDraweeView.
						final String imageName = arr.getString(2);
						final String halalStatus = arr.getString(3);

						if (i == 0) {

							rectView1.setVisibility(View.VISIBLE);
							Uri uri = Uri.parse(imageName);
							img1.setImageURI(uri);
							txtTrendingTitle1.setText(productName);
							rectView1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// The listener captures this row's barcode and sends it tagged
									// as a trending search.
									mCallback
											.getProductInformationByCodeFromTrending(
													Constants.kSearchTypeTrending,
													barCode);

								}
							});

							// The comparison is case-sensitive: HALAL sets green, HARAM red,
							// MUSHBOOH orange and UNKNOWN black. Any other status hides the tile
							// with INVISIBLE, so it still keeps its space in the layout.
							if (halalStatus.equals("HALAL")) {
								rectView1.setBackgroundResource(R.drawable.rect_green);
							} else if (halalStatus.equals("HARAM")) {
								rectView1.setBackgroundResource(R.drawable.rect_red);
							} else if (halalStatus.equals("MUSHBOOH")) {
								rectView1.setBackgroundResource(R.drawable.rect_orange);
							} else if (halalStatus.equals("UNKNOWN")) {
								rectView1.setBackgroundResource(R.drawable.rect_black);
							} else {

								rectView1.setVisibility(View.INVISIBLE);
							}

						} else if (i == 1) {

							rectView2.setVisibility(View.VISIBLE);
							Uri uri = Uri.parse(imageName);
							img2.setImageURI(uri);
							txtTrendingTitle2.setText(productName);
							rectView2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									mCallback
											.getProductInformationByCodeFromTrending(
													Constants.kSearchTypeTrending,
													barCode);

								}
							});

							if (halalStatus.equals("HALAL")) {
								rectView2.setBackgroundResource(R.drawable.rect_green);
							} else if (halalStatus.equals("HARAM")) {
								rectView2.setBackgroundResource(R.drawable.rect_red);
							} else if (halalStatus.equals("MUSHBOOH")) {
								rectView2.setBackgroundResource(R.drawable.rect_orange);
							} else if (halalStatus.equals("UNKNOWN")) {
								rectView2.setBackgroundResource(R.drawable.rect_black);
							} else {

								rectView2.setVisibility(View.INVISIBLE);
							}

						} else if (i == 2) {

							rectView3.setVisibility(View.VISIBLE);
							Uri uri = Uri.parse(imageName);
							img3.setImageURI(uri);
							txtTrendingTitle3.setText(productName);
							rectView3.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									mCallback
											.getProductInformationByCodeFromTrending(
													Constants.kSearchTypeTrending,
													barCode);

								}
							});

							if (halalStatus.equals("HALAL")) {
								rectView3.setBackgroundResource(R.drawable.rect_green);
							} else if (halalStatus.equals("HARAM")) {
								rectView3.setBackgroundResource(R.drawable.rect_red);
							} else if (halalStatus.equals("MUSHBOOH")) {
								rectView3.setBackgroundResource(R.drawable.rect_orange);
							} else if (halalStatus.equals("UNKNOWN")) {
								rectView3.setBackgroundResource(R.drawable.rect_black);
							} else {

								rectView3.setVisibility(View.INVISIBLE);
							}

						} else {
							// only three trending slots are shown
							return;
						}

					} catch (JSONException e) {

						// A malformed row leaves only its own tile unchanged, and the loop moves
						// on to the next row.
						e.printStackTrace();
					}
				}

			}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {

						Timber.e("API failed : " + finalStrUrl);
					}
				});

	}

	@Override
	protected void onAttachToContext(Context context) {
		super.onAttachToContext(context);

		try {
			// Here the host activity is checked against the interface as soon as the fragment
			// attaches. A mismatch is rethrown with a message naming the context.
			mCallback = (OnHomeFragmentListener) context;
		} catch (ClassCastException e) {

			throw new ClassCastException(context.toString()
					+ " must implement OnHomeFragmentListener");
		}
	}

	/**
	 * getProductInformationByCode handles happening-now rows, using kSearchTypeClicked.
	 * getProductInformationByCodeFromTrending handles trending tiles, using kSearchTypeTrending.
	 */
	public interface OnHomeFragmentListener {

		void getProductInformationByCode(String searchSource, String code);

		void getProductInformationByCodeFromTrending(String searchSource,
				String code);

	}

}
