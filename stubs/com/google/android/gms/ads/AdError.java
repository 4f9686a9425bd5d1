// Stand-in for the Google Mobile Ads SDK's AdError (the SDK is not served).
package com.google.android.gms.ads;

/**
 * The SDK's AdError carries a code, domain and message; this has none.
 */
public class AdError {
}
