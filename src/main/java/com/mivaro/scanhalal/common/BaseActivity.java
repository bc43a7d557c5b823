/*
 * Serves as the base for the app's screens, bundling connectivity monitoring, a right-side menu
 * drawer, barcode product lookup and analytics. Merlin callbacks, active only between onResume and
 * onPause, flip the application's offline flag and dismiss the loading dialog when the connection
 * drops. Subclasses call init with their layout after onCreate; init wraps that layout in the
 * drawer, wires every menu item to onClick and creates the dialogs that later code relies on.
 * getProductInformationByCode builds a search URL, sends it through the application's HTTP client,
 * and routes the JSON reply to the product page, error dialogs, the options screen or a credential
 * refresh. Most navigation clears the application-wide m_bMainActivityForground flag before
 * leaving.
 */
package com.mivaro.scanhalal.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.SHApplication;
import com.mivaro.scanhalal.activities.help.AboutUsAvtivity;
import com.mivaro.scanhalal.activities.help.FAQActivity;
import com.mivaro.scanhalal.activities.HistoryActivity;
import com.mivaro.scanhalal.activities.MainPageActivity;
import com.mivaro.scanhalal.activities.NotificationsActivity;
import com.mivaro.scanhalal.activities.OptionsActivity;
import com.mivaro.scanhalal.activities.ProductContainerActivity;
import com.mivaro.scanhalal.activities.PurchaseActivity;
import com.mivaro.scanhalal.activities.StatsActivity;
import com.mivaro.scanhalal.activities.TutorialActivity;
import com.mivaro.scanhalal.dsadslib.AdsActivity;
import com.mivaro.scanhalal.model.Product;
import com.mivaro.scanhalal.ui.dialogs.ErrorDialog;
import com.mivaro.scanhalal.ui.dialogs.HelpUsOutDialog;
import com.mivaro.scanhalal.ui.dialogs.SHLoadingDialog;
import com.mivaro.scanhalal.ui.dialogs.ThankyouDialog;
import com.mivaro.scanhalal.utils.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.registerable.connection.Connectable;
import com.novoda.merlin.registerable.disconnection.Disconnectable;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.apache.http.Header;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the click listener for all menu drawer items itself, so onClick tells them apart by view
 * identity.
 */
public class BaseActivity extends FragmentActivity implements OnClickListener {

    protected static final int GETPRODUCT_SCAN_BARCODE = 0;
    protected static final int GETPRODUCT_TYPE_BARCODE = 1;
    protected static final int GETPRODUCT_NONE =  -1;

    /**
     * Set to this in onCreate so anonymous callbacks, where this means the callback, can still
     * reach the activity.
     */
    protected Context mContext;

    protected ImageView home;
    protected ImageView back;

    private Merlin merlin;

    /**
     * Picks the error feedback for lookups that fail: 1 shows the error dialog, 0 shows the
     * help-us-out dialog, any other value shows nothing.
     */
    protected int option = -1; // No option selected initially

    protected MenuDrawer mMenuDrawer;
    private View menu;

    private TextView menu_item_home;
    private TextView menu_item_noti;
    private TextView menu_item_faq;
    private TextView menu_item_myhistory;
    private TextView menu_item_mystats;
    private TextView menu_item_contact;
    private TextView menu_item_dietarysetting;
    private TextView menu_item_aboutus;
    private TextView menu_item_shareappviatext;
    private TextView menu_item_buyfullversion;
    private TextView menu_item_tutorial;

    protected ErrorDialog m_dlgerror;
    protected ThankyouDialog m_dlgthankyou;
    protected HelpUsOutDialog m_dlghelpusout;

    public Tracker mTracker;
    /**
     * Holds the raw code from the most recent getProductInformationByCode call, stored before the
     * request is sent.
     */
    public String m_strBarcode;
    protected SHLoadingDialog m_dlgLoading;
    /**
     * Passed to startActivityForResult in sendSms and matched in onActivityResult to recognise the
     * SMS share result.
     */
    private int kRequestCodeForSms = 888;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        SHApplication application = (SHApplication) getApplication();
        // The tracker methods at the bottom check for null, so screens still run if the
        // application returns no tracker.
        mTracker = application.getDefaultTracker();

        // Both callback kinds must be enabled on the builder for registerConnectable and
        // registerDisconnectable to be delivered.
        merlin = new Merlin.Builder().withConnectableCallbacks().withDisconnectableCallbacks().build(this);
        merlin.registerConnectable(new Connectable() {
            @Override
            public void onConnect() {
                Timber.v("Connection connected");
                SHApplication.getInstance().setDeviceInOfflineMode(false);
            }
        });
        merlin.registerDisconnectable(new Disconnectable() {
            @Override
            public void onDisconnect() {
                Timber.v("Connection disconnected");
                SHApplication.getInstance().setDeviceInOfflineMode(true);
                // Closes any loading dialog a pending lookup opened, so a dropped connection does
                // not leave the spinner on screen.
                m_dlgLoading.dismiss();
                Toast.makeText(mContext, R.string.error_connection_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause keeps connectivity callbacks limited to the time
        // this screen is in the foreground.
        merlin.bind();
    }

    @Override
    protected void onPause() {
        merlin.unbind();
        super.onPause();
    }

    /**
     * Subclasses must call this after onCreate with their content layout; the drawer then hosts
     * that layout as content and layout_menudrawer as the menu. Every menu item id is dereferenced
     * without a null check, while the menu, home and back buttons are optional and only wired when
     * the content layout has them.
     */
    protected void init(int layoutResId) {
        // OVERLAY slides the menu over the content from the right edge instead of pushing the
        // content aside.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT);
        mMenuDrawer.setContentView(layoutResId);
        mMenuDrawer.setMenuView(R.layout.layout_menudrawer);

        // The lookups only succeed after setMenuView, because the menu items live in the drawer's
        // menu layout.
        menu_item_home = (TextView) findViewById(R.id.menu_item_home);
        menu_item_home.setOnClickListener(this);

        menu_item_noti = (TextView) findViewById(R.id.menu_item_notification);
        menu_item_noti.setOnClickListener(this);

        menu_item_faq = (TextView) findViewById(R.id.menu_item_faq);
        menu_item_faq.setOnClickListener(this);

        menu_item_myhistory = (TextView) findViewById(R.id.menu_item_myhistory);
        menu_item_myhistory.setOnClickListener(this);

        menu_item_mystats = (TextView) findViewById(R.id.menu_item_mystats);
        menu_item_mystats.setOnClickListener(this);

        menu_item_contact = (TextView) findViewById(R.id.menu_item_contactsupport);
        menu_item_contact.setOnClickListener(this);

        menu_item_dietarysetting = (TextView) findViewById(R.id.menu_item_settings);
        menu_item_dietarysetting.setOnClickListener(this);

        menu_item_aboutus = (TextView) findViewById(R.id.menu_item_aboutus);
        menu_item_aboutus.setOnClickListener(this);

        menu_item_shareappviatext = (TextView) findViewById(R.id.menu_item_shareappviatext);
        menu_item_shareappviatext.setOnClickListener(this);

        menu_item_buyfullversion = (TextView) findViewById(R.id.menu_item_buyfullversion);
        menu_item_buyfullversion.setOnClickListener(this);

        menu_item_tutorial = (TextView) findViewById(R.id.menu_item_tutorial);
        menu_item_tutorial.setOnClickListener(this);

        // Created here, not in onCreate, so the loading dialog used by lookups and the disconnect
        // callback exists only once init has run.
        m_dlgerror = new ErrorDialog(this);
        m_dlgthankyou = new ThankyouDialog(this);
        m_dlghelpusout = new HelpUsOutDialog(this);
        m_dlgLoading = new SHLoadingDialog(this);

        menu = findViewById(R.id.menu_btn);
        if (menu != null) {
            menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SHEventTracker("Menu Tapped");
                    mMenuDrawer.toggleMenu();
                }
            });
        }

        home = (ImageView) findViewById(R.id.home_btn);
        if (home != null) {
            home.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseActivity.this, MainPageActivity.class);
                    // CLEAR_TOP finishes the activities above an existing main page and returns to
                    // it, rather than stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Every screen change started from this class clears this shared flag; the
                    // main page is expected to set it again when it returns to the foreground.
                    SHApplication.m_bMainActivityForground = false;
                }
            });
        }

        back = (ImageView) findViewById(R.id.back_btn);
        if (back != null) {
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Home starts hidden; screens that want it call showHome(true) after init.
        showHome(false);
    }

    /**
     * Uses INVISIBLE so the menu button keeps its space in the header, whereas home and back use
     * GONE and collapse.
     */
    public void showMenu(boolean visible) {
        if(menu != null) {
            menu.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showHome(boolean visible) {
        if(home != null) {
            home.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showBack(boolean visible) {
        if(back != null) {
            back.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Closes the drawer first, then matches the tapped item. Navigation entries compare the
     * running class's simple name with the target's and skip startActivity when they match, so
     * tapping the current screen's own entry only closes the drawer. Before init, mMenuDrawer is
     * null and the method does nothing.
     */
    @Override
    public void onClick(View v) {
        if (mMenuDrawer != null) {
            mMenuDrawer.closeMenu();

            if (v == menu_item_home) {
                SHEventTracker("Home");
                if (!this.getClass().getSimpleName().equals(MainPageActivity.class.getSimpleName())) {
                    Intent in = new Intent(BaseActivity.this, MainPageActivity.class);
                    startActivity(in);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
            else if (v == menu_item_noti) {
                SHEventTracker("Notifications");
                if (!this.getClass().getSimpleName().equals(NotificationsActivity.class.getSimpleName())) {
                    Intent in = new Intent(BaseActivity.this, NotificationsActivity.class);
                    startActivity(in);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
            else if (v == menu_item_faq) {
                SHEventTracker("FAQS");
                if (!this.getClass().getSimpleName().equals(FAQActivity.class.getSimpleName())) {
                    Intent in = new Intent(BaseActivity.this, FAQActivity.class);
                    startActivity(in);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
            else if (v == menu_item_myhistory) {
                SHEventTracker("My history");
                if (!this.getClass().getSimpleName().equals(HistoryActivity.class.getSimpleName())) {
                    Intent in = new Intent(BaseActivity.this, HistoryActivity.class);
                    startActivity(in);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
            else if (v == menu_item_mystats) {
                SHEventTracker("My stats");
                if (!this.getClass().getSimpleName().equals(StatsActivity.class.getSimpleName())) {
                    Intent in = new Intent(BaseActivity.this, StatsActivity.class);
                    startActivity(in);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
            else if (v == menu_item_contact) {
                SHEventTracker("Contact Support");
                // Builds a support email whose HTML body carries the account email, device id,
                // search key and app version, so support can identify the user.
                String supportEmail = "support@app-service.example";
                PackageInfo pInfo = null;
                try {
                    pInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String appVersion = pInfo.versionName;

                String id = Global.getUniqueId(mContext);
                String emailId = Global.getPrimaryEmailId(mContext);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                String searchkey = preferences.getString(Constants.kCredentialKeySearch, "");
                // The four %s placeholders take, in order, the email, the unique id, the search
                // key and the version name.
                String body = String.format("<!DOCTYPE html><html><body><br/> <p style=\"font-style:italic; color:gray;\">Please do not erase the info below when sending email:</p><br/>EMAIL: %s<br/>USERID: %s | %s" + "     " + "APP VERSION: %s<br/></body></html>",emailId, id, searchkey, appVersion);

                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                // Html.fromHtml turns the markup into styled text, so the mail app receives
                // formatted text rather than raw tags.
                email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                // The chooser lets the user pick the mail app, and the HTML is only formatting for
                // that app, since the type is text/plain.
                startActivity(Intent.createChooser(email, "Send Email"));


                SHApplication.m_bMainActivityForground = false;

            }
            else if (v == menu_item_dietarysetting) {
                SHEventTracker("Dietary Settings");
                if (!this.getClass().getSimpleName().equals(OptionsActivity.class.getSimpleName())) {
                    Intent in = new Intent(BaseActivity.this, OptionsActivity.class);
                    startActivity(in);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
            else if (v == menu_item_aboutus) {
                SHEventTracker("About us");
                if (!this.getClass().getSimpleName().equals(AboutUsAvtivity.class.getSimpleName())) {
                    Intent in = new Intent(BaseActivity.this, AboutUsAvtivity.class);
                    startActivity(in);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
            else if (v == menu_item_shareappviatext) {
                SHEventTracker("Share app via text");
                SHApplication.m_bMainActivityForground = false;
                // The flag is cleared before sendSms because the messaging app takes over the
                // foreground.
                sendSms();

            }

            else if (v == menu_item_buyfullversion) {
                SHEventTracker("Buy full version");
                // Purchase state comes from the private "Responces" preferences file under "INAPP"
                // and defaults to false when never written.
                SharedPreferences responses = getSharedPreferences("Responces", MODE_PRIVATE);
                boolean isPurchased = (responses.getBoolean("INAPP", false));

                if (isPurchased) {
                    Toast toast = Toast.makeText(mContext, "Already Purchased :)", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!this.getClass().getSimpleName().equals(PurchaseActivity.class.getSimpleName())) {
                    Intent intent = new Intent(BaseActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
            else if (v == menu_item_tutorial) {
                SHEventTracker("Tutorial");
                if (!this.getClass().getSimpleName().equals(TutorialActivity.class.getSimpleName())) {
                    Intent intent = new Intent(BaseActivity.this, TutorialActivity.class);
                    startActivity(intent);
                    SHApplication.m_bMainActivityForground = false;
                }
            }
        }
    }

    /**
     * The empty number after "sms:" opens the messaging app with no recipient and only the
     * prefilled sms_body text. exit_on_sent asks that app to return here after sending, and
     * starting it for a result lets onActivityResult thank the user.
     */
    private void sendSms() {
        String phoneNumber = "";
        String message = "Download this cool app! IOS\nhttp://app-service.example/ios  OR Android\nhttp://app-service.example/android";
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("sms:" + phoneNumber));
        sendIntent.putExtra("sms_body", message);

        sendIntent.putExtra("exit_on_sent", true);
        startActivityForResult(sendIntent, kRequestCodeForSms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the SMS request triggers the dialog; its OK button has an empty
        // listener, so tapping it just closes the dialog.
        if(requestCode == kRequestCodeForSms && resultCode == Activity.RESULT_OK) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.thanks_sharing)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Looks up a product by code and reacts to the server's "success" field. "1" parses the reply
     * into a Product and opens the product page; "2" shows the server's error_msg in an alert. Any
     * reply updates the stored remaining count. Whether the key and quota checks pass then decides
     * between the options screen, failure feedback chosen by option, and a credential refresh.
     */
    public void getProductInformationByCode(String searchType, String code) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        m_strBarcode = code;

        String androidID = Global.getUniqueId(this);

        String sha512code = code;
        // A code that is already 128 characters long is taken as an SHA-512 hex digest (512 bits
        // give 128 hex digits) and sent as is. A 13-digit barcode has length 13, so it is hashed
        // first.
        if (sha512code.length() != 128)
            sha512code = Util.createSHA512(code);
        String strUrl = "https://app-service.example/search/" + sha512code;
        strUrl += "&device_id=" + androidID;
        strUrl += "&source=2";
        strUrl += "&version=" + Util.appVersion(this);
        strUrl += "&search=" + searchType;

        // The search key defaults to empty when none is stored; an empty key later sends the flow
        // to refreshCredentialForSearchApi.
        String key = preferences.getString(Constants.kCredentialKeySearch, "");
        strUrl += "&key=" + key;

        // Append Location
        Address address = SHApplication.getInstance().getBestMatchAddress();
        if(address != null) {
            strUrl += "&longitude=" + address.getLongitude();
            strUrl += "&latitude=" + address.getLatitude();
            strUrl += "&city=" + address.getLocality();
            strUrl += "&state=" + address.getAdminArea();
            strUrl += "&country=" + address.getCountryName();
        }

        strUrl += "&setting=" + Global.getMadhabOption(this);

        // A final copy is needed because the anonymous handler below logs the URL and can only
        // capture final locals.
        final String finalStrUrl = strUrl;
        SHApplication.getInstance().get(strUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                m_dlgLoading.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                m_dlgLoading.dismiss();
                Timber.v("API success : " + finalStrUrl);

                // Show ProductPage with productData
                if(response != null && response.optString("success").equals("1")) {
                    Gson gson = new Gson();
                    try {
                        Product product = gson.fromJson(response.toString(), Product.class);
                        showProductPageWithData(code, product);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // Posting to the main looper makes the alert build on the UI thread; optString
                // returns an empty string for a missing error_msg, so the message is blank then.
                if(response != null && response.optString("success").equals("2")) {

                    Handler mainhandler = new Handler(mContext.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {

                            new AlertDialog.Builder(mContext)
                                    .setIcon(R.drawable.ic_launcher)
                                    .setTitle("Error!")
                                    .setMessage((response.optString("error_msg") != null)?response.optString("error_msg"):"")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    })
                                    .show();
                        }
                    };
                    mainhandler.post(myRunnable);
                }

                // Missing, empty or non-numeric "remaining" values leave the count at 0. For
                // example "5" stores 5 and "abc" stores 0. commit writes synchronously, so the
                // read just below sees the new value.
                if (response != null) {
                    int remainingCount = 0;

                    if (response.optString("remaining") != null
                            && !response.optString("remaining").equals("")) {
                        try {
                            remainingCount = Integer.parseInt(response.optString("remaining", "0"));
                        } catch (Exception ignored) {

                        }
                    }

                    PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                            .putInt(Constants.kPrefsRemainingCount, remainingCount).commit();

                }

                String searchKey = preferences.getString(Constants.kCredentialKeySearch, "");

                int scanCount = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(
                        Constants.kPrefsScanCount, 0);

                // The default -1 applies only when no count was ever stored, for example after a
                // null reply on first use, and it passes the check below.
                int remainingCount = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(
                        Constants.kPrefsRemainingCount, -1);

                // Both a stored search key and a non-zero remaining count are needed to act on the
                // reply. If "remaining" came back "0", the value stored above is 0, and only the
                // credential refresh runs.
                if (!TextUtils.isEmpty(searchKey) && remainingCount != 0) {

                    if (response != null && !response.optString("success").equals("0")) {
                        // Runs for any success value other than "0", including "1", so a product
                        // reply with Setting "0" starts the product page and then the options
                        // screen.
                        if (response.optString("Setting").equals("0")) {

                            SHApplication.m_bMainActivityForground = false;
                            Intent intent = new Intent(BaseActivity.this, OptionsActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Display error message according to option
                    else if (option == 1) {

                        String strErrMsg = "No product with given barcode [" + code + "] exists in our system.";

                        // The server's error_msg replaces the default text only when it is
                        // non-blank after trimming.
                        if (response != null &&  response.optString("error_msg") != null && response.optString("error_msg").trim().length() > 0)
                            strErrMsg = response.optString("error_msg");

                        m_dlgerror.showErrMsg(strErrMsg);
                    }
                    else if (option == 0) {
                        m_dlghelpusout.show();
                    }


                } else {
                    SHApplication.getInstance().refreshCredentialForSearchApi();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Timber.e("API failed : " + finalStrUrl);
                m_dlgLoading.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The cast picks the String overload for null, so both failure paths share one
                // handler.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    protected void showFullScreenAdsPage() {
        SHApplication.m_bMainActivityForground = false;

        // AdsActivity receives the page to show through the "url" extra, and the flag is cleared
        // because it takes the foreground.
        Intent intent = new Intent(this, AdsActivity.class);

        intent.putExtra("url", "http://www.app-service.example/fullscreenad");

        startActivity(intent);
    }

    /**
     * Passes the raw barcode the caller supplied, not its hash, together with the parsed product
     * as intent extras.
     */
    private void showProductPageWithData(final String barcode, final Product data) {
        SHApplication.m_bMainActivityForground = false;
        Intent intent = new Intent(this, ProductContainerActivity.class);
        intent.putExtra(Constants.kExtraNameBarcode, barcode);
        intent.putExtra(Constants.kExtraNameProduct, data);
        startActivity(intent);
    }

    /**
     * A null name becomes an empty string. The screen name stays set on the shared tracker, so
     * later hits sent through it carry this name too.
     */
    protected void SHScreenTracker(String name) {
        if (mTracker != null) {
            mTracker.setScreenName(name == null ? "" : name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * All events share the "Action" category, and the given name, or an empty string for null,
     * becomes the action.
     */
    protected void SHEventTracker(String name) {
        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction(name == null ? "" : name)
                    .build());
        }
    }
}
