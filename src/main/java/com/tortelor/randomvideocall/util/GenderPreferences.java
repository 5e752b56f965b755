package com.tortelor.randomvideocall.util;

import android.content.Context;

/** Keeps the chosen gender in the "selectgenderpref" preferences that SelectGenderActivity opens. */
public class GenderPreferences {
    public void saveGender(Context context, String gender) {
        // commit() blocks until written; a null gender removes the key.
        context.getSharedPreferences("selectgenderpref", Context.MODE_PRIVATE).edit().putString("gender", gender).commit();
    }
}
