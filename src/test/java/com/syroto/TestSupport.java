/*
 * Shared by the tests: the package list, a PortalServer on a writable copy of stubs/www, and a
 * check that an action calls System.exit.
 */
package com.syroto;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;

import portal.PortalServer;

/** What the tests share: the portal stand-in on this machine, and catching the app's exit. */
public class TestSupport {

	public static final String[] APPS = { "baduanjin", "chengshidubao", "chengshiquan", "dianshiguahao",
			"dianshiguahao_gd", "maicaiwang", "muyingshipu" };

	/** Starts the portal stand-in on a copy of stubs/www that the test may change. */
	public static PortalServer startPortal(Path folder) throws IOException {
		// Files.walk lists a folder before its contents, so each directory exists before files are
		// copied in; stubs/www is resolved from the working directory.
		for (File file : Files.walk(new File("stubs/www").toPath()).map(Path::toFile).toArray(File[]::new)) {
			Path target = folder.resolve(new File("stubs/www").toPath().relativize(file.toPath()));
			if (file.isDirectory()) {
				Files.createDirectories(target);
			} else {
				Files.copy(file.toPath(), target);
			}
		}
		PortalServer portal = new PortalServer(folder.toFile());
		portal.start();
		return portal;
	}

	/** Runs the action and fails unless the app calls System.exit in it. */
	public static void assertExits(Runnable action) {
		// Every permission is allowed so the action runs normally; only exit throws, which ends
		// the action at that point.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// fail throws an AssertionError, which the SecurityException catch does not take.
			fail("the app did not exit");
		} catch (SecurityException expected) {
		} finally {
			// Removed in every case so later code runs without the manager.
			System.setSecurityManager(null);
		}
	}
}
