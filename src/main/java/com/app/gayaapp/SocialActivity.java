/*
 * Displays the activity_social layout and nothing else; it holds no state or logic.
 */
package com.app.gayaapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SocialActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
    }
}
