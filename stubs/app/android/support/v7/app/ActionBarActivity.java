/*
 * Stand-in for android.support.v7.app.ActionBarActivity, which support library 28.0.0 no longer
 * ships (EndingActivity extends it). It is the old name of AppCompatActivity.
 */
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
