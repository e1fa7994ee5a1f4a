package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the VdstudioAppActivity screens: an AppCompat activity, so that the Material dialogs, snackbars and the tab
 * switcher's toolbar find the app's theme, and the support fragment manager is at hand.
 */
public class ThemedActivity extends AppCompatActivity {
}
