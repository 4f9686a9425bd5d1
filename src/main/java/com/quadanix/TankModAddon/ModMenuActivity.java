/*
 * Shows a mod's title and a variant-chosen icon, with buttons to launch a game package, to move
 * on, and to open the consent form. Moving on sets proceedToNext and shows a preloaded
 * interstitial if one is loaded. The interstitial callbacks, showAd and finish all end in
 * goToNextScreen, which opens MainActivity when proceedToNext is set and otherwise closes the
 * screen. Ad requests follow personalizedAds, which onCreate reads from the shared preference and
 * the consent form changes. Every interstitial load attempt is followed by a banner request.
 */
package com.quadanix.TankModAddon;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class ModMenuActivity extends AppCompatActivity {

    /**
     * Read in onCreate using the extra keys ModLoaderActivity sends. title fills the heading and
     * variant picks the icon.
     */
    String outputFileName;
    String title;
    String variant;
    /**
     * ModLoaderActivity uses the same preference file name and key, so a consent choice made on
     * either screen applies to both.
     */
    public static final String PREFS_NAME = "dc9qatlk2r";
    private static final String NON_PERSONALIZED_KEY = "nnfoyc4aowztft7e";
    private boolean personalizedAds;
    /**
     * Only the ignore button sets this, and finish clears it, so an ad shown on exit ends with
     * this screen closing.
     */
    private boolean proceedToNext;

    private ConsentForm consentForm;
    /**
     * Holds a loaded interstitial that has not been shown; it is null while nothing is loaded or
     * after the ad starts showing.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    // The stored flag is true when the user did not choose personalized ads.
    private void saveConsentStatus(boolean isPersonalized) {
        boolean nonPersonalized;
        if(isPersonalized){
            nonPersonalized = false;
        }else{
            nonPersonalized = true;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(NON_PERSONALIZED_KEY, nonPersonalized).commit();
        // Set as onCreate sets it, so this screen's next ad requests follow the new choice.
        personalizedAds = isPersonalized;
    }

    /**
     * Builds a form offering both ad options and loads it; the form shows itself once loaded. If
     * the resource string is not a valid URL, the exception is swallowed and the builder gets a
     * null URL.
     */
    private void showConsentForm() {

        URL url = null;
        try {
            url = new URL(getString(R.string.r1szjeygrjav));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(ModMenuActivity.this, url).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
                // приходит, когда открылось
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                // Any status other than PERSONALIZED, including unknown, is stored as
                // non-personalized.
                if(consentStatus.equals(ConsentStatus.PERSONALIZED)){

                    saveConsentStatus(true);

                } else {

                    saveConsentStatus(false);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // приходит когда возникает ошибка. errorDescription текст ошибки
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        consentForm.load();

    }
    /**
     * Called after each interstitial load attempt, successful or not. The "npa" = "1" extra asks
     * AdMob for non-personalized ads, and the banner appears only once it loads.
     */
    private void loadBannerAd(){
        AdRequest adRequest;

        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
                bannerAd.loadAd(adRequest);
                bannerAd.setAdListener(new AdListener() {
                 @Override
                public void onAdLoaded() {
                    bannerAd.setVisibility(View.VISIBLE);
                }

                 @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                }
                });
    }
    /**
     * Hides the banner, then either shows the loaded interstitial, whose close or show-failure
     * callback calls goToNextScreen, or calls goToNextScreen at once.
     */
    private void showAd() {
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            goToNextScreen();
        }
    }

    /**
     * Loads a new interstitial on each resume that finds none, such as after an ad was shown or on
     * the return from MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (interstitialAd == null){
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd(){
        AdRequest adRequest;


        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // Uses a different ad unit resource from the loader screen. The callbacks set here route
        // every outcome of showing the ad through goToNextScreen.
        InterstitialAd.load(this,getString(R.string.jps6zntbfau74), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstAd) {
                interstitialAd = interstAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad shows, so the same ad is never shown twice.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Runs only after the ad closes; proceedToNext then tells goToNextScreen
                        // whether to open MainActivity or close.
                        goToNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        goToNextScreen();
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Trace with an ad loaded: proceedToNext becomes false and the ad shows, which nulls the
     * field. On dismiss, goToNextScreen calls finish again, and this time super.finish runs
     * because no ad is left.
     */
    @Override
    public void finish() {
        proceedToNext = false;
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Opens MainActivity with no extras and leaves this screen in the back stack. Without
     * proceedToNext it calls finish, which may show an ad first.
     */
    private void goToNextScreen(){
        if(proceedToNext){
            Intent mainMenuIntent = new Intent(ModMenuActivity.this, MainActivity.class);
            startActivity(mainMenuIntent);
        }
        else{
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gfxqlaybiqo, menu);
        return true;
    }

    /**
     * One item opens the consent form and the other opens the resource URL in a browser. Failures
     * are swallowed, and every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.kr88gmj) {

            try {
                showConsentForm();
            } catch (Exception e) {
            }

        }else if(id == R.id.nzzfcpxcb){

            Uri url = Uri.parse(getString(R.string.r1szjeygrjav));
            try {
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, url);
            startActivity(launchBrowser);
            } catch (Exception e) {
            }


        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mv2rqzi32avnr);

        final SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when nothing is stored, so requests stay non-personalized until
        // personalized is chosen.
        boolean nonPersonalized = sharedPreferences.getBoolean(NON_PERSONALIZED_KEY, true);

        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        bannerAd = findViewById(R.id.bannerAdView);
        outputFileName = getIntent().getStringExtra("hu9ym8b9eeyvnlbva");
        title = getIntent().getStringExtra("n1opyql");
        variant = getIntent().getStringExtra("Fya6lywhm");

        ImageView iconImage = findViewById(R.id.X1gvxrz87umap);
        // Same prefix as the loader screen's icon, but with the suffix "two", so each screen shows
        // its own drawable for a variant.
        String imageName = "cpv6jw092ukoirq"+variant+"two";
        int imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        iconImage.setImageResource(imageId);

        TextView modTitle = findViewById(R.id.ybndsqo9maiypvgr);
        modTitle.setText(title);

        Button runGameButton = findViewById(R.id.fbljmiclendljpg);
        Button ignoreModButton = findViewById(R.id.Upn7ura0zy);
        Button consentButton = findViewById(R.id.Rltmj1q);

        // Sets proceedToNext before showAd, so both the ad path and the direct path lead to
        // MainActivity.
        ignoreModButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToNext = true;
                showAd();
            }
        });


        // getLaunchIntentForPackage returns null when the named package is missing or has no
        // launcher activity. In that case a dialog opens whose only button closes it.
        // FLAG_ACTIVITY_NEW_TASK starts the game in its own task. Any exception is swallowed,
        // leaving the screen as it was.
        runGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.Nwrvvoju));
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ModMenuActivity.this);
                        builder.setTitle(getString(R.string.Hllflmm2eod8ffoai))
                                .setMessage(getString(R.string.Dmgxyzswulj3n3))
                                .setPositiveButton(getString(R.string.iyguj3h7xcpf6nd4), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        builder.create();
                        builder.show();
                    }
                }catch (Exception e){
                }

            }
        });

        // Opens the same consent form as the menu item; a failure while building or loading it is
        // swallowed.
        consentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showConsentForm();
                } catch (Exception e) {
                }
            }
        });

    }

}
