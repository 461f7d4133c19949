/*
 * Stand-in for the Android support library's AppCompatActivity (not on Maven Central):
 * the platform Activity, which already gives the activities everything they call.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
