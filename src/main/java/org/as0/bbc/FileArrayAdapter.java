/*
 * Adapts a list of Option entries for a ListView, choosing between two row layouts. With
 * multiSelect off, every row uses the first layout. With it on, folder entries use the first
 * layout and all other entries use the second. A click on a row's checkbox writes the checked
 * state back to the Option at the position held in the checkbox tag. getView reads that state
 * again each time a row is bound, so selections are kept when rows are recycled.
 */
package org.as0.bbc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Option> {

	private Context c;
	private int id;
	private int id2;
	private List<Option> items;
	private boolean multiSelect;
	private View.OnClickListener listener;

	public FileArrayAdapter(Context context, int textViewResourceId,
			int textViewResourceIdM, boolean multiS, List<Option> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
		id2 = textViewResourceIdM;
		items = objects;
		multiSelect = multiS;

		// Item onclick definition
		listener = new View.OnClickListener() {
			public void onClick(View v) {
				// The tag is set to the row position in getView and overwritten each time a
				// recycled row is bound again.
				int i = (Integer) v.getTag();
				Option o = items.get(i);
				o.setSelected(((CheckBox) v).isChecked());
			}
		};
	}

	public Option getItem(int i) {
		return items.get(i);
	}

	/**
	 * This must agree with the layout chosen in getView and with getViewTypeCount, so a recycled
	 * convertView always has the layout its position needs. In multi mode type 1 is a folder row
	 * and type 0 is a checkbox row.
	 */
	public int getItemViewType(int position) {
		Option o = items.get(position);
		return multiSelect && isFolder(o) ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Option o = items.get(position);

		int curID = multiSelect ? id2 : id;
		if (multiSelect && isFolder(o))
			curID = id;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(curID, null);
		}
		final TextView t1 = (TextView) v.findViewById(R.id.TextView01);
		final TextView t2 = (TextView) v.findViewById(R.id.TextView02);
		final CheckBox c = (CheckBox) v.findViewById(R.id.CheckBox01);

		t1.setText(o.getName());
		t2.setText(o.getData());

		// The checked state and click listener are applied only to layouts that contain
		// CheckBox01.
		if (c != null) {
			c.setChecked(o.getSelected());
			c.setTag(Integer.valueOf(position));
			c.setOnClickListener(listener);
		}

		return v;
	}

	public int getViewTypeCount() {
		return multiSelect ? 2 : 1;
	}

	/**
	 * Matching is exact and case-sensitive against the data strings that FileChooser.fill gives
	 * folders and the ".." entry.
	 */
	public boolean isFolder(Option o) {
		return o.getData().equals("Folder")
				|| o.getData().equals("Parent Directory");
	}

}
