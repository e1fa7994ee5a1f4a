/*
 * Confirmation screen shown from the browser. Cancel simply finishes this screen. Exit finishes
 * the browser activity through its static instance and then leaves this screen through back
 * handling.
 */
package com.evvivel.mini.VdstudioAppActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvivel.mini.R;

import base.ThemedActivity;

public class ExitActivityHome extends ThemedActivity {
    Button cancelButton;
    Button exitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exithome);

        exitButton = findViewById(R.id.btnexit);
        cancelButton = findViewById(R.id.btncancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The browser activity is finished first, so going back does not land on it.
                BrowserActivity.instance.finish();
               onBackPressed();
            }
        });

    }
}
