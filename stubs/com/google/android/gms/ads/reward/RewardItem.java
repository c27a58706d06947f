// Stand-in for the ad service's RewardItem (Play services ads is not served).
package com.google.android.gms.ads.reward;

/**
 * Lacks the library's getType and getAmount.
 */
public interface RewardItem {
}
