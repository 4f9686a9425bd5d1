// Stand-in for the Google Mobile Ads SDK's LoadAdError (the SDK is not served).
package com.google.android.gms.ads;

/**
 * Adds nothing to AdError here, unlike the SDK's, which adds getResponseInfo.
 */
public class LoadAdError extends AdError {
}
