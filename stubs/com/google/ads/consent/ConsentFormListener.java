// Stand-in for the Consent SDK's form listener (the SDK is not served).
package com.google.ads.consent;

/**
 * The SDK gives these methods empty bodies; here each one is abstract.
 */
public abstract class ConsentFormListener {
    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormOpened();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String reason);
}
