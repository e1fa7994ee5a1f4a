/*
 * Confirmation screen for quitting the whole app. Cancel goes back through onBackPressed. Exit
 * closes StartActivity and SplashScreen through their static instance fields, then this screen,
 * and then ends the process.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvivel.mini.R;

import base.ThemedActivity;

public class ExitActivity extends ThemedActivity {
    Button cancelButton;
    Button exitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        exitButton = findViewById(R.id.btnexit);
        cancelButton = findViewById(R.id.btncancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both static instance fields must hold live activities when this runs.
                // System.exit(0) then stops the process after all three finish calls.
                StartActivity.instance.finish();
                SplashScreen.instance.finish();
                finish();
                System.exit(0);
            }
        });

    }
}
