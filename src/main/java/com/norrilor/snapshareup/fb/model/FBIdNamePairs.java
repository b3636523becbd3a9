package com.norrilor.snapshareup.fb.model;

import java.util.ArrayList;

/**
 * A Graph API answer of the form { "data": [ {id, name}, ... ] }.
 */
public class FBIdNamePairs {
	private ArrayList<FBIdName> data;

	public ArrayList<FBIdName> getData() {
		return data;
	}
}
