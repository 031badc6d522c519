/*
 * Registers Firebase Realtime Database listeners on config, event and gift-code nodes and bridges
 * their parsed values into native code. Listener callbacks hand each snapshot to FIRDBPasser,
 * which calls the java* methods on the lazily created singleton. Each of those methods wraps the
 * matching native method in a Runnable given to GameActivity.appActivity.runOnGLThread.
 * getConfigAds and getEventData share mQuery and mListener, so only the most recently registered
 * of their game_config listeners stays attached. postDataPlay writes the other way, from a
 * delimited string into data_play.
 */
package com.games.helper.fir;

import com.games.activities.GameActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class FIRDatabaseHelper {

    /**
     * Created on the first getInstance call and reused afterwards; the native methods are instance
     * methods, so every native call goes through this object.
     */
    static FIRDatabaseHelper mInstance;
    public static FIRDatabaseHelper getInstance(){
        if(mInstance == null){
            mInstance = new FIRDatabaseHelper();
        }
        return mInstance;
    }
    /**
     * The game_config query and listener registered most recently by getConfigAds or getEventData;
     * each of those methods detaches the previous pair before adding its own.
     */
    static Query mQuery;
    static ValueEventListener mListener;
    public  static  void getConfigAds(){

        final FirebaseDatabase database = FirebaseDatabase.getInstance();

        if(mQuery != null && mListener != null){
            mQuery.removeEventListener(mListener);
            mListener = null;
        }
        mQuery = database.getReference("game_config").child("android");
        // addValueEventListener returns the listener it was given, which is kept so a later call
        // can detach it. The callback fires once with the current value and again on every change.
        mListener =  mQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                FIRDBPasser.getIdxAdsShow(dataSnapshot);

            }



            // Read errors such as a permission denial are ignored, so native code simply receives
            // no update.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // This listener is not stored in mQuery or mListener, so the removal above never detaches
        // it, and each call to getConfigAds attaches another one on Data_config_play/config.
        DatabaseReference myRef = database.getReference("Data_config_play").child("config");

        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                FIRDBPasser.getDataConfigPlay(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * Shares mQuery and mListener with getConfigAds: calling this after getConfigAds detaches the
     * game_config/android listener and leaves only the Event one.
     */
    public  static void getEventData(){
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        if(mQuery != null && mListener != null){
            mQuery.removeEventListener(mListener);
            mListener = null;
        }
        mQuery =  database.getReference("game_config").child("Event");
        mListener =  mQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                FIRDBPasser.getEventData(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    /**
     * Attaches an untracked listener on gift_code/android; repeated calls add more listeners, and
     * each listener forwards every code again on each change.
     */
    public  static void getGiftCode()
    {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("gift_code").child("android");

        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                FIRDBPasser.getGiftCodeData(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * These methods have native bodies; Java reaches them only through the Runnables in the java*
     * wrappers below.
     */
    public  native void onConfigAds(String link_more_game, String s_step_show_ad, String s_link_data, long i_num_gift, long i_dt_gift, long i_dt_next_full, long i_num_over, long i_version_app, long i_show_gift, long i_gift_evc, String s_gift_code, long i_show_online_play);
    public  native void onconfigPlay(long k_sub_blood, long k_sub_defense, long k_time_boss_fire, long k_blood, long k_defense, long k_attack);
    public  native void ongetlinkHero(int idx, String urlBoss, String urlHero);
    public  native void ongetlinkLevel(int idx, String urllv);
    public  native void onEvent(String s_event_title_en, String s_event_title_vi, String s_time, String s_des_en, String s_des_vi, String s_url);

    public  native void addGiftCode(String code, long is_show, long gold, long gem, long item_type, long item_val, long card_type, long card_val, long hero_unlock);

    /**
     * When no activity is set, the update is dropped.
     */
    public  void javaonConfiggame(final String link_more_game, final String s_step_show_ad, final String s_link_data, final long i_num_gift, final long i_dt_gift, final long i_dt_next_full, final long i_num_over, final long i_version_app, final long i_show_gift, final long i_gift_evc, final String s_gift_code, final long i_show_online_play) {
        try {
            if (GameActivity.appActivity != null) {
                // Parameters are final so this anonymous Runnable can capture them; the native
                // call is made when runOnGLThread runs it, not directly inside the Firebase
                // callback.
                GameActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onConfigAds(link_more_game, s_step_show_ad, s_link_data, i_num_gift, i_dt_gift, i_dt_next_full, i_num_over, i_version_app, i_show_gift, i_gift_evc, s_gift_code, i_show_online_play);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Follows the same pattern as javaonConfiggame: without an activity the tuning values are
     * dropped, otherwise onconfigPlay is handed to runOnGLThread.
     */
    public  void javaonconfigPlay(final long k_sub_blood, final long k_sub_defense, final long k_time_boss_fire, final long k_blood, final long k_defense, final long k_attack) {
        try {
            if (GameActivity.appActivity != null) {
                GameActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onconfigPlay(k_sub_blood, k_sub_defense, k_time_boss_fire, k_blood, k_defense, k_attack);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Strings that were missing in the event snapshot arrive here as null and are passed on
     * unchanged.
     */
    public  void javaonEvent(final String s_event_title_en, final String s_event_title_vi, final String s_time, final String s_des_en, final String s_des_vi, final String s_url) {
        try {
            if (GameActivity.appActivity != null) {
                GameActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onEvent(s_event_title_en, s_event_title_vi, s_time,s_des_en, s_des_vi, s_url);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public  void javaongetlinkhero(final int idx, final String urlBoss, final String urlHero) {
        try {
            if (GameActivity.appActivity != null) {
                GameActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ongetlinkHero(idx, urlBoss, urlHero);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * idx runs from 0 to 69 for keys level01 to level70; urllv may be null when a key is absent.
     */
    public  void javaongetlinkLevel(final int idx, final String urllv) {
        try {
            if (GameActivity.appActivity != null) {
                GameActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ongetlinkLevel(idx, urllv);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public  void javaaddGiftCode(final String code, final long is_show, final long gold, final long gem, final long item_type, final long item_val, final long card_type, final long card_val, final long hero_unlock) {
        try {
            if (GameActivity.appActivity != null) {
                GameActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        addGiftCode(code, is_show, gold, gem, item_type, item_val, card_type, card_val, hero_unlock);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits data on ';' and writes each part under data_play/<userId>/l<i>; for example, "a;b;c"
     * writes l0=a, l1=b and l2=c. String.split drops trailing empty parts, so "a;b;" writes only
     * l0 and l1. Keys left from an earlier, longer write stay in place. data must be non-null.
     */
    public static void postDataPlay(String userId, String data) {

        String[] items  = data.split(";");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("data_play");
        for (int i = 0; i < items.length ; i++) {

            String key = String.format("l%d",i);
            myRef.child(userId).child(key).setValue(items[i]);

        }
    }
}
