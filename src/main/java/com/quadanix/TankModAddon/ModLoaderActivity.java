/*
 * Copies one asset into a private file when Start is tapped, while a worker thread counts a
 * percentage up to 100 and posts each value to the UI through a shared Handler. When the count
 * ends, Continue appears. Continue sets proceedToNext and either shows a preloaded interstitial or
 * goes on at once. The interstitial callbacks, showAd and finish all end in goToNextScreen, which
 * reads proceedToNext to decide between opening AdLoadingActivity and closing. Ad requests follow
 * personalizedAds, which onCreate reads from shared preferences and the consent form updates.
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

import androidx.annotation.NonNull;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Shows a simulated progress count while copying one asset package into app-private storage. After
 * Continue it opens AdLoadingActivity with the same three intent extras, showing a loaded
 * interstitial first.
 */
public class ModLoaderActivity extends AppCompatActivity {

    /**
     * Read from the intent extras in onCreate and passed on under the same keys to
     * AdLoadingActivity. outputFileName also names the private file written on Start, and variant
     * picks the asset and the icon.
     */
    String outputFileName;
    String title;
    String variant;
    /**
     * ModMenuActivity uses the same preference file name and key, so a consent choice made on
     * either screen is read by both.
     */
    public static final String PREFS_NAME = "dc9qatlk2r";
    private static final String NON_PERSONALIZED_KEY = "nnfoyc4aowztft7e";
    /**
     * True only when the stored flag says personalized. When false, every ad request carries the
     * non-personalized extra.
     */
    private boolean personalizedAds;
    /**
     * Only Continue sets this, and finish clears it, so an interstitial shown on the way out ends
     * with the screen closing instead of moving on.
     */
    private boolean proceedToNext;
    private Button startButton;
    private Button continueButton;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView percentText;

    /**
     * The counting thread writes this and the posted UI runnables read it. It is reset to 0 when
     * the count finishes and again on Continue, so a new Start counts from 1.
     */
    private int progress = 0;

    private ConsentForm consentForm;
    /**
     * Holds a loaded interstitial that has not been shown yet. It is null when none is loaded or
     * once one starts showing, which lets onResume request a fresh one.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Created with no looper during construction, which happens on the main thread, so every
     * runnable posted to it runs on the UI thread.
     */
    private final Handler handler = new Handler();

    // The stored flag is true when the user did not choose personalized ads.
    private void saveConsentStatus(boolean isPersonalized) {
        boolean nonPersonalized;
        if (isPersonalized) {
            nonPersonalized = false;
        } else {
            nonPersonalized = true;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously. personalizedAds is set as onCreate sets it, so this
        // screen's next ad requests follow the new choice.
        sharedPreferences.edit().putBoolean(NON_PERSONALIZED_KEY, nonPersonalized).commit();
        personalizedAds = isPersonalized;
    }

    /**
     * Builds the form with both the personalized and non-personalized options and loads it. The
     * form shows itself from onConsentFormLoaded, and its close callback stores the choice. If the
     * resource string is not a valid URL, the exception is swallowed and the builder gets a null
     * URL.
     */
    private void showConsentForm() {

        URL url = null;
        try {
            url = new URL(getString(R.string.r1szjeygrjav));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(ModLoaderActivity.this, url).withListener(new ConsentFormListener() {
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

                // Any status other than PERSONALIZED, whether non-personalized or unknown, is
                // stored as non-personalized.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {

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
     * Runs after every interstitial load attempt, whether it succeeds or fails, so the banner is
     * requested once per attempt. The "npa" = "1" network extra asks AdMob for non-personalized
     * ads. The banner is made visible only in onAdLoaded, so a failed load leaves it as it was.
     */
    private void loadBannerAd() {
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
     * Hides the banner first. With an interstitial loaded, the ad's dismiss or show-failure
     * callback calls goToNextScreen later; without one, goToNextScreen runs at once.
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
     * Requests an interstitial on every resume that finds none, including the return from a shown
     * ad or from AdLoadingActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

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
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        InterstitialAd.load(this, getString(R.string.Nfhagipjqlg), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstAd) {
                interstitialAd = interstAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad shows, so the same ad is never shown twice and
                        // the next onResume loads another.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Control continues only after the ad closes. goToNextScreen then uses
                        // proceedToNext to tell whether Continue or finish showed the ad.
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
     * Shows a loaded interstitial before leaving. Trace: the show callback nulls interstitialAd;
     * on dismiss, goToNextScreen sees proceedToNext false and calls finish again, which now finds
     * no ad and reaches super.finish.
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
     * Does not finish this screen, so it stays in the back stack behind AdLoadingActivity. When
     * proceedToNext is false, finish runs instead and may show an ad first.
     */
    private void goToNextScreen() {
        if (proceedToNext) {

            Intent adLoadingIntent = new Intent(ModLoaderActivity.this, AdLoadingActivity.class);
            adLoadingIntent.putExtra("hu9ym8b9eeyvnlbva", outputFileName);
            adLoadingIntent.putExtra("n1opyql", title);
            adLoadingIntent.putExtra("Fya6lywhm", variant);
            startActivity(adLoadingIntent);

        } else {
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
     * One item opens the consent form and the other opens the same resource URL in a browser.
     * Exceptions are swallowed, so a failure leaves the screen unchanged. Returns true for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.kr88gmj) {

            try {
                showConsentForm();
            } catch (Exception e) {
            }

        } else if (id == R.id.nzzfcpxcb) {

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

        setContentView(R.layout.xqiejcg);

        final SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when nothing is stored, so ads stay non-personalized until the user
        // picks personalized in the consent form.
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
        // The drawable name is the fixed prefix, then the variant, then "one"; for variant "7"
        // that is the prefix followed by "7one". getIdentifier returns 0 when no drawable has that
        // name.
        String imageName = "cpv6jw092ukoirq" + variant + "one";
        int imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        iconImage.setImageResource(imageId);

        TextView modTitle = findViewById(R.id.ybndsqo9maiypvgr);
        modTitle.setText(title);

        progressBar = findViewById(R.id.qcsyhdkl3ibkcflz7);
        percentText = findViewById(R.id.Ww6yh055adja);
        statusText = findViewById(R.id.Gspxyw78);
        continueButton = findViewById(R.id.pbdwqmnn7hl);
        // Continue stays hidden until the count reaches 100.
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.deib1mej4b);

        // Runs on a worker thread. It waits 1725 ms, then adds one to progress per step until 100,
        // sleeping nextInt(563) + 9, that is 9 to 571 ms, per step. The 100 steps average about
        // 290 ms each, roughly 29 s plus the first wait.
        Runnable runnable = new Runnable() {
            public void run() {
                SystemClock.sleep(1725);
                Random rand = new Random();

                // runs in background
                while (progress < 100) {
                    progress++;
                    SystemClock.sleep(rand.nextInt(563) + 1 + 8);
                    handler.post(new Runnable() {
                        public void run() {
                            // show the current percentage on the UI thread
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                // Handler runs posts in order, so this one comes after every per-step update and
                // the text ends at 100%. It then resets progress, shows the done status and
                // reveals Continue.
                handler.post(new Runnable() {
                    public void run() {
                        // show the finished state on the UI thread

                        percentText.setText("100%");
                        progress = 0;
                        statusText.setText(getString(R.string.xk1cohauhuwky50l));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);

                    }
                });

            }
        };

        // Returns the views to how they looked before Start and re-enables Start. It then sets
        // proceedToNext before showAd, so whichever path the ad takes leads to AdLoadingActivity.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);

                proceedToNext = true;
                showAd();
            }
        });

        // Start disables itself so only one counting thread runs at a time; only Continue enables
        // it again.
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.Fduh9pv5g));
                new Thread(runnable).start();

                // The asset path is "packages/", then the variant, then a string resource suffix.
                // MODE_PRIVATE replaces any existing file with that name. Bytes are copied in
                // 1024-byte chunks until read returns -1. Both streams close through
                // try-with-resources. On IOException the stack trace is printed and the count
                // still runs to the end.
                try (InputStream in = getAssets().open("packages/" + variant + getString(R.string.czrqhoj5xzf6cqoqp));
                     FileOutputStream dest = openFileOutput(outputFileName, MODE_PRIVATE)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        dest.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

    }


}
