/*
 * Shows the intro layout and reacts only to its done button, whose click records completion in the
 * app-wide preferences, starts gender selection and closes the intro.
 */
package com.tortelor.randomvideocall.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tortelor.randomvideocall.R;
import com.tortelor.randomvideocall.SelectGenderActivity;
import com.tortelor.randomvideocall.app.AppController;

/**
 * First-run intro. Finishing it stores "introkey" = 1, so the splash skips it from then on, and
 * opens gender selection.
 */
public class MyIntro extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes at once, before the next screen starts, so a later launch
                // already sees the flag.
                AppController.sharedPreferences.edit().putInt("introkey", 1).commit();
                startActivity(new Intent(MyIntro.this, SelectGenderActivity.class));
                // Finishing drops the intro from the back stack, so back from gender selection
                // does not return here.
                finish();
            }
        });
    }
}
