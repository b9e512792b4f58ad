package org.as0.bbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The engine's side: start the player, start what it asks for, read what it printed. */
class Requests extends ExternalResource {

	private final PrintStream console = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Built during field initialisation, before the constructor captures System.out. Output from
	 * this setup still goes to the console.
	 */
	final HollywoodActivity player = Robolectric.buildActivity(HollywoodActivity.class).setup().get();

	Requests() {
		// Autoflush, so printed() sees every line at once.
		System.setOut(new PrintStream(printed, true));
	}

	<T extends Activity> ActivityController<T> started(Class<T> type) {
		// Starts whatever the player last asked to start.
		return Robolectric.buildActivity(type, shadowOf(player).getNextStartedActivity()).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** The row's view, scrolled into sight as a user does. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		idle();
		// Child indexes count from the first visible row, hence setSelection first.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		idle();
	}

	static void pressBack(Activity activity) {
		// Back is sent as a down and up pair, as a key press delivers it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Override
	protected void after() {
		System.setOut(console);
	}

	String printed() {
		return printed.toString();
	}

	/** Ends the activity as Android does once it has finished; returns whether the engine was woken. */
	boolean end(ActivityController<?> controller) {
		// Only a finishing activity is taken down. The check then covers everything printed so
		// far, including earlier wakes.
		if (controller.get().isFinishing())
			controller.pause().stop().destroy();
		return printed().contains("engine: request woken");
	}
}
