/*
 * Reads and writes three single values, a boolean flag, a colour int and a position int, each in
 * its own private SharedPreferences file named VALUE, COLOR or ID. Each call gets the preferences
 * from the stored Context again and writes with apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.jalveza.vidfliptrimmmer.dataclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class SharePrefernceClass {
    SharedPreferences bool_prevalue, pref_color, pref_color_pos;
    SharedPreferences.Editor bool_value, colorvalue, defaultvalue;
    boolean firsttime;
    public int value;
    public static final String VALUE = "VALUE";
    public static final String ID = "ID";
    public static final String COLOR = "COLOR";

    Context context;

    public SharePrefernceClass(Context context) {

        this.context = context;

    }

    public boolean getBoolValue() {
        bool_prevalue = context.getSharedPreferences(VALUE, Context.MODE_PRIVATE);
        return bool_prevalue.getBoolean("value", false);
    }

    public void editBoolValue(boolean b) {

        bool_prevalue = context.getSharedPreferences(VALUE, Context.MODE_PRIVATE);
        bool_value = bool_prevalue.edit();
        // Reads the previous flag into firsttime before the new one is stored.
        firsttime = bool_prevalue.getBoolean("value", false);
        bool_value.putBoolean("value", b);
        bool_value.apply();
    }

    public int getcolorvalue() {

        pref_color = context.getSharedPreferences(COLOR, Context.MODE_PRIVATE);
        // Falls back to rgb(244, 0, 0) until editcolor has stored a colour.
        return pref_color.getInt("color", Color.rgb(244, 0, 0));
    }

    public void editcolor(int b) {

        pref_color = context.getSharedPreferences(COLOR, Context.MODE_PRIVATE);
        colorvalue = pref_color.edit();
        // value takes the previous colour before the new one is put, so after this call it holds
        // the old setting, not b.
        value = pref_color.getInt("color", Color.rgb(244, 0, 0));

        colorvalue.putInt("color", b);
        colorvalue.apply();
    }

    public void editColorPostion(int position) {

        pref_color_pos = context.getSharedPreferences(ID, Context.MODE_PRIVATE);
        defaultvalue = pref_color_pos.edit();
        // Here value takes the previous position (0 if none was saved), in the same field
        // editcolor also uses.
        value = pref_color_pos.getInt("id", 0);

        defaultvalue.putInt("id", position);
        defaultvalue.apply();
    }

}
