package com.quadanix.TankModAddon;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {

    // Holt die Zustimmung zu personalisierten Anzeigen ein, speichert sie und startet danach die MainActivity.
    // Das weitere Vorgehen hängt davon ab, wo der User liegt.

    private ConsentForm consentForm;
    /**
     * Public so other classes can open the same preferences file; renaming it or the key loses the
     * stored choice.
     */
    public static final String PREFS_NAME = "dc9qatlk2r";
    private static final String NON_PERSONALIZED_KEY = "nnfoyc4aowztft7e";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        // The status is queried on every launch; nothing saved earlier is reused here.
        requestConsentInfo();
    }

    // Fragt den aktuellen Consent-Status ab:
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String publisherId = getString(R.string.admob_publisher_id);
        consentInformation.requestConsentInfoUpdate(new String[]{publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());

                // Bedingung: Nun wird geprüft, wo der Nutzer dieser App liegt:
                if(consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // Nutzer im EWR oder Standort unbekannt: Entscheidung nach dem Consent-Status
                    switch (consentStatus) {
                        case PERSONALIZED:
                            // Wenn Consent Personalisiert ist, werden personalizedAds gewählt
                            saveConsentAndStart(true);
                            break;
                        case NON_PERSONALIZED:
                            // Wenn Consent nicht personalisiert ist, werden personalizedAds nicht gewählt
                            saveConsentAndStart(false);
                            break;
                        case UNKNOWN:
                            // Wenn Consent nicht bekannt ist, wird der Nutzer über die Consent Form gefragt
                            showConsentForm();
                            break;
                        default:
                            break;
                    }
                } else {
                    // Nutzer außerhalb des EWR: personalizedAds werden gewählt
                    saveConsentAndStart(true);
                }
            }

            // Every outcome, including failure, ends in saveConsentAndStart, so the app always
            // moves on to MainActivity.
            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // Da der Consent nicht festgestellt werden konnte, werden personalizedAds nicht gewählt.
                saveConsentAndStart(false);
            }
        });
    }

    // Lädt die consentForm und zeigt sie an, sobald sie geladen ist.
    private void showConsentForm() {
        // If the configured URL is malformed, the builder receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException ignored) {
            // privacyUrl bleibt null
        }

        // Kept in a field so the load callback can call show() on it.
        consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
                // Consent Form wird angezeigt
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Every status other than PERSONALIZED, including UNKNOWN, leads to
                // non-personalized ads.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    // personalizedAds wird gewählt
                    saveConsentAndStart(true);
                } else {
                    // personalizedAds wird nicht gewählt
                    saveConsentAndStart(false);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Da der Consent nicht festgestellt werden konnte, werden personalizedAds nicht gewählt.
                saveConsentAndStart(false);
            }
        })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; the form is shown only from onConsentFormLoaded, once loading
        // has finished.
        consentForm.load();
    }

    // Speichert, ob nur nicht personalisierte Anzeigen gezeigt werden sollen, und startet die MainActivity
    private void saveConsentAndStart(boolean personalizedAdsSelected) {
        // The stored flag is inverted: true means only non-personalized ads may be shown. commit()
        // writes synchronously, so the value is on disk before MainActivity starts.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(NON_PERSONALIZED_KEY, !personalizedAdsSelected).commit();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here keeps the back button from returning to the consent screen.
        finish();
    }
}
