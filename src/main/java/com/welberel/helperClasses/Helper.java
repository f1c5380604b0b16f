/*
 * Static helpers for showing toasts and parsing flag strings.
 */
package com.welberel.helperClasses;

import android.content.Context;
import android.widget.Toast;

public class Helper {
    private Helper() {}

    //Shows the text as a toast, with a long or short duration
    public static void displayText(String text, Context context, boolean longDur){
        // 1 and 0 match Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
        int dur = longDur ? 1 : 0;
        Toast.makeText(context, text, dur).show();
    }

    public static Boolean getBoolFromString(String s){
        // "1" gives true and any other integer gives false. Non-numeric input throws
        // NumberFormatException.
        return Integer.parseInt(s) == 1 ? true : false;
    }
}
