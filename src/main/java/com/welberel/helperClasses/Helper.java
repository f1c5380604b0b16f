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
        int dur = longDur ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context, text, dur).show();
    }

    public static Boolean getBoolFromString(String s){
        // "1" gives true and any other integer gives false. Non-numeric input throws
        // NumberFormatException.
        return Integer.parseInt(s) == 1;
    }
}
