/*
 * Lets the user pick one of three dietary options ("zabiha", "nonzabiha" or "custom") and, for the
 * custom one, build a set of removable chips chosen from a server-provided list. onCreate wires
 * all listeners and starts CustStatusGetTask, which fetches the comma-separated choice list into
 * separated/popUpContents and then replays the saved selection through onClickOption. Chips are
 * placed by hand inside customLayout by addCustomStats, using the posX/posY cursor, while
 * customStatus holds the chip texts in order. Saving writes the choice to the "InfoPrefs"
 * preferences and calls storeUserSelectionDietary; for the custom option that call chains into
 * requestToGetApplicationStatus before MainPageActivity is opened.
 */
package com.mivaro.scanhalal.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.common.Global;
import com.mivaro.scanhalal.ui.views.GesturableScrollView;
import com.mivaro.scanhalal.ui.views.OptionItem;
import com.mivaro.scanhalal.utils.Util;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OptionsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Indexes match spinresult and the save button's choice: 0, 1 and 2 map to these strings, and
	 * data[spinresult] is both stored as "madhaboption" and sent to the server as the status.
	 */
	final String[] data = { "zabiha", "nonzabiha", "custom" }; // Halal spinner
																// Content
	int spinresult = -1;
	/**
	 * Kept only while the "Please select option" dialog is up; its OK button sets it back to null.
	 */
	AlertDialog.Builder alertDialog;
	PopupWindow popupWindow;
	/**
	 * separated is the full list from the server; popUpContents is the list the dropdown currently
	 * offers and is narrowed as items are picked.
	 */
	String[] popUpContents, separated;
	/**
	 * Pixel cursor where the next chip goes inside customLayout; callers reset it to 4,4 before
	 * rebuilding the chips.
	 */
	int posX, posY;
	GestureDetector gestureDetector;
	GesturableScrollView scrollView = null;
	RelativeLayout m_rlContainer = null;
	RelativeLayout customLayout = null;
	EditText customEditText = null;
	InputMethodManager m_imm = null;
	ListView listView = null;
	OptionItem optZabiha, optNonzabiha, optCustom;
	LinearLayout m_llOptionContainer;
	/**
	 * Chip texts in display order; joined with "," for the "customoptions" preference and for the
	 * "fields" request parameter.
	 */
	List<String> customStatus = new ArrayList<String>();
	/**
	 * Set when the edit field gains focus or when saved chips are restored; a chip's remove button
	 * reads it to decide whether to refocus the field.
	 */
	Boolean isKeyboardShowing = false;
	/**
	 * Height the option container goes back to when the custom area collapses or a chip is
	 * removed; set to 280 dp through Util.dp2px near the end of onCreate.
	 */
	int originHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init(R.layout.settings);

		showMenu(false);
		showHome(false);
		showBack(false);

		SHScreenTracker("Dietary page");
		
		m_imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		SharedPreferences mInfoSettings = getSharedPreferences("InfoPrefs",
				Context.MODE_PRIVATE);
		// Only a first value; CustStatusGetTask.onPostExecute reads the preference again with
		// default 0 and acts on that.
		spinresult = mInfoSettings.getInt("spinresult", -1);
		scrollView = (GesturableScrollView) findViewById(R.id.gestureScrollView);

		m_rlContainer = (RelativeLayout) findViewById(R.id.rl_customLayout);

		customLayout = (RelativeLayout) findViewById(R.id.rl_custom);

		customEditText = (EditText) findViewById(R.id.edittext_status);

		// On focus, shifts m_rlContainer up with a -260 dp top margin, turns the text black and
		// shows a new dropdown under customLayout after a 500 ms delay. Losing focus only logs.
		customEditText.setOnFocusChangeListener((new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					isKeyboardShowing = true;
					customEditText.setTextColor(getResources().getColor(
							R.color.black));

					FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					layoutParam.topMargin = Util.dp2px(getApplicationContext(), -260);

					m_rlContainer.setLayoutParams(layoutParam);

					// show the dropdown once the layout has shifted
					Handler handler = new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {

							// Any open dropdown is dismissed first so at most one window is held
							// in popupWindow.
							if (popupWindow != null && popupWindow.isShowing()) {

								popupWindow.dismiss();

								popupWindow = null;
							}
							popupWindow = popupWindow();
							// The -6 y offset pulls the dropdown 6 px up so it overlaps the bottom
							// of customLayout.
							popupWindow.showAsDropDown(customLayout, 0, -6);

							return false;
						}
					});
					handler.sendEmptyMessageDelayed(0, 500);

				} else {
					Timber.w("No focus??");
				}
			}
		}));

		// On the Done key: closes the dropdown, restores the container's top margin to 0, turns
		// the text red, and after 1 s clears the text and drops focus.
		customEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

				if (i == EditorInfo.IME_ACTION_DONE) {

					if (popupWindow != null) {

						popupWindow.dismiss();

						popupWindow = null;
					}

					isKeyboardShowing = false;
					customEditText.setTextColor(getResources().getColor(
							R.color.red));

					FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					layoutParam.topMargin = 0;

					m_rlContainer.setLayoutParams(layoutParam);

					Handler handler = new Handler(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							customEditText.setText("");
							// setFocusable(false) clears the current focus;
							// setFocusableInTouchMode(true) then makes the field focusable again,
							// so the next tap can focus it and fire the focus listener again.
							customEditText.setFocusable(false);
							customEditText.setFocusableInTouchMode(true);

							return false;
						}
					});
					handler.sendEmptyMessageDelayed(0, 1000);

				}
				// Returning false leaves the Done action to the default editor handling as well.
				return false;
			}

		});

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// gestureDetector is assigned further down in onCreate, so it is set before any
				// touch can reach this listener.
				return gestureDetector.onTouchEvent(motionEvent);
			}
		});

		// Filters the dropdown on every keystroke with a case-insensitive substring match, e.g.
		// entries {"Gelatin","Pork"} and typed "po" give {"Pork"}. Empty text shows all of
		// popUpContents again.
		customEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// filter the dropdown entries by the typed text
				if (null != popUpContents) {

					if (!TextUtils.isEmpty(customEditText.getText().toString())
							&& listView != null) {

						List<String> strList = new ArrayList<String>();

						for (int i = 0; i < popUpContents.length; i++) {

							if (popUpContents[i]
									.toLowerCase()
									.contains(
											customEditText.getText()
													.toString()
													.toLowerCase())) {

								strList.add(popUpContents[i]);

							}
						}

						String[] strArrList = strList.toArray(new String[strList
								.size()]);

						// When nothing matches, the previous adapter stays, so the list keeps
						// showing the last non-empty result.
						if (strArrList.length > 0) {

							listView.setAdapter(dropdownAdapter(strArrList));
						}

					} else if (TextUtils
							.isEmpty(customEditText.getText().toString())
							&& listView != null) {

						if (popUpContents.length > 0) {

							listView.setAdapter(dropdownAdapter(popUpContents));
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Only onDown does any work: each touch-down on the scroll view hides the keyboard, clears
		// and unfocuses the field, resets the container margin and closes the dropdown. All
		// callbacks return false, so the scroll view still handles the gesture itself.
		gestureDetector = new GestureDetector(this,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent motionEvent) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent motionEvent) {

					}

					@Override
					public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent motionEvent) {

					}

					@Override
					public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2,
							float velocityX, float velocityY) {
						return false;
					}

					@Override
					public boolean onDown(MotionEvent motionEvent) {
						if (getCurrentFocus() != null)
							m_imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);

						customEditText.setText("");
						customEditText.setFocusable(false);
						customEditText.setFocusableInTouchMode(true);

						FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						layoutParam.topMargin = 0;

						m_rlContainer.setLayoutParams(layoutParam);

						if (popupWindow != null && popupWindow.isShowing()) {

							popupWindow.dismiss();

							popupWindow = null;
						}

						isKeyboardShowing = false;

						return false;
					}
				});

		customLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the custom area only focuses the field when no dropdown is open; the
				// focus listener then opens one.
				if (popupWindow == null) {
					customEditText.requestFocus();
				}

			}
		});

		m_llOptionContainer = (LinearLayout) findViewById(R.id.optiongroup);
		m_llOptionContainer.setVisibility(View.VISIBLE);

		optZabiha = (OptionItem) findViewById(R.id.option1);
		optNonzabiha = (OptionItem) findViewById(R.id.option2);
		optCustom = (OptionItem) findViewById(R.id.option3);
		optZabiha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOption(v);
			}
		});

		optNonzabiha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOption(v);
			}
		});

		optCustom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOption(v);
			}
		});

		Button btnsavesettings = (Button) findViewById(R.id.btn_Save);
		btnsavesettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no connection only a toast is shown and nothing is saved.
				if (!Util.internetConnectionAvailable(100)) {
					Toast.makeText(mContext, R.string.error_connection_failed, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The last checked option wins, but onClickOption keeps at most one option
					// checked at a time.
					int nSelectedOpt = -1;
					if (optZabiha.isChecked()) {
						nSelectedOpt = 0;
					}
					if (optNonzabiha.isChecked()) {
						nSelectedOpt = 1;
					}
					if (optCustom.isChecked()) {
						nSelectedOpt = 2;
					}

					if (nSelectedOpt < 0) {
						alertDialog = new AlertDialog.Builder(OptionsActivity.this)
								.setIcon(R.drawable.ic_launcher)
								.setTitle("Notice!")
								.setMessage("Please select option")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												alertDialog = null;
											}
										});
						if (alertDialog != null) {
							alertDialog.show();
						}
					} else {
						spinresult = nSelectedOpt;
						SharedPreferences mInfoSettings = getSharedPreferences(
								"InfoPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mInfoSettings.edit();
						editor.putInt("spinresult", spinresult);
						// Chips are saved only for the custom option, e.g. ["Gelatin","Pork"]
						// becomes "Gelatin,Pork"; the other options store "" so a later switch to
						// custom starts with no chips.
						if (spinresult == 2) {
							// should apply current custom status
							editor.putString("customoptions", TextUtils.join(",", customStatus));
						} else {
							editor.putString("customoptions", "");
						}

                        editor.putString("madhaboption", data[spinresult]);

						// apply updates the in-memory preferences at once and writes to disk in
						// the background, so later reads in this activity see the new values.
						editor.apply();

						// Leaving the screen happens in this call's response handlers, not here.
						storeUserSelectionDietary(Global.getUniqueId(getApplicationContext()), data[spinresult]);

						SHEventTracker(data[spinresult]);

					}
				}
			}
		});

		m_llOptionContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						m_llOptionContainer.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		originHeight = Util.dp2px(this, 280);

		// Selection state is restored only when this task finishes, in onPostExecute.
		CustStatusGetTask getCustomStatusFromURL = new CustStatusGetTask();
		getCustomStatusFromURL.execute();
	}

	/**
	 * Makes the given option the only checked one, then picks a layout. Custom with no dropdown
	 * open expands customLayout to one chip row and rebuilds the chips from "customoptions". An
	 * open dropdown is closed along with the keyboard, and the chips are kept. Otherwise the
	 * custom area collapses to height 0 and loses its chips.
	 */
	public void onClickOption(View view) {
		OptionItem curOption = (OptionItem) view;

		// custom is already chosen and its chips shown: keep them as they are
		if (curOption == optCustom && optCustom.isChecked() && popupWindow == null)
			return;

		if (curOption == optZabiha) {
			optZabiha.setChecked(true);
			optNonzabiha.setChecked(false);
			optCustom.setChecked(false);
		} else if (curOption == optNonzabiha) {
			optNonzabiha.setChecked(true);
			optZabiha.setChecked(false);
			optCustom.setChecked(false);
		} else if (curOption == optCustom) {
			optCustom.setChecked(true);
			optZabiha.setChecked(false);
			optNonzabiha.setChecked(false);
		}

		// Set visible in every case; the collapse branch hides the area by giving it height 0
		// instead.
		customLayout.setVisibility(View.VISIBLE);
		if (curOption == optCustom && popupWindow == null) {
			// enable custom popup, change each layout height

			ViewGroup.LayoutParams params = customLayout
					.getLayoutParams();

			float scale = getResources().getDisplayMetrics().density;
			// 40 dp rounded to pixels, e.g. density 2.0 gives 80 px, plus 4 for the margin gives a
			// row of 84 px.
			int pixels = (int) (40 * scale + 0.5f);
			params.height = pixels + 4; // 4 for margin
			customLayout.setLayoutParams(params);

			posX = 4; // leftMargin
			posY = 4; // topMargin

			// Starts a fresh chip list and offers the full server list again in the dropdown.
			customStatus = new ArrayList<String>();
			popUpContents = separated;
			pixels = (int) (30 * scale);
			RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
			textparams.leftMargin = 4;
			textparams.topMargin = 10;
			// Field spans the layout minus 4 px on each side.
			textparams.width = customLayout.getWidth() - 8;

			customEditText.setLayoutParams(textparams);

			customEditText.setText("");

			SharedPreferences mInfoSettings = getSharedPreferences("InfoPrefs",
					Context.MODE_PRIVATE);
			String strCustomOpt = mInfoSettings.getString("customoptions",
					"");
			// An empty preference splits into one empty string, which the trim check skips, so no
			// chip is added.
			String[] arrayCustomOpt = strCustomOpt.split(",");

			for (int i = 0; i < arrayCustomOpt.length; i++) {
				if (arrayCustomOpt[i].trim().length() != 0) {
					addCustomStats(arrayCustomOpt[i]);
					customStatus.add(arrayCustomOpt[i]);
					isKeyboardShowing = true;
				}
			}

		} else if (popupWindow != null) {
			// hide current keyboard and popup menu, and calculate proper layout

			if (getCurrentFocus() != null)
				m_imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

			customEditText.setText("");
			customEditText.setFocusable(false);
			customEditText.setFocusableInTouchMode(true);

			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParam.topMargin = 0;

			m_rlContainer.setLayoutParams(layoutParam);

			if (popupWindow != null && popupWindow.isShowing()) {

				popupWindow.dismiss();

				popupWindow = null;
			}

			isKeyboardShowing = false;

		} else {
			// disable custom layout/popup, recalculate each layout height
			ViewGroup.LayoutParams params = customLayout.getLayoutParams();
			// Height 0 hides the custom area while its visibility stays VISIBLE.
			params.height = 0;
			customLayout.setLayoutParams(params);


            // clear custom layout
            clearCustomLayout(customLayout);


			ViewGroup.LayoutParams parms = m_llOptionContainer
					.getLayoutParams();
			parms.height = originHeight;
			m_llOptionContainer.setLayoutParams(parms);

			if (getCurrentFocus() != null)
				m_imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

			customEditText.setText("");
			customEditText.setFocusable(false);
			customEditText.setFocusableInTouchMode(true);

			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParam.topMargin = 0;

			m_rlContainer.setLayoutParams(layoutParam);

			if (popupWindow != null && popupWindow.isShowing()) {

				popupWindow.dismiss();

				popupWindow = null;
			}

			isKeyboardShowing = false;
		}
	}

	/**
	 * Builds, but does not show, a dropdown holding a ListView of popUpContents. The window starts
	 * unfocusable so typing stays in the edit field. Touching the list unfocuses the field and
	 * makes the window focusable so the list can take the selection. The caller shows it and keeps
	 * it in the popupWindow field.
	 */
	public PopupWindow popupWindow() {

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(this);

		// the drop down list is a list view
		listView = new ListView(this);

		// setBackground exists from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			listView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.custom_popup));
		} else {
			listView.setBackground(getResources().getDrawable(
					R.drawable.custom_popup));
		}
		listView.setDividerHeight(0);

		/* ---set content for dropdown list --- */
		if (null != popUpContents && popUpContents.length > 0) {
			listView.setAdapter(dropdownAdapter(popUpContents));
		}

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				customEditText.setFocusable(false);
				customEditText.setFocusableInTouchMode(true);

				// Here popupWindow is the local window captured by the listener, the same object
				// this method returns.
				if (popupWindow != null) {

					popupWindow.setFocusable(true);
					popupWindow.update();
				}

				return false;
			}
		});

		// provide the listener to the list item click
		listView.setOnItemClickListener(new DropdownOnItemClickListener());

		// some other visual settings
		/* ----drop down focusable as false -- */
		popupWindow.setFocusable(false);

		popupWindow.setTouchable(true);

		popupWindow.setOutsideTouchable(false);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.custom_popup));

		/* ---set dropdown width ---- */
		popupWindow.setWidth(customLayout.getWidth());
		// Fixed height of 400 px, whatever the screen density.
		popupWindow.setHeight(400);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Timber.v("Dismiss Popup Window");
			}
		});
		// set the list view as pop up window content
		popupWindow.setContentView(listView);

		return popupWindow;
	}

	/**
	 * Each row is a new TextView showing the item text before its first "::", e.g. "Gelatin::x"
	 * shows "Gelatin"; an item with no "::" shows whole. convertView is not reused, and the font
	 * is loaded from assets for every row.
	 */
	private ArrayAdapter<String> dropdownAdapter(String[] items) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items) {

			public View getView(int position, View convertView, ViewGroup parent) {

				String[] itemnamesplit = getItem(position).split("::");
				String itemName = itemnamesplit[0];

				TextView listItem = new TextView(OptionsActivity.this);
				Typeface t = Typeface.createFromAsset(getAssets(),
						"fonts/OpenSans-Light.ttf");
				listItem.setTypeface(t);
				listItem.setText(itemName);
				listItem.setTextSize(20);
				listItem.setPadding(10, 10, 10, 10);
				listItem.setTextColor(android.graphics.Color.BLACK);
				return listItem;
			}

		};

		return adapter;
	}

	/**
	 * Handles a pick from the dropdown: closes it, adds the shown text as a chip and to
	 * customStatus, removes that text from popUpContents and returns focus to the edit field.
	 */
	public class DropdownOnItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		/* ---- item of the dropdown list is clicked -- */
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {

			/* --- get the context of the view --- */
			Context mContext = v.getContext();

			/* --- get the activity instance --- */
			OptionsActivity mainActivity = (OptionsActivity) mContext;

			/* --- show animation on the view --- */
			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					v.getContext(), android.R.anim.fade_in);
			// A 10 ms fade gives only a brief flash on the tapped row.
			fadeInAnimation.setDuration(10);
			v.startAnimation(fadeInAnimation);

			/* --- dismiss the pop up --- */
			if (mainActivity.popupWindow != null
					&& mainActivity.popupWindow.isShowing()) {
				mainActivity.popupWindow.dismiss();
			}

			// The row's displayed text is used, which is the part of the item before "::".
			String selectedItemText = ((TextView) v).getText().toString();

			addCustomStats(selectedItemText);
			customStatus.add(selectedItemText);

			/*
			 * ---- remove the selected dropdown item from the list of displayed
			 * dropdown items -----
			 */
			List<String> strList = new ArrayList<String>();

			Collections.addAll(strList, popUpContents);

			// List.remove drops only the first entry equal to the picked text.
			strList.remove(selectedItemText);

			popUpContents = strList.toArray(new String[strList.size()]);

			popupWindow.setFocusable(false);
			popupWindow.update();

			customEditText.requestFocus();
		}
	}


	/**
	 * The back key does nothing on this screen; it is left through a successful save.
	 */
	@Override
	public void onBackPressed() {
    }


	/**
	 * Inflates one chip showing strStatus, wires its remove button, measures it and shrinks its
	 * text until it fits, places it at posX/posY (wrapping to a new row when needed), then moves
	 * the edit field to just after it. Callers add the text to customStatus after this call, so
	 * the wrap check sees the earlier chips only.
	 */
	private void addCustomStats(String strStatus) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		LinearLayout status_item = (LinearLayout) inflater.inflate(
				R.layout.custom_status, null);
		TextView textView = (TextView) status_item
				.findViewById(R.id.customstaus_text);
		textView.setText(strStatus);

		Button button = (Button) status_item
				.findViewById(R.id.customstaus_button);

		button.setOnClickListener(new View.OnClickListener() {

			// Removing a chip rebuilds the whole area: it resets to one row and the original
			// container height, clears all chips, drops this text from customStatus, re-adds the
			// rest in order and recomputes popUpContents as separated minus the remaining chips.
			@Override
			public void onClick(View view) {
				// remove this status and lay out the remaining ones again

				ViewGroup.LayoutParams params = customLayout.getLayoutParams();

				float scale = getResources().getDisplayMetrics().density;
				int pixels = (int) (40 * scale + 0.5f);
				params.height = pixels + 4; // 4 for margin
				customLayout.setLayoutParams(params);

				ViewGroup.LayoutParams parms = m_llOptionContainer
						.getLayoutParams();
				parms.height = originHeight;
				m_llOptionContainer.setLayoutParams(parms);

				posX = 4; // leftMargin
				posY = 4; // topMargin

				clearCustomLayout(customLayout);

				// The button's parent is the chip's LinearLayout, so this reads the text of the
				// chip being removed.
				LinearLayout linearLayout = (LinearLayout) view.getParent();
				TextView textStatus = (TextView) linearLayout
						.findViewById(R.id.customstaus_text);
				// Removes only the first chip with the same text.
				customStatus.remove(textStatus.getText().toString());

				List<String> strList = new ArrayList<String>();
				Collections.addAll(strList, separated);

				if (customStatus.size() == 0) {
					// With no chips left, the field goes back to full width at the starting
					// position.
					pixels = (int) (30 * scale);
					RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
					parm.leftMargin = 4;
					parm.topMargin = 10;
					parm.width = customLayout.getWidth() - 8;

					customEditText.setLayoutParams(parm);

					customEditText.setText("");
				} else {

					// posX/posY were reset above, so each addCustomStats call lays the remaining
					// chips out again from the top-left, wrapping as needed.
					for (String status : customStatus) {
						strList.remove(status);

						addCustomStats(status);
					}
				}

				popUpContents = strList.toArray(new String[strList.size()]);

				if (isKeyboardShowing) {
					customEditText.requestFocus();
				}
			}
		});

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Display.getSize exists from API 13; older versions use the deprecated
		// getWidth/getHeight.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		} else
			display.getSize(size);
		// The plain pixel values carry no MeasureSpec mode bits, so this is an UNSPECIFIED measure
		// and gives the chip's natural size.
		status_item.measure(size.x, size.y);

		Timber.v("Width =",String.valueOf(status_item.getMeasuredWidth()));

		Timber.v("Height =", String.valueOf(status_item.getMeasuredHeight()));

		Timber.v("Width =", String.valueOf(customLayout.getWidth()));

		float fontSize = 20;

		// shrink the text, down to 1sp, until the item fits into the custom layout
		while (status_item.getMeasuredWidth() + 8 > customLayout.getWidth() && fontSize > 1) {

			Timber.v("Width =", String.valueOf(status_item.getMeasuredWidth()));

			fontSize--;

			textView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, fontSize);

			status_item.measure(size.x, size.y);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = posX;
		params.topMargin = posY;

		// wrap to a new row when the item does not fit into the current one
		if ((posX + status_item.getMeasuredWidth() + 4) >= customLayout
				.getWidth() && (customStatus.size() > 0)) {
			ViewGroup.LayoutParams parms = customLayout.getLayoutParams();
			float scale = getResources().getDisplayMetrics().density;
			int pixels = (int) (40 * scale + 0.5f);
			parms.height += (pixels + 4); // 4 for margin
			customLayout.setLayoutParams(parms);

			ViewGroup.LayoutParams parms1 = m_llOptionContainer
					.getLayoutParams();
			parms1.height += (pixels + 4); // 4 for margin
			m_llOptionContainer.setLayoutParams(parms1);

			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParam.topMargin = Util.dp2px(getApplicationContext(), -300);

			m_rlContainer.setLayoutParams(layoutParam);

			posX = 4;
			posY += pixels + 4;

			params.leftMargin = posX;
			params.topMargin = posY;
		}

		customLayout.addView(status_item, params);
		// Moves the cursor past this chip with a 2 px gap.
		posX += status_item.getMeasuredWidth() + 2;

		float scale = getResources().getDisplayMetrics().density;
		int pixels = (int) (30 * scale);
		RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, pixels);
		// Field sits after the last chip, 4 px lower, filling the rest of the row, e.g. posX 300
		// in a 600 px layout gives width 296.
		parm.leftMargin = posX;
		parm.topMargin = posY + 4;
		parm.width = customLayout.getWidth() - posX - 4;

		customEditText.setLayoutParams(parm);
		customEditText.setText("");

	}

	/**
	 * Clears a group of all children and puts customEditText back, so the field always stays
	 * inside the custom area.
	 */
	private void clearCustomLayout(ViewGroup viewGroup) {

		viewGroup.removeAllViews();
		viewGroup.addView(customEditText);
	}

	/**
	 * Shows a loading dialog and sends the chosen option with the device id, carrier name and
	 * primary email as a GET query. A non-null JSON reply leads on to
	 * requestToGetApplicationStatus for the custom option, or to MainPageActivity otherwise; any
	 * failure or null reply only shows a toast, so the user stays on this screen.
	 */
	private void storeUserSelectionDietary(String deviceId, String dietaryOption) {
		m_dlgLoading.setLoadingText("Saving...");
		m_dlgLoading.show();

		String strUrl = "https://api.example/status/set";

		// device_id
		strUrl += "&device_id=" + deviceId;
		// status
		try {
			strUrl += "&status=" + URLEncoder.encode(dietaryOption, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// source
		strUrl += "&source=2";
		// gets the user's (Carrier Name)
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();
		try {
			carrierName = URLEncoder.encode(carrierName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A null carrier name is sent as an empty value.
		strUrl += "&carrier=" + (carrierName == null ? "" : carrierName);
		// primary email
		strUrl += "&email_id=" + Uri.encode(Global.getPrimaryEmailId(mContext ));

		Timber.d("URL: " + strUrl);

		final String finalStrUrl = strUrl;
		SHApplication.getInstance().get(strUrl, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Timber.v("API success : ", finalStrUrl);
				m_dlgLoading.dismiss();

				if (null == response) {
					Toast.makeText(
							getApplicationContext(),
							"Setting not saved. Please try next time.",
							Toast.LENGTH_LONG).show();

				} else {
					// spinresult was set by the save handler before this request was sent.
					if(spinresult == 2) {
						requestToGetApplicationStatus();
					} else {
						Intent intent = new Intent(OptionsActivity.this,
								MainPageActivity.class);
						// CLEAR_TOP reuses an existing MainPageActivity in the task and removes
						// the activities above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Timber.e("API failed : ", finalStrUrl);
				m_dlgLoading.dismiss();
				Toast.makeText(getApplicationContext(),
						"Setting not saved. Please try next time.",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The string-body failure forwards to the JSON failure with null, so both paths
				// dismiss the dialog and show the same toast.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	/**
	 * Second save step for the custom option: sends the chips joined with "," as the fields
	 * parameter under func=set and opens MainPageActivity when the reply counts as success.
	 */
	private void requestToGetApplicationStatus() {
		m_dlgLoading.setLoadingText("Saving...");
		m_dlgLoading.show();
		String strUrl = "http://api.example/status/custom";
		strUrl += "&func=set";
		strUrl += "&device_id=" + Global.getUniqueId(mContext);
		String strCustomStatus = TextUtils.join(",",customStatus);
		try {
			strUrl += "&fields=" + URLEncoder.encode(strCustomStatus, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		strUrl += "&source=2";

		final String finalStrUrl = strUrl;
		SHApplication.getInstance().get(strUrl, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Timber.v("API success : ", finalStrUrl);
				m_dlgLoading.dismiss();

				// A missing "success" key counts as "1", i.e. success; a null reply gives null and
				// shows the failure toast.
				String strResult = response == null ? null : response.optString("success", "1");
				if (TextUtils.isEmpty(strResult) || !strResult.equals("1")) {
					Toast.makeText(getApplicationContext(),
							"Setting not saved. Please try next time.",
							Toast.LENGTH_LONG).show();

				} else {
					// Goto first activity
					Intent intent = new Intent(mContext,
							MainPageActivity.class);
					// Unlike the first save step, no intent flags are set; this activity still
					// finishes.
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Timber.e("API failed : ", finalStrUrl);
				m_dlgLoading.dismiss();
				Toast.makeText(getApplicationContext(),
						"Setting not saved. Please try next time.",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}


    /**
     * Fetches the custom choice list off the main thread with a blocking GET and returns the
     * reply's "fields" string. onPostExecute runs on the main thread, splits that string on ","
     * into separated and popUpContents, and re-applies the saved option.
     */
    public class CustStatusGetTask extends AsyncTask<String, Void, String> {
        JSONObject m_JsonResult = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String strCustomOpt = "";

            String strJSONUrl = "http://api.example/status/custom";
            strJSONUrl += "&func=get";

            Timber.v("API access : ", strJSONUrl);

            HttpGet httpGet = new HttpGet(strJSONUrl);

            try {
                HttpResponse response = new DefaultHttpClient().execute(httpGet);
                String strRespondData = EntityUtils.toString(response.getEntity());
                m_JsonResult = new JSONObject(strRespondData);
                // optString yields "" when "fields" is missing.
                strCustomOpt = m_JsonResult.optString("fields");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Any network or JSON error is only printed, and the empty default is returned.
            return strCustomOpt;
        }

        @Override
        protected void onPostExecute(String strCustomOpt) {
            super.onPostExecute(strCustomOpt);

            if (strCustomOpt != null) {
                separated = strCustomOpt.split(",");
                popUpContents = separated;
            }

            m_llOptionContainer.setVisibility(View.VISIBLE);

            SharedPreferences mInfoSettings = getSharedPreferences("InfoPrefs",
                    Context.MODE_PRIVATE);
            // Default 0 here: with nothing saved, the first option is selected.
            spinresult = mInfoSettings.getInt("spinresult", 0);

            // A stored value outside 0..2 leaves every option unchecked.
            switch(spinresult) {
                case 0:
                    onClickOption(optZabiha);
                    break;
                case 1:
                    onClickOption(optNonzabiha);
                    break;
                case 2:
                    // Restoring the custom option rebuilds its chips from the "customoptions"
                    // preference.
                    onClickOption(optCustom);
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
