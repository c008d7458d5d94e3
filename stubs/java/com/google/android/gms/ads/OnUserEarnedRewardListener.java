/* Stand-in for the Google Mobile Ads SDK: the listener that receives a rewarded ad's reward. */
package com.google.android.gms.ads;

import q2.b_2;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(b_2 reward);
}
