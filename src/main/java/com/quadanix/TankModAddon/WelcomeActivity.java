/*
 * Shows the tank image and title from the same three intent extras, plus a two-step agree and
 * continue button pair. Continue opens ModLoaderActivity, passing the extras on. The menu offers
 * the same consent form and privacy link as AdLoadingActivity, writing the consent flag to the
 * same preferences file and key, which that screen reads in onCreate.
 */
package com.quadanix.TankModAddon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Must match AdLoadingActivity's name and key, or the consent choice made here would not reach
     * its ad requests.
     */
    public static final String PREFS_NAME = "dc9qatlk2r";
    private static final String CONSENT_KEY = "nnfoyc4aowztft7e";

    private ConsentForm consentForm;
    private Button agreeButton;
    private Button continueButton;
    String outputFileName;
    String tankTitle;
    String tankImageSuffix;

    /**
     * Stores the inverse, so true means non-personalized. Nothing on this screen reads it back.
     */
    private void saveConsentChoice(boolean personalized) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(CONSENT_KEY, !personalized).commit();
    }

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
                // consentForm is assigned before load() is called, so the field is set by the time
                // this callback runs.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Any non-PERSONALIZED outcome is saved as non-personalized.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gfxqlaybiqo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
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
        setContentView(R.layout.dnv28rhilg8rtcq);

        outputFileName = getIntent().getStringExtra("hu9ym8b9eeyvnlbva");
        tankTitle = getIntent().getStringExtra("n1opyql");
        tankImageSuffix = getIntent().getStringExtra("Fya6lywhm");

        agreeButton = findViewById(R.id.lyjliaosjxs1io);
        continueButton = findViewById(R.id.eke8mb20b);

        ImageView tankImage = findViewById(R.id.X1gvxrz87umap);
        // A missing suffix extra becomes the text "null" in this resource name.
        String imageName = "cpv6jw092ukoirq" + tankImageSuffix + "one";
        tankImage.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        TextView titleText = findViewById(R.id.ybndsqo9maiypvgr);
        titleText.setText(tankTitle);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These sleeps run on the main thread and block it for 431 ms in total. The screen
                // is redrawn only after the handler returns, so only the final state, agree gone
                // and continue visible, is seen.
                agreeButton.setEnabled(false);
                SystemClock.sleep(77);
                agreeButton.setVisibility(View.INVISIBLE);
                SystemClock.sleep(77);
                SystemClock.sleep(277);
                agreeButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agree step is restored before leaving, so returning to this screen starts
                // from the first button again.
                continueButton.setVisibility(View.GONE);
                agreeButton.setVisibility(View.VISIBLE);
                agreeButton.setEnabled(true);
                Intent intent = new Intent(WelcomeActivity.this, ModLoaderActivity.class);
                intent.putExtra("hu9ym8b9eeyvnlbva", outputFileName);
                intent.putExtra("n1opyql", tankTitle);
                intent.putExtra("Fya6lywhm", tankImageSuffix);
                startActivity(intent);
            }
        });
    }
}
