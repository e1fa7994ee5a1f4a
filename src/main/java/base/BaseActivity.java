package base;

/** Base of the VdstudioAppActivity settings and list screens: the same AppCompat activity as the others. */
public class BaseActivity extends ThemedActivity {
}
