/*
 * Displays the activity_privacypolicy layout and nothing else; it holds no state or logic.
 */
package com.app.gayaapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Privacypolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
    }
}
