/*
 * The host's part (stand-in for a device's launcher): starts the app in Robolectric, the host
 * that runs it here. It launches the manifest's launcher activity as Android would, lets the
 * splash delay pass, prints the activity on top and saves its screen as a PNG.
 */
package com.nordetix.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {

	/** Folder for the screen's PNG, given by the README command (the build folder). */
	static String outDir = "target";

	public static void main(String[] args) {
		if (args.length > 0) {
			outDir = args[0];
		}
		Result result = new JUnitCore().run(StartRun.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
