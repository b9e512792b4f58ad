/*
 * Holds a name, a data string and a path for one entry, plus a selection flag that starts false.
 * Entries sort by name ignoring case, so a sorted list puts "apple" before "Banana".
 */
package org.as0.bbc;

public class Option implements Comparable<Option>
{
	private String name;
	private String data;
	private String path;
	private boolean selected;

	public Option(String n,String d, String p)
	{
		name = n;
		data = d;
		path = p;
		selected = false;
	}

	@Override
	public int compareTo(Option o)
	{
		// An entry without a name cannot be ordered and throws IllegalArgumentException.
		if(this.name != null)
			return this.name.toLowerCase().compareTo(o.getName().toLowerCase()); 
		else
			throw new IllegalArgumentException();
	}

	public String getData()
	{
		return data;
	}

	public String getName()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public boolean getSelected()
	{
		return selected;
	}

	public void setSelected(boolean s)
	{
		selected = s;
	}
}
