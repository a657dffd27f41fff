// Stand-in for Mobile Ads' RewardItem: the (empty) reward a shown stand-in rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
