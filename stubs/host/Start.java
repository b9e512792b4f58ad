package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import org.as0.bbc.HollywoodActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/**
 * The host's part of a start, done as Android does it: resolve the launcher activity from the
 * manifest, create and resume it (viewing the URI given as -Dopen=URI, when given), open its
 * options menu, and print what the app took and shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		String open = System.getProperty("open");
		if (open != null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(open));
		// A view intent goes straight to the launcher activity here; Android resolves it through
		// intent filters instead.
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("started " + launcher.activityInfo.name);
		System.out.println("file argument: " + HollywoodActivity.getFileArg());

		for (String title : menuShown(activity))
			System.out.println("menu: " + title);
	}

	/** Opens the options menu as Android does, create then prepare, and returns the titles shown. */
	public static List<String> menuShown(Activity activity) {
		Menu menu = new RoboMenu(activity);
		List<String> shown = new ArrayList<String>();
		if (activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
				&& activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
			for (int i = 0; i < menu.size(); i++)
				if (menu.getItem(i).isVisible())
					shown.add(menu.getItem(i).getTitle().toString());
		}
		return shown;
	}
}
