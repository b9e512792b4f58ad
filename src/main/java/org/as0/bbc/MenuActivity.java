/*
 * Shows a list of the .hwa applets found in the Hollywood folder of external storage and lets the
 * user pick one, with an options dialog and an about box reachable from the options menu. Picking
 * an applet turns the checked options into a space-separated argument string, hands the applet
 * name and that string to HollywoodActivity, sets the return code to 1 and finishes. When the
 * activity finishes, onDestroy stores the return code unless one is already set, then calls
 * FileChooser.doWakeupNDK. The option arrays are indexed in parallel: optItems holds labels,
 * optMap flags, optSel the current state and optSelC a backup.
 */
package org.as0.bbc;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MenuActivity extends ListActivity
{
	/**
	 * Build details read from the launching intent in onCreate and used only in the about text; an
	 * absent extra prints there as "null".
	 */
	private String hwVersion;
	private String copyrightYear;
	private String buildPlatform;
	private String buildDate;
	private String buildArch;
	private ListAdapter adapter;
	/**
	 * Return code stored in onDestroy: it stays 0 when the menu is left without choosing and
	 * becomes 1 once an applet is picked.
	 */
	private int resCode = 0;

	/**
	 * Labels for the options dialog; entry i matches flag optMap[i] and state optSel[i], so all
	 * four option arrays must keep the same order and length.
	 */
	private final CharSequence [] optItems = {
		"Full screen (auto scale)",
		"Full screen (layer scale)",
		"Interpolate",
		"No hardware scale",
		"Hide status bar",
		"Hide options menu",
		"Keep screen on",
		"No sound"
	};

	private final String [] optMap = {
		"-autoscale",
		"-layerscale",
		"-smoothscale",
		"-nohardwarescale",
		"-hidetitlebar",
		"-hideoptionsmenu",
		"-keepscreenon",
		"-nosound"
	};

	/**
	 * Current option state, edited in place by the multi-choice dialog; only keep screen on (index
	 * 6) starts checked.
	 */
	private boolean [] optSel = {false, false, false, false, false, false, true, false};
	/**
	 * Snapshot of optSel taken when the options dialog opens and copied back on Cancel.
	 */
	private boolean [] optSelC = {false, false, false, false, false, false, false, false};
	/**
	 * Set when the placeholder row is shown, so that clicks on it are ignored.
	 */
	private boolean noApplets = false;

	private void showAboutDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		String infoMessage = ("Hollywood " + hwVersion + "\n\n" +
			"The Cross-Platform Multimedia Application Layer\n\n" +
			"(C) Copyright " + copyrightYear + " by Example Author\n\n" +
			"Platform: " + buildPlatform + " [" + buildArch + "]\n" +
			"Build date: " + buildDate + "\n\n" +
			"Contact: author@mail.example\n" +
			"http://www.product.example/\n\n" +
			"This software is based in part on the Lua programming language by Roberto Ierusalimschy, Waldemar Celes and Luiz Henrique de Figueiredo. Please refer to the manual for the full Lua license.\n\n" +
			"This software is based in part on the work of the Independent JPEG Group.\n\n" +
			"This software is based in part on the libpng link library by the PNG Development Group and the zlib link library by Jean-loup Gailly and Mark Adler.\n\n" +
			"This software is based in part on PTPlay (C) Copyright 2001, 2003, 2004 by Ronald Hof, Timm S. Mueller, Per Johansson.\n\n" +
			"This software uses the Open Source Computer Vision Library (C) Copyright 2000 by Intel Corporation. Please see the documentation for the license.\n\n" +
			"This software is based in part on ImageMagick by ImageMagick Studio LLC. Please refer to the documentation for the license.\n\n" +
			"This software is based in part on the GD Graphics Library by Thomas Boutell. Please refer to the documentation for the license.\n\n" +
			"This software uses the pixman library. Please refer to the documentation for the pixman license.\n\n" +
			"This software uses libogg, liboggz, libtheora, and libvorbis (C) Copyright 2008 Xiph.org Foundation. Please refer to the documentation for the license.\n\n" +
			"Portions of this software are copyright (C) 2010 The FreeType Project (www.freetype.org). All rights reserved.\n\n" +
			"Hollywood uses the Bitstream Vera font family. Please see the documentation for the license of these fonts.\n\n" +
		"Amiga is a registered trademark of Amiga, Inc. All other trademarks belong to their respective owners.\n");

		alertDialogBuilder
			.setTitle("About")
			.setMessage(infoMessage)
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
				}
			});

		// The message view exists only after show(), so the centering has to come after it.
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		((TextView)alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
	}

	private void showOptionsDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// Saved before the dialog is built because the dialog writes each toggle straight into
		// optSel.
		for(int i = 0; i < optSel.length; i++)
			optSelC[i] = optSel[i];

		// Not cancelable, so the dialog closes only through OK, which keeps the edits, or Cancel,
		// which restores the snapshot.
		alertDialogBuilder
			.setTitle("Options")
			.setCancelable(false)
			.setMultiChoiceItems(optItems, optSel, new DialogInterface.OnMultiChoiceClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked)
				{
					// Deselect full screen (layer scale) if full screen (auto scale) is checked (and vice versa)
					if(which == 1 && isChecked == true && optSel[0] == true)
					{
						optSel[0] = false;
						((AlertDialog)dialog).getListView().setItemChecked(0, false);
					}
					else if(which == 0 && isChecked == true && optSel[1] == true)
					{
						optSel[1] = false;
						((AlertDialog)dialog).getListView().setItemChecked(1, false);
					}
				}
			})
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// Undoes every toggle made since the dialog opened, including the automatic
					// deselection of the other full screen mode.
					for(int i = 0; i < optSel.length; i++)
						optSel[i] = optSelC[i];
				}
			});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	protected ListAdapter createAdapter()
	{
		ArrayList<String> applets = new ArrayList<String>();

		// Applets are looked up only in the Hollywood folder at the top of external storage.
		File ext = Environment.getExternalStorageDirectory();
		File path = new File(ext.getAbsolutePath() + "/Hollywood");

		// listFiles returns null when the folder is missing or unreadable; the loop then throws,
		// the catch swallows it and the list stays empty.
		File [] list = path.listFiles();

		try
		{
			for(File file : list)
			{
				// Only list HWA files
				if(file.isDirectory() == false)
				{
					final String fname = file.getName();

					if(FileChooser.endsWith(fname, "hwa", true))
					{
						// Delete filename extension first
						// Case-insensitive to match the endsWith check, so "Game.HWA" becomes
						// "Game".
						String appName = fname.replaceAll("(?i)\\.hwa$", "");
						applets.add(appName);
					}
				}
			}
		}
		catch(Exception ex)
		{
		}

		// With no applets, a single placeholder row is shown and noApplets blocks selecting it.
		if(applets.isEmpty())
		{
			applets.add("(no applets found)");
			noApplets = true;
		}
		else
		{
			// Natural String order, so case matters: "Zoo" sorts before "apple".
			Collections.sort(applets);
		}

		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, applets);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Get required information from the starting activity
		hwVersion = getIntent().getStringExtra(".MenuActivity.hwVersion");
		copyrightYear = getIntent().getStringExtra(".MenuActivity.copyrightYear");
		buildPlatform = getIntent().getStringExtra(".MenuActivity.buildPlatform");
		buildDate = getIntent().getStringExtra(".MenuActivity.buildDate");
		buildArch = getIntent().getStringExtra(".MenuActivity.buildArch");

		this.setContentView(R.layout.menu);
		// Kept in a field because onListItemClick reads the chosen name back from it by position.
		adapter = createAdapter();
		setListAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.optionsmenu2, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// A result is reported only when the activity is really closing, not when it is destroyed
		// for a configuration change.
		if(isFinishing())
		{
			// Store a return code if it isnt set yet
			if(HollywoodActivity.getSystemRequestResult() == -1)
				HollywoodActivity.setSystemRequestResult(resCode);

			// Called only after the return code has been stored.
			FileChooser.doWakeupNDK();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		if(noApplets == false)
		{
			super.onListItemClick(l, v, position, id);

			// Handle the result of the menu and set return values
			final String appName = (String)adapter.getItem(position);
			String opts = "";
			boolean first = true;

			// Joins the flags of checked options with single spaces in optMap order; for example,
			// auto scale plus keep screen on gives "-autoscale -keepscreenon".
			for(int i = 0; i < optSel.length; i++)
			{
				if(optSel[i] == true)
				{
					if(first == false)
						opts += " ";
					else
						first = false;
					opts += optMap[i];
				}
			}

			// Either full screen mode adds -fitscale, so with only layer scale checked the string
			// becomes "-layerscale -fitscale".
			if(optSel[0] == true || optSel[1] == true)
				opts += " -fitscale";

			// Both strings and resCode are set before finish(), so onDestroy sees resCode 1 and
			// the results already in place.
			HollywoodActivity.setStringRequestResult(appName);
			HollywoodActivity.setStringRequestResult2(opts);
			resCode = 1;
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retCode = true;

		// Ids other than the two menu entries go to the superclass, whose answer is returned.
		switch(item.getItemId())
		{
			case R.id.options:
				showOptionsDialog();
			break;

			case R.id.about:
				showAboutDialog();
			break;

			default:
				retCode = super.onOptionsItemSelected(item);
			break;
		}

		return retCode;
	}
}
