package com.games.helper.fir;

import com.games.activities.GameActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

/**
 * Registers realtime database listeners and relays the parsed values to native methods on the
 * game's GL thread.
 */
public class FIRDatabaseHelper {

    static FIRDatabaseHelper mInstance;
    /**
     * Created lazily on the first call. The relay methods always go through this one instance.
     */
    public static FIRDatabaseHelper getInstance(){
        if(mInstance == null){
            mInstance = new FIRDatabaseHelper();
        }
        return mInstance;
    }
    /**
     * getConfigAds and getEventData share these fields. Each one removes the listener the other
     * left, so at most one of game_config/android and game_config/Event is watched through them.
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
        // Fires once with the current value and again on every change.
        mListener =  mQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                FIRDBPasser.getIdxAdsShow(dataSnapshot);

            }



            // Errors such as denied access are ignored, and the listener is not re-added.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference  myRef2 = database2.getReference("Data_config_play").child("config");

        // This listener is never removed. Each call to getConfigAds adds another one, so every
        // change is parsed once per call.
        myRef2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                FIRDBPasser.getDataConfigPlay(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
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
    public  static void getGiftCode()
    {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("gift_code").child("android");

        // Listeners here also accumulate, one per call to getGiftCode.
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
     * Implemented in native code. Names and parameter types must match the native side, so
     * changing a signature means changing both sides.
     */
    public  native void onConfigAds(String s, String listFull, String sLinkData, long txt_share, long sTimeGift, long next_index_show_interstitial, long dfull,long announcer,long showgift, long evc, String sGiftCode, long s_online_play);
    public  native void onconfigPlay(long k_sub_blood, long k_sub_defense, long k_time_boss_fire, long kb, long kde, long katt);
    public  native void ongetlinkHero(int i , String string, String string2);
    public  native void ongetlinkLevel(int i , String string);
    public  native void onEvent(String s_event_title_en, String s_event_title_vi, String s_time, String s_des_en, String s_des_vi, String s_url);

    public  native void addGiftCode(String code, long is_show, long gold, long gem, long item_type, long item_val, long card_type, long card_val, long hero_unlock);

    /**
     * The parameter names differ from those of onConfigAds. Values are passed by position, with
     * link_more_game first. When no activity is set, the update is dropped.
     */
    public  void javeonConfiggame(final String link_more_game,final String listFull, final String sLinkData,final long txt_share, final long dtTimeForGift, final long dtNextfull,  final long num_over, final long dfull, final long showGC, final long evc, final String s, final long show_online) {
        try {
            if (GameActivity.appActivity != null) {
                // Database callbacks arrive on the Android main thread, so the native handlers are
                // posted to run on the GL thread instead.
                GameActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onConfigAds(link_more_game,listFull, sLinkData, txt_share ,dtTimeForGift,dtNextfull,num_over,dfull,showGC, evc, s, show_online);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public  void javaonconfigPlay(final long k_sub_blood, final long k_sub_defense, final long k_time_boss_fire, final long kb,final long kde, final long katt) {
        try {
            if (GameActivity.appActivity != null) {
                GameActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onconfigPlay(k_sub_blood, k_sub_defense, k_time_boss_fire, kb, kde, katt);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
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
    public  void javeongetlinkhero(final int idx, final String urlBoss, final String urlHero) {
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
    public  void javeongetlinkLevel(final int idx, final String urllv) {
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
    public  void javeaddGiftCode(final String code, final long is_show, final long gold, final long gem, final long item_type, final long item_val, final long card_type, final long card_val, final long hero_unlock) {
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

    public static void postDataPlay(String USERID, String data) {

        // split drops trailing empty pieces, so "a;b;;" writes only l0="a" and l1="b". An empty
        // data string still writes l0="". Keys left by a longer earlier post are not cleared.
        String[] items  = data.split(";");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference("data_play");
        for (int i = 0; i < items.length ; i++) {

            String key = String.format("l%d",i);
            // Each piece is a separate write, not one atomic update.
            myRef.child(USERID).child(key).setValue(items[i]);

        }
    }
}
