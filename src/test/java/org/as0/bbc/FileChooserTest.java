/*
 * Exercises FileChooser as started by fileRequest and pathRequest over a fixed tree in external
 * storage: games holds b.txt, a.PNG, c.jpg and a folder sub containing d.png. Each test opens the
 * chooser through the Requests rule, finds rows by name, and taps rows or buttons. It then checks
 * the status, path and names that HollywoodActivity holds once the chooser finishes.
 */
package org.as0.bbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

	@Rule
	public final Requests requests = new Requests();
	private File dir;

	@Before
	public void makeFiles() throws Exception {
		// The canonical path lets the expected paths built from dir compare equal to the returned
		// ones.
		dir = new File(Environment.getExternalStorageDirectory(), "games").getCanonicalFile();
		new File(dir, "sub").mkdirs();
		for (String name : new String[] {"b.txt", "a.PNG", "c.jpg", "sub/d.png"})
			new File(dir, name).createNewFile();
	}

	/**
	 * After the title and prompt come the mask, the mode (0 one file, 1 several, 2 save), the
	 * start folder and the default name. The request alone only starts the chooser, so the status
	 * is still -1.
	 */
	private ActivityController<FileChooser> fileRequest(String mask, int mode, String deffile) {
		requests.player.fileRequest("Window", "Pick", mask, mode, dir.getPath(), deffile);
		assertEquals(-1, HollywoodActivity.getSystemRequestResult());
		return requests.started(FileChooser.class);
	}

	/**
	 * Joins the row names with spaces; since the tree's names contain none, row() can split them
	 * back and find an index, or -1 when the name is absent.
	 */
	private static String rows(FileChooser chooser) {
		ListView list = chooser.getListView();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			names.append(((Option) list.getItemAtPosition(i)).getName()).append(' ');
		return names.toString().trim();
	}

	private static int row(FileChooser chooser, String name) {
		return Arrays.asList(rows(chooser).split(" ")).indexOf(name);
	}

	private static void tap(FileChooser chooser, String name) {
		Requests.tap(chooser.getListView(), row(chooser, name));
	}

	private static void click(FileChooser chooser, int id) {
		chooser.findViewById(id).performClick();
		Requests.idle();
	}

	/**
	 * end() is true once the engine has been woken, and the answer is the full path of the name
	 * inside dir.
	 */
	private void returned(ActivityController<FileChooser> chooser, String name) {
		assertTrue(requests.end(chooser));
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(new File(dir, name).getPath(), HollywoodActivity.getStringRequestResult());
	}

	@Test
	public void oneFileReturnsThePathOfTheTappedFile() {
		ActivityController<FileChooser> chooser = fileRequest("png|JPG", 0, "");
		// The mask matches extensions whatever their case and drops b.txt. The list shows ".."
		// first, then folders, then files.
		assertEquals(".. sub a.PNG c.jpg", rows(chooser.get()));
		tap(chooser.get(), "sub");
		assertEquals(".. d.png", rows(chooser.get()));
		tap(chooser.get(), "..");
		assertEquals(".. sub a.PNG c.jpg", rows(chooser.get()));
		tap(chooser.get(), "c.jpg");
		returned(chooser, "c.jpg");
	}

	@Test
	public void wildcardMasksShowAllFiles() {
		// Each of these masks, including the empty string and null, lets every file through.
		for (String mask : new String[] {"*", "#?", "#", "", null}) {
			ActivityController<FileChooser> chooser = fileRequest(mask, 0, "");
			assertEquals(mask, ".. sub a.PNG b.txt c.jpg", rows(chooser.get()));
			TextView current = (TextView) chooser.get().findViewById(R.id.CurrentDir);
			assertEquals("Current Dir: " + dir.getPath(), current.getText().toString());
		}
	}

	@Test
	public void severalFilesReturnTheCheckedNamesAndTheFirstPath() {
		ActivityController<FileChooser> chooser = fileRequest("", 1, "");
		ListView list = chooser.get().getListView();
		// Folder rows carry no checkbox, so only files can be marked.
		assertEquals(null, Requests.row(list, row(chooser.get(), "sub")).findViewById(R.id.CheckBox01));
		click(chooser.get(), R.id.Button01);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// OK with nothing checked shows this alert and keeps the chooser open.
		assertEquals("You need to select at least one file!", shadowOf(alert).getMessage().toString());
		Requests.press(alert, DialogInterface.BUTTON_POSITIVE);
		assertFalse(chooser.get().isFinishing());
		for (String name : new String[] {"b.txt", "c.jpg"})
			((CheckBox) Requests.row(list, row(chooser.get(), name)).findViewById(R.id.CheckBox01)).performClick();
		click(chooser.get(), R.id.Button01);
		// The string answer is the path of the first checked file, and the multi result holds the
		// bare checked names.
		returned(chooser, "b.txt");
		assertArrayEquals(new String[] {"b.txt", "c.jpg"}, HollywoodActivity.getMultiReqResult());
	}

	@Test
	public void saveReturnsANewName() {
		ActivityController<FileChooser> chooser = fileRequest("", 2, "new.sav");
		EditText name = (EditText) chooser.get().findViewById(R.id.SaveName);
		assertEquals("new.sav", name.getText().toString());
		click(chooser.get(), R.id.Button01);
		returned(chooser, "new.sav");
	}

	@Test
	public void saveOverAnExistingFileAsksFirst() {
		// A null default name leaves the field to be filled by tapping a file, and that tap does
		// not end the chooser.
		ActivityController<FileChooser> chooser = fileRequest("", 2, null);
		tap(chooser.get(), "b.txt");
		assertEquals("b.txt", ((EditText) chooser.get().findViewById(R.id.SaveName)).getText().toString());
		assertFalse(chooser.get().isFinishing());
		click(chooser.get(), R.id.Button01);
		// Declining the overwrite question keeps the chooser open, and the second OK asks again.
		Requests.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(chooser.get().isFinishing());
		click(chooser.get(), R.id.Button01);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("File b.txt already exists. Overwrite?", shadowOf(confirm).getMessage().toString());
		Requests.press(confirm, DialogInterface.BUTTON_POSITIVE);
		returned(chooser, "b.txt");
	}

	@Test
	public void pathRequestShowsFoldersAndReturnsTheCurrentOne() {
		requests.player.pathRequest("Folder", dir.getPath());
		ActivityController<FileChooser> chooser = requests.started(FileChooser.class);
		// A path request lists folders only.
		assertEquals(".. sub", rows(chooser.get()));
		tap(chooser.get(), "sub");
		click(chooser.get(), R.id.Button01);
		// OK returns the folder currently open, here dir/sub.
		returned(chooser, "sub");

		requests.player.pathRequest("Folder", dir.getPath());
		chooser = requests.started(FileChooser.class);
		// The walk goes up while ".." heads the list and stops once it no longer does; OK then
		// returns the root, "/".
		while (row(chooser.get(), "..") == 0)
			tap(chooser.get(), "..");
		click(chooser.get(), R.id.Button01);
		assertTrue(requests.end(chooser));
		assertEquals("/", HollywoodActivity.getStringRequestResult());
	}

	@Test
	public void cancelAndBackReturnZero() {
		ActivityController<FileChooser> chooser = fileRequest("", 1, "");
		// Cancel and Back each finish the chooser with status 0.
		click(chooser.get(), R.id.Button02);
		assertTrue(requests.end(chooser));
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		chooser = fileRequest("", 0, "");
		Requests.pressBack(chooser.get());
		assertTrue(requests.end(chooser));
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
	}
}
