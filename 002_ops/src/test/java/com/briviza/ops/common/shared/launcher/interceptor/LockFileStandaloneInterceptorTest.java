package com.briviza.ops.common.shared.launcher.interceptor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * A second launch is refused while the lock file of the first one exists.
 */
public class LockFileStandaloneInterceptorTest {

	@Test
	public void secondLaunchIsRefusedWhileLocked() throws Exception {
		File lockFile = File.createTempFile("ops", ".lockfile");
		assertTrue(lockFile.delete());

		LockFileStandaloneInterceptor first = new LockFileStandaloneInterceptor();
		first.setFilename(lockFile.getPath());
		assertTrue(first.checkLaunch(null));
		assertTrue(first.lock());

		LockFileStandaloneInterceptor second = new LockFileStandaloneInterceptor();
		second.setFilename(lockFile.getPath());
		assertFalse(second.checkLaunch(null));
		lockFile.delete();
	}
}
