/*
 * Unpacks Firebase Realtime Database snapshots into flat values and forwards them to native code
 * through FIRDatabaseHelper. Each static method takes the snapshot a FIRDatabaseHelper listener
 * receives, casts its value to a map, reads fixed keys and calls one or more java* methods on the
 * helper singleton. Every method does nothing for a null snapshot or a null value. Any cast or
 * unboxing failure is caught and printed, so a malformed node is dropped rather than crashing the
 * listener.
 */
package com.games.helper.fir;

import com.google.firebase.database.DataSnapshot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FIRDBPasser {

    /**
     * Reads the game_config/android node. All keys are read before either helper call, so one
     * missing or non-Long numeric key throws on unboxing, and neither the ads config nor the play
     * config is forwarded. String keys may be missing and then arrive as null, except link_data,
     * which is replaced below.
     */
    public static void     getIdxAdsShow(DataSnapshot dataSnapshot){

        if(dataSnapshot != null) {
            try {
                HashMap<String,Object> msgs = (HashMap<String, Object>) dataSnapshot.getValue();
                if (msgs != null) {

                    String s_step_show_ad = (String) msgs.get("step_show_ads");
                    String s_link_data = (String) msgs.get("link_data");
                    long i_num_gift = (long) msgs.get("count_show_gift_day");
                    long i_dt_gift = (long) msgs.get("delta_time_show_gift");
                    long i_dt_next_full = (long) msgs.get("delta_time_show_full");
                    long i_num_over = (long) msgs.get("count_gameover_showads");

                    long i_version_app  =  (long) msgs.get("version_app");
                    String link_more_game = (String) msgs.get("link_more_game");

                    // seconds to milliseconds
                    i_dt_gift *= 1000;
                    // Both intervals are forwarded in milliseconds; for example, a stored
                    // delta_time_show_gift of 30 reaches native code as 30000.
                    i_dt_next_full *= 1000;

                    // A missing link_data is passed as an empty string, so it never reaches native
                    // code as null.
                    if (s_link_data == null) s_link_data = "";

                    long i_show_gift = (long) msgs.get("gift_code_isshow");
                    long i_gift_evc = (long) msgs.get("gif_code_rcv");
                    String s_gift_code = (String) msgs.get("gift_code");

                    long i_show_online_play = (long) msgs.get("is_play_online");

                    long k_sub_blood = (long) msgs.get("k_sub_blood");
                    long k_sub_defense = (long) msgs.get("k_sub_defense");
                    long k_time_boss_fire = (long) msgs.get("k_time_boss_fire");
                    long k_blood = (long) msgs.get("k_blood");
                    long k_defense = (long) msgs.get("k_defense");
                    long k_attack = (long) msgs.get("k_attack");

                    FIRDatabaseHelper.getInstance().javaonConfiggame(link_more_game,s_step_show_ad, s_link_data, i_num_gift, i_dt_gift, i_dt_next_full, i_num_over, i_version_app, i_show_gift, i_gift_evc, s_gift_code, i_show_online_play);
                    FIRDatabaseHelper.getInstance().javaonconfigPlay(k_sub_blood, k_sub_defense, k_time_boss_fire, k_blood, k_defense, k_attack);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Reads the Data_config_play/config node. Missing keys cast to null without throwing, so
     * native code may receive a null URL for any index. Boss and hero keys are unpadded, while
     * level keys are zero-padded to two digits.
     */
    public static void     getDataConfigPlay(DataSnapshot dataSnapshot){

        if(dataSnapshot != null) {
            try {
                HashMap<String,Object> msgs = (HashMap<String, Object>) dataSnapshot.getValue();
                if (msgs != null) {

                    String url;
                    for(int i = 0 ; i < 7;++i) {
                        // Index i pairs boss(i+1) with hero(i+1): i = 0 reads boss1 and hero1, and
                        // i = 6 reads boss7 and hero7.
                        url = (String) msgs.get(String.format("boss%d",i+1));
                        String url2 = (String) msgs.get(String.format("hero%d",i+1));
                        FIRDatabaseHelper.getInstance().javaongetlinkhero(i,url, url2);
                    }

                    for(int i = 0 ; i < 70;++i){
                        // %02d gives level01 for i = 0 and level70 for i = 69; native code
                        // receives the zero-based i.
                        url = (String) msgs.get(String.format("level%02d",i+1));
                        FIRDatabaseHelper.getInstance().javaongetlinkLevel(i,url);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    public static void     getEventData(DataSnapshot dataSnapshot){

        if(dataSnapshot != null) {
            try {
                HashMap<String,Object> msgs = (HashMap<String, Object>) dataSnapshot.getValue();
                if (msgs != null) {

                    String s_event_title_en = (String) msgs.get("Title_EN");
                    String s_event_title_vi = (String) msgs.get("Title_VN");
                    String s_time = (String) msgs.get("Time");
                    String s_des_en = (String) msgs.get("Des_EN");
                    String s_des_vi = (String) msgs.get("Des_VN");
                    String s_url = (String) msgs.get("url");
                    FIRDatabaseHelper.getInstance().javaonEvent(s_event_title_en, s_event_title_vi, s_time, s_des_en, s_des_vi, s_url);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Children are forwarded one at a time. If a child is not a map or lacks a numeric field, the
     * exception ends the loop: codes already forwarded stay forwarded, and the remaining ones are
     * skipped for this snapshot.
     */
    public static void     getGiftCodeData(DataSnapshot dataSnapshot){

        if(dataSnapshot != null) {
            try {
                HashMap<String,Object> msgs = (HashMap<String, Object>) dataSnapshot.getValue();
                if (msgs != null) {

                    // Each child is one gift code. Map iteration
                    // order is not defined, so codes reach native code in no fixed order.
                    Iterator it = msgs.entrySet().iterator();
                    while (it.hasNext()) {

                        Map.Entry pairs = (Map.Entry) it.next();
                        HashMap<String,Object> value = (HashMap<String, Object>) pairs.getValue();

                        String code = (String) value.get("code");
                        long is_show = (long) value.get("is_show");
                        long gold = (long) value.get("gold");
                        long gem = (long) value.get("gem");
                        long item_type = (long) value.get("item_type");
                        long item_val = (long) value.get("item_val");
                        long card_type = (long) value.get("card_type");
                        long card_val = (long) value.get("card_val");
                        long hero_unlock = (long) value.get("hero_unlock");

                        FIRDatabaseHelper.getInstance().javaaddGiftCode(code, is_show, gold, gem, item_type, item_val, card_type, card_val, hero_unlock);
                    }



                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


}
