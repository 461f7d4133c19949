/*
 * Resolves the launcher activity through the package manager and builds it with the launch intent,
 * so the same class the launcher would start is run. It then prints the visible text found by
 * walking the view tree from the decor view. Finally it drains the started-activity queue,
 * printing each intent as a URI. It asserts nothing; its output is the result.
 */
package tornevio.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as the launcher does, under Robolectric, and prints what the screen shows
// and every activity it started (the README's start command).
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails unless the component name loads as an Activity subclass.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// An activity that finished during setup is marked as finished.
		System.out.println("Started " + launcher.getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + "; the screen shows:");
		print(activity.getWindow().getDecorView());
		// Each call removes the intent it returns, so the loop ends when the queue is empty.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("It started: " + started.toUri(0));
		}
	}

	private static void print(View view) {
		// Only shown text views print, so views on hidden panels are skipped. Buttons print too,
		// being TextView subclasses.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// Depth-first in child index order, so the output follows the layout's order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
