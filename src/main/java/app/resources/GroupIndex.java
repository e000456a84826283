/*
 * A serializable holder for a list of integer groups; getGroups returns the same list reference
 * the constructor was given.
 */
package app.resources;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupIndex implements Serializable {
	private ArrayList<ArrayList<Integer>> groups;

	public GroupIndex(ArrayList<ArrayList<Integer>> groups) {
		this.groups = groups;
	}

	public ArrayList<ArrayList<Integer>> getGroups() {
		return groups;
	}
}
