/* Stand-in for the Google Mobile Ads SDK: the reward item a rewarded ad grants. */
package com.google.android.gms.ads.rewarded;

/**
 * RewardItem is a class with a public constructor here; in the SDK RewardItem is an interface.
 */
public class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    /** The reward type. */
    public String getType() {
        return type;
    }

    /** The reward amount. */
    public int getAmount() {
        return amount;
    }
}
