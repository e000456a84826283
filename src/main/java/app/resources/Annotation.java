/*
 * Stores a text block's character range, music flag and raw properties; setting the "time" or
 * "isMusic" property also updates the matching typed field.
 */
package app.resources;

import java.util.Hashtable;

public class Annotation {
	public int time = -1;
	public int start, end;
	public boolean music;
	public Hashtable<String, String> properties = new Hashtable<>();

	void setProperty(String name, String value) {
		properties.put(name, value);
		if ("time".equalsIgnoreCase(name)) {
			String[] parts = value.split(":");
			// The value is minutes:seconds, so "1:30.5" gives 60000 + 30500 = 90500 ms.
			time = Integer.parseInt(parts[0].trim()) * 60 * 1000;
			time += Float.parseFloat(parts[1].trim()) * 1000;
		} else if ("isMusic".equalsIgnoreCase(name)) {
			music = "1".equals(value);
		}
	}
}
