package org.as0.bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HollywoodActivityTest {

	@Test
	public void startsFromTheLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.as0.bbc");
		HollywoodActivity activity = Robolectric.buildActivity(HollywoodActivity.class, launch).setup().get();
		assertSame(activity, HollywoodActivity.getAppContext());
		HollywoodActivity.copyTextToClipboard("started");
		assertEquals("started", HollywoodActivity.getTextFromClipboard());
	}

	@Test
	public void opensAFileGivenByView() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/My%20Games/demo.hwa"));
		Robolectric.buildActivity(HollywoodActivity.class, view).setup();
		assertEquals("file:///sdcard/My Games/demo.hwa", HollywoodActivity.getFileArg());
	}
}
