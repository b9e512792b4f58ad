/*
 * Drives the colour request from the engine's side. Each test opens the dialog at 0xFF336699,
 * answers with OK, a wheel touch or Cancel, then checks the status and colour that
 * HollywoodActivity holds.
 */
package org.as0.bbc;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorRequestTest {

	@Rule
	public final Requests requests = new Requests();
	private Dialog dialog;

	@Before
	public void openColorRequest() {
		requests.player.colorRequest("Colour", 0xFF336699);
		Requests.idle();
		dialog = ShadowDialog.getLatestDialog();
		// The status stays -1 while the dialog is open and unanswered.
		assertEquals(-1, HollywoodActivity.getSystemRequestResult());
	}

	private void touch(ColorPickerView wheel, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void okReturnsTheInitialColour() {
		dialog.findViewById(R.id.Button01).performClick();
		// The reported colour drops the alpha byte: 0xFF336699 comes back as 0x336699.
		assertEquals(0x336699, HollywoodActivity.getListRequestResult());
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
	}

	@Test
	public void liftingOnTheRingPicksTheHueThere() {
		ColorPickerView wheel = (ColorPickerView) dialog.findViewById(R.id.Colorwheel);
		// x sits two pixels inside the right edge on the centre line, so dy is 0 and atan2 gives
		// hue 0, pure red, well inside the ring band.
		float y = wheel.getHeight() / 2f, x = wheel.getWidth() - 2;
		// the disc in the middle is no pick
		touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y);
		touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y);
		// The centre's distance of 0 is below the inner radius, so neither touch is handled and
		// the request stays open.
		assertEquals(-1, HollywoodActivity.getSystemRequestResult());
		touch(wheel, MotionEvent.ACTION_DOWN, x, y);
		assertEquals(0xFFFF0000, wheel.getCurrentColor());
		touch(wheel, MotionEvent.ACTION_UP, x, y);
		assertEquals(0xFF0000, HollywoodActivity.getListRequestResult());
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
	}

	@Test
	public void cancelGivesStatusZero() {
		dialog.findViewById(R.id.Button02).performClick();
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
	}
}
