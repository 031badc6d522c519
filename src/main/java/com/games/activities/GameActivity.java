package com.games.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.helper.BillingHelper;
import com.games.helper.ads.Admode;
import com.games.helper.fir.FIRLogHelper;
import com.games.utils.MyUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, the one Android starts. The helpers reach it through appActivity and post
 * their answers to the game's native code with runOnGLThread.
 */
public class GameActivity extends Cocos2dxActivity {
    public static GameActivity appActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: the helpers copy it when they are first used.
        appActivity = this;
        super.onCreate(savedInstanceState);
        BillingHelper.getInstance().init(this, MyUtil.getMaAp(""));
        openNotificationLink(getIntent());
    }

    /** singleTask: a notification tapped while the game runs arrives here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotificationLink(intent);
    }

    /**
     * MyFirebaseMessagingService puts the notification's link under "link" in the "bundle" extra.
     */
    private void openNotificationLink(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        String link = bundle.getString("link");
        if (link != null && link.length() > 0) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                Log.e("GameActivity", "No app opens " + link, e);
            }
        }
    }

    public void trackView(String screenName) {
        FIRLogHelper.logEvent("screen_view", "screen_name", screenName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BillingHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Admode.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        Admode.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Admode.getInstance().onDestroy();
        BillingHelper.getInstance().onDestroy();
        super.onDestroy();
    }
}
