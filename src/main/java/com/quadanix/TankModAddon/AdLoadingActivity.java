/*
 * Shows a tank's image and title from three intent extras, runs a simulated progress count on a
 * background thread, and then offers a play button that shows an interstitial ad before opening
 * ModMenuActivity with the same extras. Ad requests are personalized or carry the "npa" extra
 * depending on a boolean in shared preferences, which the menu's consent form rewrites. onResume
 * loads an interstitial whenever none is held, and its load callback, on success or failure, then
 * loads the banner. launchGameAfterAd decides whether proceedAfterAd opens the next screen or
 * finishes. finish is overridden to show a held interstitial first, and a one-time rating dialog
 * appears once a stored timestamp has passed.
 */
package com.quadanix.TankModAddon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Random;

public class AdLoadingActivity extends AppCompatActivity {

    /**
     * Same file name and key as WelcomeActivity uses, so both screens read and write one stored
     * consent flag.
     */
    public static final String PREFS_NAME = "dc9qatlk2r";
    /**
     * The stored value is inverted: true means non-personalized ads.
     */
    private static final String CONSENT_KEY = "nnfoyc4aowztft7e";

    public static final String RATING_PREFS_NAME = "Ye2lei941unpgc";
    private static final String RATING_SHOWN_KEY = "Ev7o283ru";

    /**
     * Written by the loader thread and by click handlers, and read by runnables posted to the main
     * thread.
     */
    private int progress = 0;
    private final Handler handler = new Handler();
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private Button playButton;
    private Button startButton;

    private InterstitialAd interstitialAd;
    /**
     * Set only by the play button and cleared by finish, so proceedAfterAd can tell "start the mod
     * menu" from "close this screen".
     */
    private boolean launchGameAfterAd;
    private AdView bannerAdView;
    private boolean personalizedAds;
    private ConsentForm consentForm;

    String outputFileName;
    String tankTitle;
    String tankImageSuffix;

    private void saveConsentChoice(boolean personalized) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(CONSENT_KEY, !personalized).commit();
        // Set as onCreate sets it from the stored flag, so this screen's next ad requests follow
        // the new choice.
        personalizedAds = personalized;
    }

    /**
     * The form is shown only from onConsentFormLoaded, after load() has fetched it. If the privacy
     * URL is malformed, privacyUrl stays null and is passed to the builder as is.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.r1szjeygrjav));
        } catch (MalformedURLException e) {
            // Privacy URL is invalid
        }

        ConsentFormListener consentFormListener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Any status other than PERSONALIZED, including an unknown one, is stored as
                // non-personalized.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    saveConsentChoice(true);
                } else {
                    saveConsentChoice(false);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
            }
        };

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(consentFormListener)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // An "npa" value of "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner stays hidden until an ad has actually loaded.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }


    /**
     * With no interstitial held, control goes straight to proceedAfterAd, so the play flow never
     * waits on an ad.
     */
    private void showInterstitialAd() {
        bannerAdView.setVisibility(View.GONE);  // Hide banner ad
        if (interstitialAd != null) {
            interstitialAd.show(AdLoadingActivity.this);
        } else {
            proceedAfterAd();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Showing an ad clears the field, so coming back to this screen after an ad starts a fresh
        // load.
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
        InterstitialAd.load(this, getString(R.string.ov4baofm023), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows, so the same ad is never shown
                                // twice and finish falls through to super.finish next time.
                                interstitialAd = null;
                            }
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The ad is dropped and the flow continues as if it had been
                                // dismissed.
                                interstitialAd = null;
                                proceedAfterAd();
                            }

                        });
                        // The banner is loaded only after the interstitial attempt completes, on
                        // either success or failure.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void finish() {
        // Clearing the flag makes the ad's dismiss callback call finish again. Trace: an ad is
        // held, so finish shows it and onAdShowedFullScreenContent nulls the field; on dismissal,
        // proceedAfterAd calls finish, and the field is now null, so super.finish closes the
        // screen.
        launchGameAfterAd = false;
        // Hide banner ad
        bannerAdView.setVisibility(View.GONE);

        // Show interstitial ad if it's loaded
        if (interstitialAd != null) {
            interstitialAd.show(AdLoadingActivity.this);
        } else {
            super.finish();
        }
    }

    private void proceedAfterAd() {
        // Reached after an ad is dismissed or fails, or directly when no ad is held. The same
        // three extras are forwarded under their received keys.
        if (launchGameAfterAd){
            Intent intent = new Intent(AdLoadingActivity.this, ModMenuActivity.class);
            intent.putExtra("hu9ym8b9eeyvnlbva", outputFileName);
            intent.putExtra("n1opyql", tankTitle);
            intent.putExtra("Fya6lywhm", tankImageSuffix);
            startActivity(intent);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Exceptions from either action are swallowed, and true is returned for every item, known
        // or not.
        switch (id) {
            case R.id.kr88gmj:
                try {
                    showConsentForm();
                } catch (Exception e) {
                }
                break;
            case R.id.nzzfcpxcb:
                Uri uri = Uri.parse(getString(R.string.r1szjeygrjav));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h1v9r2qk5mbtapek);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as true, so ads stay non-personalized until a consent choice has
        // been stored.
        boolean nonPersonalized = prefs.getBoolean(CONSENT_KEY, true);
        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        bannerAdView = findViewById(R.id.bannerAdView);

        outputFileName = getIntent().getStringExtra("hu9ym8b9eeyvnlbva");
        tankTitle = getIntent().getStringExtra("n1opyql");
        tankImageSuffix = getIntent().getStringExtra("Fya6lywhm");

        ImageView tankImage = findViewById(R.id.X1gvxrz87umap);
        // Missing extras become the text "null" here. For example, suffix "7" gives
        // "cpv6jw092ukoirq7one".
        String imageName = "cpv6jw092ukoirq" + tankImageSuffix + "one";
        tankImage.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        TextView titleText = findViewById(R.id.ybndsqo9maiypvgr);
        titleText.setText(tankTitle);

        // Seconds since the epoch are compared with a string resource parsed as a long, so that
        // resource must hold only digits.
        long currentTimeStamp = System.currentTimeMillis() / 1000L;
        progressBar = findViewById(R.id.qcsyhdkl3ibkcflz7);
        percentText = findViewById(R.id.Ww6yh055adja);
        statusText = findViewById(R.id.Gspxyw78);
        playButton = findViewById(R.id.pbdwqmnn7hl);
        playButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.ywbvy2sl);

        // Ask For Rating
        if (currentTimeStamp > Long.parseLong(getString(R.string.rvonlcf8))){
            SharedPreferences preferences = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE);
            boolean dialogShown = preferences.getBoolean(RATING_SHOWN_KEY, false);
            // After this runs once, the flag below is set, even if building the dialog threw, so
            // the dialog is offered at most once per install.
            if (!dialogShown) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdLoadingActivity.this);

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.yvti9dqjp9cvduui, null);

                    final RatingBar ratingBar = view.findViewById(R.id.bjup6jqpw6cur);

                    builder.setCancelable(false);
                    builder.setTitle(getString(R.string.kgv0wso));
                    builder.setMessage(getString(R.string.Fpxxdkdaiox73lu));
                    builder.setPositiveButton(getString(R.string.Pyq2vhcv), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A rating under 4 shows only a toast. A rating of 4 or more opens the
                            // store app, falling back to the web store page if no app handles the
                            // market URI.
                            if (ratingBar.getRating() < 4) {
                                Toast.makeText(AdLoadingActivity.this, getString(R.string.o5gdmc7bk), Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            }
                        }
                    });

                    builder.setView(view);
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                preferences.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        // Loading Process
        final Runnable r = new Runnable() {
            public void run() {
                SystemClock.sleep(1524);
                while (progress < 100) {
                    Random rnd = new Random();
                    progress = progress + 1;
                    SystemClock.sleep(9 + rnd.nextInt(470) + 1);
                    handler.post(new Runnable() {
                        public void run() {
                            // Reads progress when it runs, so it may show a later value than the
                            // one current when it was posted.
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        percentText.setText("100%");
                        // Reset so a later press of the start button counts up from 0 again.
                        progress = 0;
                        statusText.setText(getString(R.string.Tpq60ypn8cghy));
                        progressBar.setVisibility(View.INVISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                // Set before showInterstitialAd, so the dismiss or failure callback opens the mod
                // menu instead of finishing.
                launchGameAfterAd = true;
                showInterstitialAd();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled while the count runs so a second thread can't be started. Only the play
                // button re-enables it.
                startButton.setEnabled(false);
                playButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.za2938bojqn));
                new Thread(r).start();
            }
        });
    }
}
