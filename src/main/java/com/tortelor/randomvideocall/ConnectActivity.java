package com.tortelor.randomvideocall;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Screen that StartActivity1 opens once a name is given and the policy accepted. */
public class ConnectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; StartActivity1 starts it after the policy is accepted.
        setContentView(R.layout.activity_connect);
    }
}
