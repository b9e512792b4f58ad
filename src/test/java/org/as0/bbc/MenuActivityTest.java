/*
 * Tests MenuActivity, the applet list that enterMenuMode opens. openMenu fills a folder in
 * external storage, adds a directory named folder.hwa and starts the menu. Each test then taps a
 * row, sets options or presses Back, and reads what HollywoodActivity holds.
 */
package org.as0.bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Rule
	public final Requests requests = new Requests();

	private ActivityController<MenuActivity> openMenu(String... files) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Hollywood");
		folder.mkdirs();
		for (String name : files)
			new File(folder, name).createNewFile();
		new File(folder, "folder.hwa").mkdir();
		// The request only starts MenuActivity, so the status is still -1.
		requests.player.enterMenuMode("10.0", "2026", "Android", "1.8.2026", "arm64");
		assertEquals(-1, HollywoodActivity.getSystemRequestResult());
		return requests.started(MenuActivity.class);
	}

	private static String row(ListView list, int position) {
		return (String) list.getItemAtPosition(position);
	}

	/**
	 * Opens the Options dialog from the menu, taps the given items in order, then closes it with
	 * the given button.
	 */
	private static AlertDialog setOptions(MenuActivity menu, int button, int... items) {
		shadowOf(menu).clickMenuItem(R.id.options);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int i : items)
			Requests.tap(dialog.getListView(), i);
		Requests.press(dialog, button);
		return dialog;
	}

	@Test
	public void tappedAppletReturnsItsNameAndSwitches() throws Exception {
		ActivityController<MenuActivity> menu = openMenu("zeta.hwa", "Alpha.HWA", "notes.txt");
		ListView list = menu.get().getListView();
		// Only the two .hwa files are listed, since notes.txt and the folder.hwa directory are
		// left out. The extension is dropped whatever its case, and names sort ignoring case.
		assertEquals(2, list.getCount());
		assertEquals("Alpha", row(list, 0));
		assertEquals("zeta", row(list, 1));
		Requests.tap(list, 1);
		assertTrue(requests.end(menu));
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals("zeta", HollywoodActivity.getStringRequestResult());
		// The second answer holds the options; with none changed it is -keepscreenon.
		assertEquals("-keepscreenon", HollywoodActivity.getStringRequestResult2());
	}

	@Test
	public void placeholderRowIgnoresTaps() throws Exception {
		ActivityController<MenuActivity> menu = openMenu();
		ListView list = menu.get().getListView();
		assertEquals(1, list.getCount());
		// With no applets the list holds this placeholder row, which a tap does not pick.
		assertEquals("(no applets found)", row(list, 0));
		Requests.tap(list, 0);
		assertFalse(menu.get().isFinishing());
		assertEquals(-1, HollywoodActivity.getSystemRequestResult());
	}

	@Test
	public void optionsExcludeFullScreenModesAndCancelUndoes() throws Exception {
		ActivityController<MenuActivity> menu = openMenu("game.hwa");
		AlertDialog dialog = setOptions(menu.get(), DialogInterface.BUTTON_POSITIVE, 0, 1);
		// After taps on items 0 and 1 and OK, item 0 ends unchecked.
		assertFalse(dialog.getListView().isItemChecked(0));
		// Taps made before Cancel are dropped, so the final arguments carry only the choices
		// closed with OK.
		setOptions(menu.get(), DialogInterface.BUTTON_NEGATIVE, 0, 7);
		Requests.tap(menu.get().getListView(), 0);
		requests.end(menu);
		assertEquals("-layerscale -keepscreenon -fitscale", HollywoodActivity.getStringRequestResult2());
	}

	@Test
	public void aboutShowsVersionAndPlatform() throws Exception {
		ActivityController<MenuActivity> menu = openMenu();
		shadowOf(menu.get()).clickMenuItem(R.id.about);
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The About text carries the version given to enterMenuMode and the platform with its
		// architecture in brackets.
		assertTrue(about.contains(" 10.0\n"));
		assertTrue(about.contains("Platform: Android [arm64]"));
	}

	@Test
	public void backReturnsZero() throws Exception {
		ActivityController<MenuActivity> menu = openMenu("game.hwa");
		Requests.pressBack(menu.get());
		assertTrue(requests.end(menu));
		// Back finishes the menu with status 0.
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
	}
}
