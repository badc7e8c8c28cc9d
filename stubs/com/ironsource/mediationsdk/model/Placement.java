package com.ironsource.mediationsdk.model;

/**
 * Stand-in for the ironSource SDK's placement: only its name.
 */
public class Placement {
	private final String mName;

	public Placement(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return "placement name: " + mName;
	}
}
