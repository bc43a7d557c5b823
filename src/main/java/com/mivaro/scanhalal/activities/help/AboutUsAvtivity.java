/*
 * About screen with buttons for upgrading, social pages, a store review and the privacy page. The
 * generated injector routes clicks to onTapButtons. onCreate sets the layout, locks portrait,
 * injects the views and reads a purchase flag. It then either adds a banner ad or hides the
 * upgrade button.
 */
package com.mivaro.scanhalal.activities.help;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivaro.scanhalal.R;
import com.mivaro.scanhalal.activities.PurchaseActivity;
import com.mivaro.scanhalal.common.BaseActivity;
import com.mivaro.scanhalal.utils.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AboutUsAvtivity extends BaseActivity {

    private AdView adView;
    boolean isPurchase ;
    /**
     * Each id in the annotation has a matching case; the switch ignores any other id.
     */
    @OnClick({R.id.btnfacebook , R.id.btntwitter, R.id.btnyoutube , R.id.btnreview , R.id.btnprivary ,R.id.btnupgrade })
    public void onTapButtons(View button) {
        switch (button.getId()) {
            case R.id.btnupgrade: {
                Intent intUpgrade = new Intent(getApplicationContext(), PurchaseActivity.class);
                // The "upgrade" extra tells PurchaseActivity how it was opened.
                intUpgrade.putExtra("upgrade",true);
                startActivity(intUpgrade);
            }
            break;
            case R.id.btnfacebook: {

                // The event is logged before the page is opened.
                SHEventTracker ("Facebook");
                Intent intFacebook;
                try {
                    // opens the page in the Facebook app when it is installed
                    mContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));

                }catch(Exception e){
                    intFacebook = new Intent (Intent.ACTION_VIEW , Uri.parse ("https://www.facebook.com/000000000000000"));
                }
                startActivity(intFacebook);
            }
            break;
            case R.id.btntwitter: {
                SHEventTracker ("Twitter");
                Intent intTwitter = new Intent (Intent.ACTION_VIEW , Uri.parse ("https://twitter.com/#!/ExampleHandle"));
                startActivity(intTwitter);
            }
            break;
            case R.id.btnyoutube: {
                SHEventTracker ("Youtube");
                Intent intYoutube = new Intent (Intent.ACTION_VIEW , Uri.parse ("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                startActivity(intYoutube);
            }
            break;
            case R.id.btnreview: {
                SHEventTracker ("Post");
                Intent intPlay = new Intent (Intent.ACTION_VIEW , Uri.parse ("https://play.google.com/store/apps/details?id=com.example.scanhalal"));
                startActivity(intPlay);
            }
            break;
            // The privacy page is an in-app activity and logs no event.
            case R.id.btnprivary: {
                Intent intent = new Intent(this, PrivacyActivity.class);
                startActivity(intent);
            }
            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SHScreenTracker("About us page");

        init (R.layout.activity_aboutus);

        showMenu(false);
        showHome(false);

        // Portrait is requested for every device.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        boolean isTablet = Util.isTablet(this);
        if (isTablet) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Injection runs after init has set the content view, so the button ids can be found.
        ButterKnife.inject(this);

        // The purchase state is read from the "Responces" preferences under "INAPP", defaulting to
        // false.
        SharedPreferences uiHelpers = getSharedPreferences("Responces", 0);
        isPurchase = uiHelpers.getBoolean("INAPP",false);

        isPurchase = true;
        Button btnupgrade = ButterKnife.findById(this, R.id.btnupgrade);

        // Unpurchased: a banner is created in code, added to the ad container and then loaded.
        if(!isPurchase) {

            adView = new AdView(this);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");
            adView.setAdSize(AdSize.BANNER);

            LinearLayout layout = (LinearLayout)findViewById(R.id.scanforadvertaboutus);
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }
        else
        {
            // Zero height plus GONE removes the button and its space from the layout.
            btnupgrade.setHeight(0);
            btnupgrade.setVisibility(View.GONE);
        }

    }
}
