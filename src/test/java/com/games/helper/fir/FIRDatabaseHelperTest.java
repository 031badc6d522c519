/*
 * Checks the Firebase helpers under Robolectric: each test writes nodes through FirebaseDatabase,
 * calls one FIRDatabaseHelper or FIRLogHelper method, then compares the native calls recorded in
 * NativeSide.calls, or the lines logged under the FirebaseAnalytics tag, with what the game should
 * receive. startGame runs before every test so the activity exists and earlier calls are cleared.
 * heard drains the main looper before it filters, so any work queued there has run before a
 * comparison is made.
 */
package com.games.helper.fir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.games.NativeSide;
import com.games.activities.GameActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeSide.Billing.class, NativeSide.Ads.class, NativeSide.Database.class})
public class FIRDatabaseHelperTest {
    // Tests write their nodes through this instance before calling the helper, and the assertions
    // then expect the helper to report those values.
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private GameActivity activity;

    // Launching the activity and then clearing the recorded calls leaves only the calls a test
    // itself causes.
    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        NativeSide.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The native calls of that name heard since the last call, in order. */
    private static List<String> heard(String name) {
        // Draining first lets queued callbacks add their calls before the filter runs.
        idle();
        // Matching name plus a space keeps one name from catching another that merely starts with
        // it; "onConfigAds" would not take "onConfigAdsX ...".
        List<String> calls = NativeSide.calls.stream().filter(c -> c.startsWith(name + " ")).collect(Collectors.toList());
        // Removing what was returned means the next heard for the same name sees only newer calls,
        // which is how the test counts each update separately.
        NativeSide.calls.removeAll(calls);
        return calls;
    }

    // Arguments must alternate key and value: an odd count overruns the array, a non-String key
    // fails the cast, and a repeated key keeps its last value.
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A whole game_config/android node. */
    private static Map<String, Object> androidConfig() {
        // A new map on every call, so a test can strip keys from its own copy and still write a
        // complete node again later.
        return map("step_show_ads", "1,3", "link_data", "http://data", "count_show_gift_day", 5,
                "delta_time_show_gift", 30, "delta_time_show_full", 60, "count_gameover_showads", 3, "version_app", 12,
                "link_more_game", "http://more", "gift_code_isshow", 1, "gif_code_rcv", 2, "gift_code", "GIFT",
                "is_play_online", 1, "k_sub_blood", 7, "k_sub_defense", 8, "k_time_boss_fire", 9, "k_blood", 10,
                "k_defense", 11, "k_attack", 12);
    }

    private DatabaseReference ref(String parent, String child) {
        return database.getReference(parent).child(child);
    }

    @Test
    public void gameConfigIsHeardNowAndOnEveryChange() {
        Map<String, Object> android = androidConfig();
        ref("game_config", "android").setValue(android);
        Map<String, Object> play = new HashMap<>();
        List<String> heroes = new ArrayList<>();
        List<String> levels = new ArrayList<>();
        // 70 levels and 7 bosses and heroes; keys are 1-based and zero-padded ("level03"), while
        // the expected indexes are 0-based, so i = 3 is expected as "ongetlinkLevel 2 lv3" and i =
        // 1 as "ongetlinkHero 0 b1 h1".
        for (int i = 1; i <= 70; i++) {
            if (i <= 7) {
                play.put("boss" + i, "b" + i);
                play.put("hero" + i, "h" + i);
                heroes.add("ongetlinkHero " + (i - 1) + " b" + i + " h" + i);
            }
            play.put(String.format("level%02d", i), "lv" + i);
            levels.add("ongetlinkLevel " + (i - 1) + " lv" + i);
        }
        ref("Data_config_play", "config").setValue(play);

        FIRDatabaseHelper.getConfigAds();

        // Fields arrive in this order: more-game link, step_show_ads, link_data, gift count, both
        // delta times multiplied by 1000 (30 becomes 30000), game-over count, version, gift-code
        // flags, code and the online flag.
        assertEquals(Arrays.asList("onConfigAds http://more 1,3 http://data 5 30000 60000 3 12 1 2 GIFT 1"), heard("onConfigAds"));
        // The six k_ values in order: sub blood, sub defense, boss fire time, blood, defense,
        // attack.
        assertEquals(Arrays.asList("onconfigPlay 7 8 9 10 11 12"), heard("onconfigPlay"));
        assertEquals(heroes, heard("ongetlinkHero"));
        assertEquals(levels, heard("ongetlinkLevel"));

        // a missing link_data is passed as empty
        android.remove("link_data");
        ref("game_config", "android").setValue(android);
        // The empty link leaves two spaces between "1,3" and "5", and the play config is still
        // sent once per update.
        assertEquals(Arrays.asList("onConfigAds http://more 1,3  5 30000 60000 3 12 1 2 GIFT 1"), heard("onConfigAds"));
        assertEquals(1, heard("onconfigPlay").size());

        // a missing number drops the whole update
        android.remove("count_show_gift_day");
        ref("game_config", "android").setValue(android);
        // Without count_show_gift_day, neither onConfigAds nor onconfigPlay is sent for this
        // write.
        assertEquals(0, heard("onConfigAds").size() + heard("onconfigPlay").size());

        // getEventData takes over the config listener's place
        FIRDatabaseHelper.getEventData();
        ref("game_config", "android").setValue(androidConfig());
        // After getEventData, writing a complete android node again produces no onConfigAds.
        assertEquals(0, heard("onConfigAds").size());
    }

    @Test
    public void eventIsHeard() {
        // Sent in this order: English title, Vietnamese title, time, English text, Vietnamese
        // text, url.
        ref("game_config", "Event").setValue(map("Title_EN", "Sale", "Title_VN", "Giam gia", "Time", "1-7",
                "Des_EN", "Half price", "Des_VN", "Nua gia", "url", "http://event"));
        FIRDatabaseHelper.getEventData();
        assertEquals(Arrays.asList("onEvent Sale Giam gia 1-7 Half price Nua gia http://event"), heard("onEvent"));
    }

    @Test
    public void giftCodesAreSentOnePerChild() {
        ref("gift_code", "android").setValue(map(
                "c1", map("code", "FREE", "is_show", 1, "gold", 100, "gem", 2, "item_type", 3, "item_val", 4,
                        "card_type", 5, "card_val", 6, "hero_unlock", 0),
                "c2", map("code", "GEMS", "is_show", 0, "gold", 0, "gem", 50, "item_type", 0, "item_val", 0,
                        "card_type", 0, "card_val", 0, "hero_unlock", 2)));
        FIRDatabaseHelper.getGiftCode();
        List<String> codes = heard("addGiftCode");
        // The sort keeps the assertion independent of the order in which the children are
        // reported.
        codes.sort(null);
        // Each code is sent as: code, is_show, gold, gem, item type and value, card type and
        // value, hero unlock.
        assertEquals(Arrays.asList("addGiftCode FREE 1 100 2 3 4 5 6 0", "addGiftCode GEMS 0 0 50 0 0 0 0 2"), codes);
    }

    @Test
    public void playDataIsWrittenUnderTheUser() {
        // The ';'-separated string is expected back as numbered children, "12;abc" becoming l0 =
        // 12 and l1 = abc under data_play/user7.
        FIRDatabaseHelper.postDataPlay("user7", "12;abc");
        // A one-element array lets the anonymous listener store what it reads.
        Object[] value = new Object[1];
        ref("data_play", "user7").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Draining the looper delivers the listener's first snapshot before the value is checked.
        idle();
        assertEquals(map("l0", "12", "l1", "abc"), value[0]);
    }

    @Test
    public void analyticsEventsAndUserPropertyAreLogged() {
        activity.trackView("Shop");
        FIRLogHelper.logEvent("win", 3);
        FIRLogHelper.logEvent("buy", "sword");
        FIRLogHelper.logEventSelectContent("hero", "h1");
        FIRLogHelper.logEventSelectContent("hero", "h2", "gold");
        FIRLogHelper.logEventLevelUp(4, "knight");
        FIRLogHelper.setUserPropertyString("vip", "yes");
        // Only the message text of each FirebaseAnalytics line is compared, in the order the calls
        // were made.
        List<String> logged = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
        // Both logEvent overloads put their argument under "value", and trackView logs a
        // screen_view event.
        assertEquals(Arrays.asList("logEvent screen_view {screen_name=Shop}", "logEvent win {value=3}",
                "logEvent buy {value=sword}", "logEvent select_content {content_type=hero, item_id=h1}",
                "logEvent select_content {content_type=hero, item_id=h2, value=gold}",
                "logEvent level_up {character=knight, level=4}", "setUserProperty vip=yes"), logged);
    }
}
