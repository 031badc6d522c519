/*
 * Stand-in for Facebook Audience Network's RewardedVideoAdListener: adds the video's completion and
 * close.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
