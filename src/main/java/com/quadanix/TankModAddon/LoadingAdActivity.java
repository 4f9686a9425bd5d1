/*
 * Shows a loading screen for one selected item, then hands off to ModMenuActivity with an
 * interstitial ad in between. onCreate reads the stored ad-consent choice, fills the screen from
 * the intent extras and wires two buttons: Start runs a background thread that steps a percentage
 * counter to 100 with random pauses, and Continue shows the interstitial. onResume loads the
 * interstitial, and each load outcome then loads the banner. The proceedToModMenu flag, set before
 * any ad is shown, decides whether a dismissed ad or a missing ad leads to ModMenuActivity or
 * closes the screen through finish().
 */
package com.quadanix.TankModAddon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import java.util.Random;

public class LoadingAdActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "dc9qatlk2r";
    private static final String CONSENT_KEY = "nnfoyc4aowztft7e";
    /**
     * Written by the worker thread and read or reset by runnables on the main thread; both the
     * completion post and the Continue click put it back to 0.
     */
    private int progress = 0;
    String variant;
    String outputFileName, title;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * proceedToModMenu is true only between a Continue click and the next finish() call, and
     * proceedToNext branches on it.
     */
    private boolean personalizedAds, proceedToModMenu;
    private ConsentForm consentForm;
    private TextView percentText, messageText;
    private Button continueButton, startButton;
    private ProgressBar progressBar;
    /**
     * Created while the activity is constructed on the main thread, so everything posted to it
     * runs on the main thread and may touch views.
     */
    private final Handler uiHandler = new Handler();

    // Stores true when the user did not choose personalized ads.
    private void savePersonalizedChoice(boolean selection) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        sharedPreferences.edit().putBoolean(CONSENT_KEY, !selection).commit();
        // This screen's next ad requests follow the new choice.
        personalizedAds = selection;
    }

    /**
     * Loading is asynchronous: the form shows itself once loaded, and closing it stores the new
     * choice. If the URL resource cannot be parsed, privacyUrl stays null and is passed to the
     * builder as is.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) { }

        consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                LoadingAdActivity.this.consentForm.show();
            }

            @Override
            public void onConsentFormOpened() { }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Every status other than PERSONALIZED, including an unknown one, is stored as
                // non-personalized.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    LoadingAdActivity.this.savePersonalizedChoice(true);
                }
                else {
                    LoadingAdActivity.this.savePersonalizedChoice(false);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) { }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();

        consentForm.load();
    }

    private void loadBannerAd() {
     AdRequest adRequest;

     // With no personalization, the AdMob extra npa=1 asks for non-personalized ads;
     // loadInterstitialAd builds its request the same way.
     if (personalizedAds) {
        adRequest = new AdRequest.Builder().build();
     } else {
        Bundle extras = new Bundle();

        extras.putString("npa", "1");

        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
     }

     bannerAd.loadAd(adRequest);
     // The banner only becomes visible once an ad arrives; a failed load leaves its visibility as
     // it was.
     bannerAd.setAdListener(new AdListener() {
        public void onAdLoaded() {
            LoadingAdActivity.this.bannerAd.setVisibility(View.VISIBLE);
        }
        public void onAdFailedToLoad(LoadAdError errorCode) { }
     });
    }

    private void showInterstitialAd() {
     // Hidden first so that it is not on screen behind or after the full-screen ad.
     bannerAd.setVisibility(View.GONE);

     if (interstitialAd != null) {
         interstitialAd.show(LoadingAdActivity.this);
     } else {
         // With no loaded ad, control moves on at once, so a failed or slow load never blocks the
         // user.
         proceedToNext();
     }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a shown ad the field is null again, so returning to this screen requests a fresh
        // interstitial.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
     AdRequest adRequest;

     if (personalizedAds) {
        adRequest = new AdRequest.Builder().build();
     } else {
        Bundle extras = new Bundle();

        extras.putString("npa", "1");

        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
     }

     InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
        public void onAdLoaded(InterstitialAd ad) {
            LoadingAdActivity.this.interstitialAd = ad;
            LoadingAdActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdShowedFullScreenContent () {
                    // Cleared as soon as the ad shows, so that finish() and onResume treat it as
                    // used and never show it twice.
                    LoadingAdActivity.this.interstitialAd = null;
                }
                public void onAdDismissedFullScreenContent() {
                    proceedToNext();
                }
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    LoadingAdActivity.this.interstitialAd = null;
                    proceedToNext();
                }
            });
            // The banner is requested only after the interstitial load has an outcome, on success
            // and on failure alike.
            loadBannerAd();
        }
        public void onAdFailedToLoad(LoadAdError errorCode) {
            LoadingAdActivity.this.interstitialAd = null;
            loadBannerAd();
        }
     });
    }

    public void finish() {
        // This must be cleared before the ad shows. The dismissal then runs proceedToNext, which
        // calls finish() again; by then interstitialAd is null, so the activity really closes
        // instead of opening ModMenuActivity.
        proceedToModMenu = false;

        bannerAd.setVisibility(View.GONE);

        // A loaded ad is shown instead of closing; its dismissal then runs proceedToNext, which
        // calls finish() a second time.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void proceedToNext() {
        if (proceedToModMenu) {
            // This activity is not finished here, so it stays in the back stack under
            // ModMenuActivity.
            Intent i = new Intent(LoadingAdActivity.this, ModMenuActivity.class);
            // These extra keys match the ones onCreate reads, so ModMenuActivity receives the same
            // file name, title and variant.
            i.putExtra("hu9ym8b9eeyvnlbva", outputFileName);
            i.putExtra("n1opyql", title);
            i.putExtra("Fya6lywhm", variant);
            startActivity(i);
        } else {
            finish();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();

        // Any exception from building or loading the consent form is swallowed, leaving the menu
        // usable.
        if (itemID == R.id.action_consent) {
            try {
                showConsentForm();
            } catch (Exception e) { }
        } else if (itemID == R.id.action_privacy_policy) {
            Uri webpage = Uri.parse(getString(R.string.privacy_policy_url));

            try {
                // If no app can open the link, startActivity throws and the exception is ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            } catch (Exception e) { }
        }

        // Returns true for every item, so the menu event counts as handled even for unknown IDs.
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // With no stored choice the default is true, so ads stay non-personalized until a consent
        // choice has been stored.
        boolean userPrefersAdFree = sharedPreferences.getBoolean(CONSENT_KEY, true);

        // A stored true means the user declined personalization, so the flag is the stored value
        // inverted.
        if (userPrefersAdFree) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        Intent i =getIntent();
        outputFileName = i.getStringExtra("hu9ym8b9eeyvnlbva");
        title = i.getStringExtra("n1opyql");
        variant = i.getStringExtra("Fya6lywhm");

        ImageView itemImage = findViewById(R.id.itemImage);
        // The drawable name joins a fixed prefix, the variant extra and a fixed suffix;
        // getIdentifier returns 0 when no drawable has that name.
        String imageName = "cpv6jw092ukoirq" + variant + "two";
        int imageId = getResources().getIdentifier(imageName, "drawable",getPackageName());

        itemImage.setImageResource(imageId);

        TextView itemTitle = findViewById(R.id.itemTitle);
        itemTitle.setText(title);

        progressBar = findViewById(R.id.progressBar);
        percentText = findViewById(R.id.percentText);
        messageText = findViewById(R.id.messageText);
        continueButton = findViewById(R.id.continueButton);
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.startButton);

        // The worker sleeps between steps, so this runnable must run off the main thread.
        Runnable process = new Runnable() {
            @Override
            public void run() {
                // Per step the pause is nextInt(521) from 0 to 520, plus 9, giving 9 to 529 ms.
                // With an average of 269 ms, the hundred steps take about 26.9 s, or about 28.5 s
                // with this first pause.
                SystemClock.sleep(1631);
                while (progress < 100) {
                    Random r = new Random();
                    progress++;
                    SystemClock.sleep((r.nextInt(521) + 1) + 8);

                    // The view update is posted rather than run here, because views may only
                    // change on the main thread; each post reads progress when it runs, not when
                    // it is queued.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                // Runs after every step post, since the handler keeps them in order, so the final
                // 100% text is not overwritten.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        progress = 0;
                        messageText.setText(getString(R.string.loading_complete));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                // This is the only place that enables Start again, and Continue only appears after
                // a run ends, so at most one worker thread is started from Start at a time.
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                messageText.setVisibility(View.INVISIBLE);

                // This is set before the interstitial so that dismissal, a failed show, or having
                // no ad all lead to ModMenuActivity.
                proceedToModMenu = true;

                showInterstitialAd();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start is disabled for the whole run and Continue is hidden until the worker
                // posts its completion.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.loading_in_progress));

                new Thread(process).start();
            }
        });
    }
}
