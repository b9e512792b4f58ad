/*
 * Lets the user browse directories and return one file, several files, a save name or a directory,
 * depending on the mode sent by the launching Intent. onCreate reads the mode, title, start
 * directory, extension mask and alert title from extras. It then picks a layout, wires the OK and
 * cancel buttons, and calls fill, which lists a directory into a new FileArrayAdapter. Results go
 * to HollywoodActivity's static setters, and resCode records success. When finishing, onDestroy
 * writes resCode as the system result only if that result is still -1, then wakes the native side.
 */
package org.as0.bbc;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooser extends ListActivity {

	/**
	 * Mode 0 returns a tapped file, 1 returns checked files on OK, 2 returns a typed name and asks
	 * before overwriting, and 3 lists directories only and returns the current one on OK.
	 */
	public static final int HWOS_REQ_NORMAL = 0;
	public static final int HWOS_REQ_MULTISELECT = 1;
	public static final int HWOS_REQ_SAVEMODE = 2;
	public static final int HWOS_REQ_PATH = 3;

	// folder to show at startup
	private File currentDir;
	private FileArrayAdapter adapter;

	/**
	 * Stays 0 on cancel and is set to 1 just before finish on each success path.
	 */
	private int resCode = 0;
	private int reqMode = HWOS_REQ_NORMAL;

	/**
	 * Null means no filtering. Otherwise a file is listed only if its name ends, ignoring case,
	 * with one of these entries.
	 */
	private String[] filterMask;
	private String reqTitle;
	private String winTitle;

	private String curSaveFile;

	private static native void WakeupNDK();

	/**
	 * Waking up the JNI part.
	 */
	public static void doWakeupNDK() {
		WakeupNDK();
	}

	/**
	 * If listFiles returns null, the loop throws inside the try. The list then holds at most the ".."
	 * entry, and the heading may stay unset.
	 */
	private void fill(File f) {
		File[] dirs = f.listFiles();
		// The title is set before the try, so it is applied even when the listing fails.
		this.setTitle(reqTitle);

		List<Option> dir = new ArrayList<Option>();
		List<Option> fls = new ArrayList<Option>();
		try {
			TextView t1 = (TextView) findViewById(R.id.CurrentDir);
			t1.setText("Current Dir: " + f.getCanonicalPath());

			for (File ff : dirs) {
				String name = ff.getName();

				if (ff.isDirectory())
					dir.add(new Option(name, "Folder", ff.getAbsolutePath()));
				else if (reqMode != HWOS_REQ_PATH) {
					boolean canShow = true;

					// Prune off the unwanted files
					if (filterMask != null) {
						int i;
						// With entries {".png", ".jpg"}, "A.PNG" breaks at i=0 and is shown, while
						// "a.txt" runs i up to 2, equal to the length, and is hidden.
						for (i = 0; i < filterMask.length; i++) {
							if (endsWith(name, filterMask[i], true))
								break;
						}
						if (i == filterMask.length)
							canShow = false;
					}
					if (canShow)
						fls.add(new Option(name, "File Size: " + ff.length(), ff.getAbsolutePath()));
				}
			}
		} catch (Exception e) { }

		// Folders and files are sorted separately with Option's natural order, then files are
		// appended, so all folders come first.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);

		// Adds parent dir as first option
		if (!f.getName().equalsIgnoreCase("sdcard") && f.getParent() != null)
			dir.add(0, new Option("..", "Parent Directory", f.getParent()));

		adapter = new FileArrayAdapter(this, R.layout.filerequest_row,
				R.layout.filerequest_rowmulti, reqMode == HWOS_REQ_MULTISELECT,
				dir);

		this.setListAdapter(adapter);
	}

	/**
	 * Determines if a string ends with the given characters.
	 *
	 * @param str			String to check
	 * @param end			Ending characters to compare
	 * @param ignoreCase	Consider or not to consider the differences in case
	 * @return				Result
	 */
	public static boolean endsWith(String str, String end, boolean ignoreCase) {
		// Two nulls count as a match and a single null does not. For example,
		// endsWith("photo.JPG", ".jpg", true) compares from offset 9-4=5 and returns true.
		return str == null || end == null ? str == null && end == null :
			   end.length() <= str.length() &&
			   str.regionMatches(ignoreCase, str.length() - end.length(), end, 0, end.length());
	}

	/**
	 * Yes closes the alert and returns curSaveFile. No only closes the alert and leaves the
	 * chooser open.
	 */
	private void confirmSave(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(winTitle).setMessage(msg).setCancelable(false).setPositiveButton("Yes",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					finishSaveReq();
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * A message with a single OK button that only dismisses it.
	 */
	private void doReq(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(winTitle).setMessage(msg).setCancelable(false).setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	private void finishSaveReq() {
		HollywoodActivity.setStringRequestResult(curSaveFile);
		resCode = 1;
		finish();
	}

	private void onFileClick(Option o, int pos) {
		HollywoodActivity.setStringRequestResult(o.getPath());
		resCode = 1;
		finish();
	}

	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reqMode = getIntent().getIntExtra(".FileRequest.Mode", HWOS_REQ_NORMAL);

		// No custom layout for standard file requests
		if (reqMode == HWOS_REQ_MULTISELECT || reqMode == HWOS_REQ_SAVEMODE || reqMode == HWOS_REQ_PATH) {
			int rid = R.layout.filerequest; // Multiselection and path request

			if (reqMode == HWOS_REQ_SAVEMODE)
				rid = R.layout.filerequest_savemode;

			this.setContentView(rid);

			Button buttonOne = (Button) this.findViewById(R.id.Button01);
			buttonOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)  {
					switch (reqMode) {
					case HWOS_REQ_MULTISELECT:
						// The list view shows the adapter, so this is the number of entries
						// including folders and "..".
						int count = FileChooser.this.getListView().getCount();
						int selected = 0;
						int i;
						for (i = 0; i < count; i++) {
							Option o = adapter.getItem(i);
							if (o.getSelected())
								selected++;
						}

						// You need to select at least one file
						if (selected == 0)
							doReq("You need to select at least one file!");
						else {
							// The first pass only counts selections to size this array. The second
							// pass fills it in list order.
							String[] resStr = new String[selected];
							boolean setPath = false;

							// Building and send multiple strings request result
							int j = 0;
							for (i = 0; i < count; i++) {
								Option o = adapter.getItem(i);
								if (o.getSelected()) {
									resStr[j++] = o.getName();
									// Storing the selection path of the first item only
									if (!setPath) {
									    HollywoodActivity.setStringRequestResult(o.getPath());
									    setPath = true;
									}
								}
							}
							HollywoodActivity.setMultiReqResult(resStr);
							resCode = 1;
							finish();
						}
						break;
					case HWOS_REQ_SAVEMODE:
						EditText t1 = (EditText)findViewById(R.id.SaveName);
						String item = t1.getText().toString();

						try {
							// The canonical directory path and the typed name are joined with a
							// slash, e.g. "/sdcard/Docs" + "/" + "a.txt".
							curSaveFile = currentDir.getCanonicalPath() + "/" + item;
						} catch (Exception e) { }

						File res = new File(curSaveFile);
						if (res.exists())
							confirmSave("File " + item + " already exists. Overwrite?");
						else
							finishSaveReq();
						break;
					case HWOS_REQ_PATH:
						// Returns the current path
						String path = "";
						try {
							// If canonicalization throws, the initial value of path is what is
							// returned.
							path = currentDir.getCanonicalPath();
						} catch (Exception e) { }
						HollywoodActivity.setStringRequestResult(path);
						resCode = 1;
						finish();
						break;
					}
				}
			});

			Button buttonTwo = (Button) this.findViewById(R.id.Button02);
			buttonTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)  {
					// resCode is still 0 here, so onDestroy reports 0 unless some other code
					// already set the system result.
					FileChooser.this.finish();
				}
			});

			// If a default save file is defined, put it in the gadget
			if (reqMode == HWOS_REQ_SAVEMODE) {
				String deffile = getIntent().getStringExtra(".FileRequest.DefFile");

				if (deffile != null) {
					EditText t1 = (EditText)findViewById(R.id.SaveName);
					t1.setText(deffile);
				}
			}
		}
		else
			this.setContentView(R.layout.filerequest_std);

		reqTitle = getIntent().getStringExtra(".FileRequest.Title");
		// The start directory comes from the extras and is replaced each time a folder is opened.
		currentDir = new File(getIntent().getStringExtra(".FileRequest.DefDrawer"));

		if (reqMode != HWOS_REQ_PATH) {
			// We use the pipe character to separate options
			String msk = getIntent().getStringExtra(".FileRequest.Mask");
			// The values "*", "#?", "#" and the empty string leave filterMask null. "png|jpg"
			// becomes two entries, and the pipe is escaped because split takes a regex.
			if (msk != null && !msk.equals("*") && !msk.equals("#?") && !msk.equals("#") && msk.length() != 0)
				filterMask = msk.split("\\|");

			// Title used by the alert dialogs
			winTitle = getIntent().getStringExtra(".FileRequest.WinTitle");
		}

		fill(currentDir);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The result is written and the native side woken only when the activity is really
		// closing.
		if (this.isFinishing()) {
			if (HollywoodActivity.getSystemRequestResult() == -1)
				HollywoodActivity.setSystemRequestResult(resCode);
			FileChooser.doWakeupNDK();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Option o = adapter.getItem(position);
		// Tapping a folder or ".." rebuilds the list for that path. Tapping a file fills the name
		// box in save mode and returns it at once in normal mode. In multiselect mode only the
		// checkbox changes a selection.
		if (adapter.isFolder(o)) {
			currentDir = new File(o.getPath());
			fill(currentDir);
		}
		else {
			if (reqMode == HWOS_REQ_SAVEMODE) {
				EditText t1 = (EditText)findViewById(R.id.SaveName);
				t1.setText(o.getName());
			}
			else if (reqMode == HWOS_REQ_NORMAL)
				onFileClick(o, position);
		}
	}

}
