// Stand-in for the Google Mobile Ads SDK's AdMob adapter, which is not served: it only names the
// network whose extras bundle an AdRequest carries.
package com.google.ads.mediation.admob;

/**
 * This class is empty, while the SDK's AdMobAdapter is a working mediation adapter.
 */
public class AdMobAdapter {
}
