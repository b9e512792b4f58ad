/*
 * Hosts the native player libraries and gives the native side static and instance methods for
 * dialogs, launching other activities, screen and clipboard queries, and toasts. Each request
 * method first sets reqState to -1 (pending). It then posts a dialog to the UI thread or starts an
 * activity, and returns 0 at once. The answer arrives later in static fields when the user acts,
 * so the caller polls getSystemRequestResult and then reads the matching result getter. onCreate
 * must run before any static helper, because it stores the context and clipboard manager those
 * helpers use. The options menu asks native code which items to show and reports the chosen
 * scaling mode back to it.
 */
package org.as0.bbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class HollywoodActivity extends NativeActivity {

	/**
	 * Error codes returned by openURL; success returns 0.
	 */
	private final static int ERR_NOMIMEVIEWER	= 1508;
	private final static int ERR_UNKNOWNMIMETYPE= 1507;
	private final static int ERR_FINDACTIVITY	= 1510;
	private final static int ERR_WRONGUSAGE		= 1055;

	/**
	 * Clipboard kinds reported by peekClipboard.
	 */
	private final static int HWOS_CLIPTYPE_NONE		= 0;
	private final static int HWOS_CLIPTYPE_TEXT		= 1;
	private final static int HWOS_CLIPTYPE_UNKNOWN	= 4;

	/**
	 * Orientation codes accepted by switchToOrientation.
	 */
	private final static int HWOS_ORIENTATION_NONE = 0;
	private final static int HWOS_ORIENTATION_PORTRAIT = 1;
	private final static int HWOS_ORIENTATION_REVPORTRAIT = 2;
	private final static int HWOS_ORIENTATION_LANDSCAPE = 3;
	private final static int HWOS_ORIENTATION_REVLANDSCAPE = 4;

	/**
	 * Toast coordinate markers. A coordinate strictly within 5000 of CO_CENTER, CO_LEFT, CO_RIGHT,
	 * CO_TOP or CO_BOTTOM selects that alignment. A raw 99999 means no offset on that axis.
	 */
	private final static int CO_UNSPECIFIED = 99999;
	private final static int CO_CENTER = -100000;
	private final static int CO_LEFT = -90000;
	private final static int CO_RIGHT = -80000;
	private final static int CO_TOP = -70000;
	private final static int CO_BOTTOM = -60000;


	/**
	 * Accept types for stringRequest; HWOS_ACPT_NUMERICAL limits input to digits.
	 */
	private final static int HWOS_ACPT_ALL = 0;
	private final static int HWOS_ACPT_NUMERICAL = 3;

	/**
	 * Set in onCreate; every static helper and dialog builder uses it, so calling them earlier
	 * dereferences null.
	 */
	private static Context context;
	/**
	 * Text result of stringRequest: the entered text on OK, empty on Cancel.
	 */
	private static String reqStringState;
	private static String reqStringState2;
	/**
	 * Index of the chosen list row, or -1 for none or cancelled.
	 */
	private static int reqListState;
	/**
	 * Shared request status: -1 while pending, 0 for cancel, otherwise the result of the pressed
	 * button.
	 */
	private static int reqState;
	private static String[] multiReqResult;
	private static ClipboardManager mClipboardManager;
	/**
	 * Result value for each systemRequest button, filled per request. Click listeners read it at
	 * click time, so a later request overwrites the values.
	 */
	private static int[] buttonMask = new int[3];
	/**
	 * Decoded URI from a VIEW intent, or null when the activity was started another way.
	 */
	private static String fileArg;
	/**
	 * Receives the full character string of multi-character key events.
	 */
	private native static void HandleUTF8Key(String c);

	/**
	 * 0 means no options menu; 1 to 3 choose which scaling items are visible.
	 */
	private native static int DetermineMenuType();
	private native static void MobileModeSwitch(int layer, int ascale, int aa);
	
    static {
    	// Loaded when the class initialises, before any native method here can be called.
    	System.loadLibrary("hollywoodplayer");
        System.loadLibrary("bbc");
    }

	/**
	 * Writes an empty string rather than clearing the clip; onCreate must already have set
	 * mClipboardManager.
	 */
	public static void clearClipboard() {
		mClipboardManager.setText("");
	}

	/**
	 * Must run on the UI thread. Since the dialog is not cancelable, only the picker's own
	 * controls close it.
	 */
	private void colorRequestReal(String title, int inicolor) {
		ColorPickerDialog pickerDlg = new ColorPickerDialog(this, inicolor, title);
		pickerDlg.setCancelable(false);
		pickerDlg.show();
	}

	public static void copyTextToClipboard(String s) {
		mClipboardManager.setText(s);
	}

	public static Context getAppContext() {
		return HollywoodActivity.context;
	}

	/**
	 * Logical density scale factor of the display, read through the stored context.
	 */
	public static float getDensity() {
		DisplayMetrics dm = getAppContext().getResources().getDisplayMetrics();
		return dm.density;
	}

	public static String getFileArg() {
		return fileArg;
	}

	/**
	 * Offset of a coordinate from its marker, e.g. x = -99990 with CO_CENTER gives 10.
	 */
	private static int getFineTune(int v, int r) {
		return v - r;
	}

	public static int getListRequestResult() {
		return reqListState;
	}

	public static String[] getMultiReqResult() {
		return multiReqResult;
	}

	public static String getStringRequestResult() {
		return reqStringState;
	}

	public static String getStringRequestResult2() {
		return reqStringState2;
	}

	public static int getSystemRequestResult() {
		return reqState;
	}

	/**
	 * Returns null when the clipboard holds no text.
	 */
	public static String getTextFromClipboard() {
		CharSequence s = mClipboardManager.getText();
		return s != null ? s.toString() : null;
	}

	public static float getXDpi() {
		DisplayMetrics dm = getAppContext().getResources().getDisplayMetrics();
		return dm.xdpi;
	}

	public static float getYDpi() {
		DisplayMetrics dm = getAppContext().getResources().getDisplayMetrics();
		return dm.ydpi;
	}

	/**
	 * Strict bounds on both sides. For CO_CENTER the window is -104999 to -95001, so -95000
	 * matches no marker and counts as a plain coordinate.
	 */
	private static boolean isInRange(int v, int r) {
		return v > (r - 5000) && v < (r + 5000);
	}

	/**
	 * Ends the process at once without running the activity's finishing callbacks.
	 */
	public static void killApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Public setters let code outside this class store a request's result.
	 */
	public static void setListRequestResult(int r) {
		reqListState = r;
	}

	public static void setMultiReqResult(String[] s) {
		multiReqResult = s;
	}

	public static void setStringRequestResult(String s) {
		reqStringState = s;
	}

	public static void setStringRequestResult2(String s) {
		reqStringState2 = s;
	}

	public static void setSystemRequestResult(int result) {
		reqState = result;
	}

	/**
	 * Runs on the UI thread via listRequest. Row taps update reqListState without closing the
	 * dialog, and only OK or Cancel set reqState.
	 */
	private void listRequestReal(String title, String body, String[] items, int active, boolean nocancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(HollywoodActivity.getAppContext());
		LayoutInflater inflater = ((Activity) HollywoodActivity.getAppContext()).getLayoutInflater();
		View view = inflater.inflate(R.layout.listrequest, null);
		TextView textView = (TextView) view.findViewById(R.id.reqlistmsg);
		textView.setText(body);
		ListView listView = (ListView) view.findViewById(R.id.reqlist);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The row index is recorded immediately, so the last row tapped before OK is the
			// result.
			public void onItemClick(AdapterView<?> list, View lv, int position, long id) {
				reqListState = position;
			}
		});

		builder.setView(view)
		.setCancelable(false)
		.setTitle(title)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// OK with nothing selected reports 0, the same status as Cancel.
				reqState = reqListState == -1 ? 0 : 1;
				dialog.cancel();
			}
		});
		// Without the Cancel button, and with the dialog not cancelable, OK is the only way to
		// close it.
		if (!nocancel) {
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					reqState = 0;
					reqListState = -1;
					dialog.cancel();
				}
			});
		}
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// The list is looked up through the dialog after show, when its content view is installed,
		// and the active row is checked and scrolled into view.
		if (active != -1) {
			ListView listView2 = (ListView) alertDialog.findViewById(R.id.reqlist);
			listView2.setItemChecked(active, true);
			listView2.setSelection(active);
		}
		// The preselected index becomes the result, so OK with no tap returns active; with active
		// -1 it reports status 0.
		reqListState = active;
	}

	/**
	 * Stores the context and clipboard manager that the static helpers need. For a VIEW intent it
	 * keeps the decoded data URI as the file argument.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HollywoodActivity.context = this;
		HollywoodActivity.mClipboardManager = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				fileArg = Uri.decode(uri.toString());
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Events of this kind carry a string of characters in getCharacters rather than a key
		// code. They go to native code and are still passed on to the default handling.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE
				&& event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
			String s = event.getCharacters();
			HandleUTF8Key(s);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Only TEXT or UNKNOWN can be returned: a null clip reads as UNKNOWN, and anything else as
	 * text.
	 */
	public static int peekClipboard() {
		return mClipboardManager.getText() == null ? HWOS_CLIPTYPE_UNKNOWN
				: HWOS_CLIPTYPE_TEXT;
	}

	/**
	 * Starts MenuActivity with the build details as extras and returns 0 without waiting. reqState
	 * stays -1 until other code stores a result.
	 */
	public int enterMenuMode(String hwVersion, String copyrightYear, String buildPlatform, String buildDate, String buildArch) {
		reqState = -1;
		Intent myIntent = new Intent(this, MenuActivity.class);
		myIntent.putExtra(".MenuActivity.hwVersion", hwVersion);
		myIntent.putExtra(".MenuActivity.copyrightYear", copyrightYear);
		myIntent.putExtra(".MenuActivity.buildPlatform", buildPlatform);
		myIntent.putExtra(".MenuActivity.buildDate", buildDate);
		myIntent.putExtra(".MenuActivity.buildArch", buildArch);
		startActivity(myIntent);
		return 0;
	}

	/**
	 * When defdrawer is null or empty, the chooser starts at the external storage root. The other
	 * arguments are passed through as extras unchanged.
	 */
	public int fileRequest(String wintitle, String title, String mask, int mode, String defdrawer, String deffile) {
		reqState = -1;
		Intent myIntent = new Intent(this, FileChooser.class);
		if (defdrawer != null && defdrawer.length() > 0) {
			myIntent.putExtra(".FileRequest.DefDrawer", defdrawer);
		} else {
			myIntent.putExtra(".FileRequest.DefDrawer", Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		myIntent.putExtra(".FileRequest.DefFile", deffile);
		myIntent.putExtra(".FileRequest.Mask", mask);
		myIntent.putExtra(".FileRequest.Mode", mode);
		myIntent.putExtra(".FileRequest.Title", title);
		myIntent.putExtra(".FileRequest.WinTitle", wintitle);
		startActivity(myIntent);

		return 0;
	}

	/**
	 * Returns the platform Configuration orientation value, not an HWOS_ORIENTATION code.
	 */
	public int getCurrentOrientation() {
		return getResources().getConfiguration().orientation;
	}

	/**
	 * Uses the deprecated Display size getters for the default display.
	 */
	@SuppressWarnings("deprecation")
	public int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}

	@SuppressWarnings("deprecation")
	public int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * May be called off the UI thread. It returns 0 before the dialog exists, and the caller waits
	 * for reqState to leave -1, then reads getListRequestResult.
	 */
	public int listRequest(final String title, final String body, final String[] items, final int active, final boolean nocancel) {
		reqState = -1;
		runOnUiThread(new Runnable() {
			public void run() {
				listRequestReal(title, body, items, active, nocancel);
			}

		});
		return 0;
	}

	/**
	 * A menu type of 0 suppresses the options menu entirely.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		if (DetermineMenuType() == 0) return false;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.optionsmenu, menu);
		return true;
	}

	/**
	 * Arguments are (layer, ascale, aa), e.g. layerscale_aa sends (1, 1, 1) and windowed sends (0,
	 * 0, 0).
	 */
	public boolean onOptionsItemSelected (MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.windowed:
			MobileModeSwitch(0, 0, 0);
			return true;
		case R.id.autoscale:
			MobileModeSwitch(0, 1, 0);
			return true;
		case R.id.autoscale_aa:
			MobileModeSwitch(0, 1, 1);
			return true;
		case R.id.layerscale:
			MobileModeSwitch(1, 1, 0);
			return true;
		case R.id.layerscale_aa:
			MobileModeSwitch(1, 1, 1);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Types 1 and 2 show both autoscale items, and type 3 shows only windowed. Any other non-zero
	 * type hides every item, and the layer scaling items are hidden for every type.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		final int type = DetermineMenuType();
		boolean autoScale = false, autoScaleAA = false, layerScale = false, layerScaleAA = false, windowed = false;
		switch (type) {
		case 0: return false;
		case 1: autoScale = true; autoScaleAA = true; break;
		case 2: autoScale = true; autoScaleAA = true; break;
		case 3: windowed = true; break;
		}
		MenuItem mi = menu.findItem(R.id.autoscale);
		mi.setVisible(autoScale);
		mi = menu.findItem(R.id.autoscale_aa);
		mi.setVisible(autoScaleAA);
		mi = menu.findItem(R.id.layerscale);
		mi.setVisible(layerScale);
		mi = menu.findItem(R.id.layerscale_aa);
		mi.setVisible(layerScaleAA);
		mi = menu.findItem(R.id.windowed);
		mi.setVisible(windowed);
		return true;
	}

	public int openURL(String url) {
		Intent intent;
		Uri uri = Uri.parse(url);
		if (url.startsWith("file://")) {
			// "file://" followed by a package name launches that application
			if (!url.substring(7).startsWith("/")) {
				try {
					String application_name = url.substring(7);
					intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					final PackageManager pmanager = getPackageManager();
					final List<ResolveInfo> resolveinfo_list = pmanager.queryIntentActivities(intent, 0);
					for (ResolveInfo resolveinfo : resolveinfo_list) {
						if (resolveinfo.activityInfo.packageName.equalsIgnoreCase(application_name)) {
							Intent launch_intent = new Intent("android.intent.action.MAIN");
							launch_intent.addCategory("android.intent.category.LAUNCHER");
							launch_intent.setComponent(new ComponentName(resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name));
							launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(launch_intent);
							return 0;
						}
					}
					// No launcher activity belongs to the named package.
					return ERR_FINDACTIVITY;
				} catch (ActivityNotFoundException anfe) {
					return ERR_FINDACTIVITY;
				}
			}
			int i1 = url.lastIndexOf(".");
			if (i1 <= 0 || i1 >= url.length() - 1) {
				return ERR_WRONGUSAGE;
			}
			String ext = url.substring(i1 + 1).toLowerCase();
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			if (mimeType == null) {
				return ERR_UNKNOWNMIMETYPE;
			}
			// The type is set together with the data, so the viewer is resolved by MIME type as
			// well as URI.
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setDataAndType(uri, mimeType);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any exception from starting the viewer is reported as a missing viewer for the type.
			try {
				startActivity(intent);
			} catch (Exception e){
				// No activity can handle this type
				return ERR_NOMIMEVIEWER;
			}
			return 0;
		}
		intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			return ERR_FINDACTIVITY;
		}
		return 0;	
	}

	/**
	 * Same default-folder rule as fileRequest. The result is provided by other code after
	 * FileChooser runs.
	 */
	public int pathRequest(String title, String defdrawer) {
		reqState = -1;
		Intent myIntent = new Intent(this, FileChooser.class);
		if (defdrawer != null && defdrawer.length() > 0) {
			myIntent.putExtra(".FileRequest.DefDrawer", defdrawer);
		} else {
			myIntent.putExtra(".FileRequest.DefDrawer", Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		// Path mode asks FileChooser for a directory. No mask or default file is passed.
		myIntent.putExtra(".FileRequest.Mode", FileChooser.HWOS_REQ_PATH);
		myIntent.putExtra(".FileRequest.Title", title);
		startActivity(myIntent);
		return 0;
	}

	/**
	 * The decor view of the stored activity is the target. Hiding uses its window token, and
	 * showing asks for input on that view.
	 */
	public void showHideKeyboard(final boolean show) {
		runOnUiThread(new Runnable() {
			public void run() {
				InputMethodManager mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				final View v=((Activity) getAppContext()).getWindow().getDecorView();
				if (show)
					mInputManager.showSoftInput(v, 0);
				else
					mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Posts to the UI thread, since toasts are created and shown there.
	 */
	public void showToast(final String s, final int x, final int y, final boolean isLong) {
		runOnUiThread(new Runnable() {
			public void run() {
				showToastReal(s,x,y,isLong);
			}
		});
	}

	// Coordinates near a CO_* marker select that alignment, the distance from it is the offset
	private void showToastReal(String s, int x, int y, boolean isLong) {
		// E.g. x = -89990 gives LEFT with tx 10, and y = 99999 falls through to TOP with ty 99999
		// (unspecified). The toast is then placed LEFT|TOP with offsets 10 and 0.
		int gravity = 0;
		int tx, ty;
		if (isInRange(x, CO_CENTER)) {
			gravity |= Gravity.CENTER_HORIZONTAL;
			tx = getFineTune(x, CO_CENTER);
		} else if (isInRange(x, CO_LEFT)) {
			gravity |= Gravity.LEFT;
			tx = getFineTune(x, CO_LEFT);
		} else if (isInRange(x, CO_RIGHT)) {
			gravity |= Gravity.RIGHT;
			tx = getFineTune(x, CO_RIGHT);
		} else {
			gravity |= Gravity.LEFT;
			tx = x;
		}
		if (isInRange(y, CO_CENTER)) {
			gravity |= Gravity.CENTER_VERTICAL;
			ty = getFineTune(y, CO_CENTER);
		} else if (isInRange(y, CO_TOP)) {
			gravity |= Gravity.TOP;
			ty = getFineTune(y, CO_TOP);
		} else if (isInRange(y, CO_BOTTOM)) {
			gravity |= Gravity.BOTTOM;
			ty = getFineTune(y, CO_BOTTOM);
		} else {
			gravity |= Gravity.TOP;
			ty = y;
		}
		Toast toast = Toast.makeText(HollywoodActivity.getAppContext(),s,isLong?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
		// Both axes unspecified keeps the system's default toast position.
		if (tx==CO_UNSPECIFIED && ty==CO_UNSPECIFIED) {
			// Do nothing, which allows us to center the toast (standard action)
		} else {
			if (tx!=CO_UNSPECIFIED && ty==CO_UNSPECIFIED) {
				toast.setGravity(gravity, tx, 0);
			} else if (tx==CO_UNSPECIFIED && ty!=CO_UNSPECIFIED) {
				// With only y given, the LEFT fallback is replaced by horizontal centring, so the
				// toast moves vertically from the middle.
				gravity = (gravity & ~Gravity.LEFT) | Gravity.CENTER_HORIZONTAL;
				toast.setGravity(gravity, 0, ty);
			} else {
				toast.setGravity(gravity, tx, ty);
			}
		}
		toast.show();
	}

	/**
	 * Returns 0 at once; reqState goes to 1 on OK or 0 on Cancel, and the text is read with
	 * getStringRequestResult.
	 */
	public int stringRequest(final String reqtitle, final String title, final String def, final int type, final int maxchars, final boolean password) {
		reqState = -1;

		runOnUiThread(new Runnable() {

			public void run() {
				stringRequestReal(reqtitle, title, def, type, maxchars, password);
			}
		});
		return 0;
	}

	/**
	 * Builds the input dialog on the UI thread. The numeric mode, the maxchars length limit (when
	 * above 0) and the password masking are applied in that order.
	 */
	private void stringRequestReal(String reqtitle, String title,
			String def, int type, int maxchars, boolean password) {
		AlertDialog.Builder builder = new AlertDialog.Builder(HollywoodActivity.getAppContext());
		LayoutInflater inflater = ((Activity) HollywoodActivity.getAppContext()).getLayoutInflater();
		View view = inflater.inflate(R.layout.stringrequest, null);
		TextView textView = (TextView) view.findViewById(R.id.reqstringmsg);
		textView.setText(title);
		EditText editText = (EditText) view.findViewById(R.id.reqtext);
		if (type == HWOS_ACPT_NUMERICAL) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setKeyListener(DigitsKeyListener.getInstance());			
		}
		if (def != null && def.length() > 0) {
			editText.setText(def);
		}
		if (maxchars > 0) {
			InputFilter[] fa = new InputFilter[1];
			fa[0] = new InputFilter.LengthFilter(maxchars);
			editText.setFilters(fa);
		}
		if (password) {
			// Applied after the numeric setting, so this input type replaces TYPE_CLASS_NUMBER
			// when both options are set.
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setTransformationMethod(new PasswordTransformationMethod());
		}
		builder.setView(view)
		.setCancelable(false)
		.setTitle(reqtitle)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				reqState = 1;
				// The text is read from the dialog's field at click time, so edits made after the
				// dialog opened are included.
				EditText editText = (EditText) ((AlertDialog) dialog).findViewById(R.id.reqtext);
				reqStringState = editText.getText().toString();
				dialog.cancel();
			}
		})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				reqState = 0;
				reqStringState = "";
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Any unknown code falls back to sensor-driven rotation, the same as HWOS_ORIENTATION_NONE.
	 */
	public void switchToOrientation(int newOrientation) {
		int o;
		switch (newOrientation) {
		case HWOS_ORIENTATION_LANDSCAPE:
			o = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case HWOS_ORIENTATION_NONE:
			o = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		case HWOS_ORIENTATION_PORTRAIT:
			o = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case HWOS_ORIENTATION_REVLANDSCAPE:
			o = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			break;
		case HWOS_ORIENTATION_REVPORTRAIT:
			o = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			break;
		default:
			o = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		}
		setRequestedOrientation(o);
	}

	/**
	 * gads holds button labels separated by "|". The returned status is the pressed button's
	 * buttonMask value, read through getSystemRequestResult.
	 */
	public int systemRequest(final String title, final String body, final String gads) {
		reqState = -1;

		runOnUiThread(new Runnable() {

			public void run() {
				systemRequestReal(title, body, gads);
			}
		});
		return 0;
	}

	/**
	 * One label shows only a positive button returning 0. Two, e.g. "Yes|No", give Yes = 1 and No
	 * = 0. Three, e.g. "A|B|C", give A = 1 positive, B = 2 neutral and C = 0 negative; further
	 * labels are ignored.
	 */
	private void systemRequestReal(String title, String body, String gads) {
		final String[] splits = gads.split("\\|");

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HollywoodActivity.getAppContext());
		switch (splits.length) {
		case 1:
			buttonMask[0] = 0;
			break;
		case 2:
			buttonMask[0] = 1;
			buttonMask[1] = 0;
			break;
		default:
			buttonMask[0] = 1;
			buttonMask[1] = 0;
			buttonMask[2] = 2;
			break;
		}
		alertDialogBuilder.setTitle(title).setMessage(body).setCancelable(false).setPositiveButton(
				splits[0],
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						reqState = buttonMask[0];
						dialog.cancel();
					}
				});
		if (splits.length > 1) {
			alertDialogBuilder.setNegativeButton(
					splits[splits.length >2 ? 2 : 1],
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							reqState = buttonMask[1];
							dialog.cancel();
						}
					});
		}
		if (splits.length > 2) {
			alertDialogBuilder.setNeutralButton(
					splits[1],
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							reqState = buttonMask[2];
							dialog.cancel();
						}
					});
		}
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Posts the picker to the UI thread and returns 0 with reqState left at -1 for the picker to
	 * resolve.
	 */
	public int colorRequest(final String title, final int inicolor) {
		reqState = -1;

		runOnUiThread(new Runnable() {
			public void run() {
				colorRequestReal(title,inicolor);
			}
		});
		return 0;
	}
}
