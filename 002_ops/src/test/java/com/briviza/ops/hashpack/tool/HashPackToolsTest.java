/*
 * Runs each hashpack tool's main class, or the jars PackTool writes, in a child JVM whose working
 * directory is the temporary root. Each test starts from the tree setUp writes to data. The tests
 * check the exit code and the combined output, and read the files the tools leave behind.
 */
package com.briviza.ops.hashpack.tool;

import static com.briviza.ops.hashpack.HashPackTestSupport.assertTree;
import static com.briviza.ops.hashpack.HashPackTestSupport.java;
import static com.briviza.ops.hashpack.HashPackTestSupport.javaJar;
import static com.briviza.ops.hashpack.HashPackTestSupport.keytool;
import static com.briviza.ops.hashpack.HashPackTestSupport.makeTree;
import static com.briviza.ops.hashpack.HashPackTestSupport.read;
import static com.briviza.ops.hashpack.HashPackTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.hashpack.HashPackTestSupport.Run;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test per tool job, each tool run through its main class in a child JVM.
 */
public class HashPackToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File work;

	private File data;

	@Before
	public void setUp() throws Exception {
		work = folder.getRoot();
		// Relative names such as "data" and "kit", passed to the tools, resolve against work
		// because every child JVM starts there.
		data = makeTree(new File(work, "data"));
	}

	@Test
	public void hashToolWritesSignedListThatVerifyToolAccepts() throws Exception {
		File keyStore = keytool(work, "PKCS12", "storepass", "storepass");
		// A single password follows the store name after -sign. The store was made with the same
		// store and key password.
		Run run = java(work, HashTool.class.getName(), "-dir", "data", "-sign", keyStore.getName(), "storepass");
		assertEquals(run.output, 0, run.exit);
		// Without -name the list is written as pack.lst inside the hashed directory.
		String lst = read(new File(data, "pack.lst"));
		assertTrue(lst, lst.contains("<certificate>") && lst.contains("href=\"sub/deep/c.bin\""));

		run = java(work, VerifyTool.class.getName(), "-dir", "data");
		assertEquals(run.output, 0, run.exit);
	}

	@Test
	public void verifyToolReportsChangedFile() throws Exception {
		// Both tools get -name "list" so that they read and write the same list.
		assertEquals(0, java(work, HashTool.class.getName(), "-dir", "data", "-name", "list").exit);
		assertEquals(0, java(work, VerifyTool.class.getName(), "-dir", "data", "-name", "list").exit);

		write(new File(data, "sub/b.txt"), "changed");
		Run run = java(work, VerifyTool.class.getName(), "-dir", "data", "-name", "list", "-report");
		// A failed verification exits with 1. With -report, the tool writes list-report.xml into
		// data, giving a result for each href.
		assertEquals(run.output, 1, run.exit);
		String report = read(new File(data, "list-report.xml"));
		assertTrue(report, report.contains("href=\"sub/b.txt\" result=\"INVALID_HASH_CODE\""));
		assertTrue(report, report.contains("href=\"a.txt\" result=\"VALID_HASH_CODE\""));
	}

	@Test
	public void packToolKitIsExtractedByUnpackToolAndUnpackerJar() throws Exception {
		Run run = java(work, PackTool.class.getName(), "-dir", "data", "-outdir", "kit", "-name", "demo");
		assertEquals(run.output, 0, run.exit);
		File kit = new File(work, "kit");
		assertTrue(new File(kit, "demo.lst").isFile() && new File(kit, "demo.dat").isFile());

		run = java(work, UnpackTool.class.getName(), "-dir", "kit", "-name", "demo", "-outdir", "out1");
		assertEquals(run.output, 0, run.exit);
		assertTree(data, new File(work, "out1"));

		// The unpacker jar runs on its own, in the folder of the kit.
		run = javaJar(kit, "demo-unpacker.jar", "-outdir", "../out2");
		assertEquals(run.output, 0, run.exit);
		assertTree(data, new File(work, "out2"));
	}

	@Test
	public void sfxJarExtractsItself() throws Exception {
		// With -sfx and the default name, the kit gets pack-sfx.jar.
		Run run = java(work, PackTool.class.getName(), "-dir", "data", "-outdir", "kit", "-sfx");
		assertEquals(run.output, 0, run.exit);

		run = javaJar(new File(work, "kit"), "pack-sfx.jar", "-outdir", "../out");
		assertEquals(run.output, 0, run.exit);
		assertTree(data, new File(work, "out"));
	}

	@Test
	public void wrongDirectoryGivesToolError() throws Exception {
		Run run = java(work, HashTool.class.getName(), "-dir", "missing");
		// The tools differ on exit codes. HashTool exits 1 with a message for a missing directory,
		// VerifyTool exits 255, and UnpackTool exits 1 for an unknown option.
		assertEquals(1, run.exit);
		assertTrue(run.output, run.output.contains("missing is not a directory"));

		run = java(work, VerifyTool.class.getName(), "-dir", "missing");
		assertEquals(255, run.exit);

		run = java(work, UnpackTool.class.getName(), "-dir", "data", "-unknown");
		assertEquals(1, run.exit);
		assertTrue(run.output, run.output.contains("Unknown option -unknown"));
	}
}
