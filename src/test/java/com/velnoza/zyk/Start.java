package com.velnoza.zyk;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start (no test): runs StartRun, the app under Robolectric against the server stand-in, and exits. */
public class Start {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartRun.class);
		// JUnitCore.runClasses prints nothing itself, so each failure's trace is printed here.
		for (Failure f : r.getFailures()) {
			System.out.println("FAILURE: " + f.getTrace());
		}
		// Robolectric and @Background leave threads alive
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
