/*
 * Covers HollywoodActivity's services to the engine: starting from the launcher or a VIEW intent,
 * toast placement, the clipboard, opening URLs, orientation and screen metrics, the soft keyboard,
 * key text and the display-mode menu. Most tests use the player that the Requests rule creates.
 * The engine's side is checked through static getters or the lines captured from System.out.
 */
package org.as0.bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;

import host.Start;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HollywoodActivityTest {

	@Rule
	public final Requests requests = new Requests();

	/**
	 * These are position markers passed to showToast instead of pixel coordinates. A coordinate
	 * near a marker carries its difference as the toast offset.
	 */
	private final static int CO_UNSPECIFIED = 99999;
	private final static int CO_CENTER = -100000;
	private final static int CO_RIGHT = -80000;
	private final static int CO_BOTTOM = -60000;

	@Test
	public void startsFromTheLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.as0.bbc");
		HollywoodActivity activity = Robolectric.buildActivity(HollywoodActivity.class, launch).setup().get();
		// getAppContext returns the activity that was started, and the clipboard works right after
		// start.
		assertSame(activity, HollywoodActivity.getAppContext());
		HollywoodActivity.copyTextToClipboard("started");
		assertEquals("started", HollywoodActivity.getTextFromClipboard());
	}

	@Test
	public void opensAFileGivenByView() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/My%20Games/demo.hwa"));
		Robolectric.buildActivity(HollywoodActivity.class, view).setup();
		// The file argument keeps the URI but decodes %20 to a space.
		assertEquals("file:///sdcard/My Games/demo.hwa", HollywoodActivity.getFileArg());
	}

	private static Toast toast(HollywoodActivity player, int x, int y) {
		player.showToast("Hello", x, y, false);
		Requests.idle();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		return ShadowToast.getLatestToast();
	}

	@Test
	public void toastIsPlacedByItsMarkers() {
		HollywoodActivity player = requests.player;
		// This is the gravity of a fresh Toast, expected when neither coordinate is set.
		int standard = new Toast(player).getGravity();
		Toast t = toast(player, CO_CENTER, CO_CENTER);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, t.getGravity());
		// CO_RIGHT - 10 and CO_BOTTOM + 20 anchor the toast at right and bottom with offsets -10
		// and 20.
		t = toast(player, CO_RIGHT - 10, CO_BOTTOM + 20);
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, t.getGravity());
		assertEquals(-10, t.getXOffset());
		assertEquals(20, t.getYOffset());
		// A plain x with an unspecified y anchors at the top left with x offset 30. An unspecified
		// x with a plain y centres horizontally at the top.
		t = toast(player, 30, CO_UNSPECIFIED);
		assertEquals(Gravity.LEFT | Gravity.TOP, t.getGravity());
		assertEquals(30, t.getXOffset());
		t = toast(player, CO_UNSPECIFIED, 40);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, t.getGravity());
		assertEquals(40, t.getYOffset());
		assertEquals(standard, toast(player, CO_UNSPECIFIED, CO_UNSPECIFIED).getGravity());
	}

	@Test
	public void clipboardCopyReadPeekAndClear() {
		assertNull(HollywoodActivity.getTextFromClipboard());
		// peekClipboard gives 4 with nothing copied and 1 once text is there. Clearing leaves an
		// empty string rather than null.
		assertEquals(4, HollywoodActivity.peekClipboard());
		HollywoodActivity.copyTextToClipboard("copied");
		assertEquals(1, HollywoodActivity.peekClipboard());
		assertEquals("copied", HollywoodActivity.getTextFromClipboard());
		HollywoodActivity.clearClipboard();
		assertEquals("", HollywoodActivity.getTextFromClipboard());
	}

	@Test
	public void openUrlStartsAViewerOrAnApp() throws Exception {
		HollywoodActivity player = requests.player;
		// Makes startActivity fail for intents that no registered activity resolves, so openURL's
		// error codes can show.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Main");
		shadowOf(player.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
		view.addDataScheme("file");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addDataScheme("https");
		// One component gets a launcher entry, a file viewer for PDF and an https viewer. Each
		// filter needs CATEGORY_DEFAULT to match implicit intents.
		for (IntentFilter filter : new IntentFilter[] {launcher, view, web}) {
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(player.getPackageManager()).addIntentFilterForActivity(viewer, filter);
		}

		assertEquals(0, player.openURL("https://example.org/page"));
		assertEquals(Uri.parse("https://example.org/page"), shadowOf(player).getNextStartedActivity().getData());
		assertEquals(0, player.openURL("file:///sdcard/Manual.PDF"));
		// The upper-case .PDF extension still gives the type application/pdf.
		assertEquals("application/pdf", shadowOf(player).getNextStartedActivity().getType());
		// A file URI whose host is a package name opens that package's launcher activity, and the
		// name matches despite differing case.
		assertEquals(0, player.openURL("file://org.example.VIEWER"));
		assertEquals(viewer, shadowOf(player).getNextStartedActivity().getComponent());

		// Each failure has its own code: no extension, an unknown extension, a known type with no
		// viewer, and a missing package or an unhandled scheme.
		assertEquals(1055, player.openURL("file:///sdcard/readme"));
		assertEquals(1507, player.openURL("file:///sdcard/data.unknownext"));
		assertEquals(1508, player.openURL("file:///sdcard/song.mp3"));
		assertEquals(1510, player.openURL("file://org.example.missing"));
		assertEquals(1510, player.openURL("gopher://example.org/"));
	}

	@Test
	public void orientationAndScreen() {
		// 400x700 dp at xhdpi means density 2, which gives 800x1400 pixels and 320 dpi.
		RuntimeEnvironment.setQualifiers("w400dp-h700dp-port-xhdpi");
		HollywoodActivity player = Robolectric.buildActivity(HollywoodActivity.class).setup().get();
		// These are the results for codes 0 to 5 in order; 0 and 5 both request SENSOR.
		int[] wanted = {ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR};
		for (int code = 0; code < wanted.length; code++) {
			player.switchToOrientation(code);
			assertEquals(wanted[code], player.getRequestedOrientation());
		}
		assertEquals(Configuration.ORIENTATION_PORTRAIT, player.getCurrentOrientation());
		assertEquals(800, player.getScreenWidth());
		assertEquals(1400, player.getScreenHeight());
		assertEquals(2f, HollywoodActivity.getDensity(), 0);
		assertEquals(320f, HollywoodActivity.getXDpi(), 0);
		assertEquals(320f, HollywoodActivity.getYDpi(), 0);
	}

	@Test
	public void softKeyboardShownAndHidden() {
		HollywoodActivity player = requests.player;
		InputMethodManager input = (InputMethodManager) player.getSystemService(Context.INPUT_METHOD_SERVICE);
		player.showHideKeyboard(true);
		Requests.idle();
		assertTrue(shadowOf(input).isSoftInputVisible());
		player.showHideKeyboard(false);
		Requests.idle();
		assertFalse(shadowOf(input).isSoftInputVisible());
	}

	@Test
	public void inputMethodTextReachesTheEngineWhole() {
		// A characters-only KeyEvent, as an input method sends, holds a non-ASCII letter and a
		// surrogate pair. The engine must receive the whole string in one line.
		requests.player.dispatchKeyEvent(new KeyEvent(0, "Grüße \uD83D\uDE00", 0, 0));
		assertTrue(requests.printed().contains("engine: key text Grüße \uD83D\uDE00\n"));
	}

	@Test
	public void displayModeMenuSwitchesTheEngine() {
		HollywoodActivity player = requests.player;
		// Before any choice the menu shows the two full-screen entries.
		assertEquals(List.of("Full screen (auto scale)", "Full screen (auto scale, interpolated)"), Start.menuShown(player));
		int[] ids = {R.id.autoscale, R.id.autoscale_aa, R.id.layerscale, R.id.layerscale_aa, R.id.windowed};
		// Each menu id prints its own mode triple to the engine.
		String[] modes = {"0 1 0", "0 1 1", "1 1 0", "1 1 1", "0 0 0"};
		for (int i = 0; i < ids.length; i++) {
			shadowOf(player).clickMenuItem(ids[i]);
			assertTrue(requests.printed().endsWith("engine: display mode " + modes[i] + "\n"));
			if (i == 0)
				assertEquals(List.of("Windowed"), Start.menuShown(player));
		}
		// After Windowed is chosen, the two full-screen entries return.
		assertEquals(2, Start.menuShown(player).size());
	}

	@Test
	public void killAppEndsTheProcess() {
		HollywoodActivity.killApp();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
