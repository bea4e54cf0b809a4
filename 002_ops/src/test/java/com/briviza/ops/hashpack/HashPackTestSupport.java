package com.briviza.ops.hashpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test data and child JVM runs for the hashpack tests (every tool main ends with System.exit).
 */
public final class HashPackTestSupport {

	private HashPackTestSupport() {
	}

	/** Writes a small tree: a.txt, sub/b.txt, sub/deep/c.bin. */
	public static File makeTree(File dir) throws IOException {
		write(new File(dir, "a.txt"), "alpha");
		write(new File(dir, "sub/b.txt"), "bravo");
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		File c = new File(dir, "sub/deep/c.bin");
		c.getParentFile().mkdirs();
		Files.write(c.toPath(), bytes);
		return dir;
	}

	public static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Asserts that the tree made by makeTree stands intact under dir. */
	public static void assertTree(File source, File dir) throws IOException {
		for (String name : new String[] { "a.txt", "sub/b.txt", "sub/deep/c.bin" }) {
			File file = new File(dir, name);
			assertTrue(file + " extracted", file.isFile());
			assertArrayEquals(name, Files.readAllBytes(new File(source, name).toPath()), Files.readAllBytes(file.toPath()));
		}
	}

	/** Result of a child JVM run. */
	public static class Run {
		public int exit;
		public String output;
	}

	/** Runs a main class with the test class path in a child JVM, working in dir. */
	public static Run java(File dir, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(javaCommand("java"));
		command.add("-cp");
		// Under Maven Surefire java.class.path may name only its booter jar.
		command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		command.add(mainClass);
		command.addAll(Arrays.asList(args));
		return run(dir, command);
	}

	/** Runs java -jar in a child JVM, working in dir. */
	public static Run javaJar(File dir, String jar, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(javaCommand("java"));
		command.add("-jar");
		command.add(jar);
		command.addAll(Arrays.asList(args));
		return run(dir, command);
	}

	/** Makes a keystore holding one RSA key "signer" with keytool; type "PKCS12" or "JKS". */
	public static File keytool(File dir, String type, String storePassword, String keyPassword) throws Exception {
		File keyStore = new File(dir, "signer." + type.toLowerCase());
		Run run = run(dir, Arrays.asList(javaCommand("keytool"), "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "signer", "-dname", "CN=hashpack test",
				"-validity", "2", "-keystore", keyStore.getPath(), "-storetype", type, "-storepass", storePassword, "-keypass", keyPassword, "-noprompt"));
		assertEquals(run.output, 0, run.exit);
		return keyStore;
	}

	private static String javaCommand(String name) {
		return new File(new File(System.getProperty("java.home"), "bin"), name).getPath();
	}

	private static Run run(File dir, List<String> command) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(dir);
		builder.redirectErrorStream(true);
		Process process = builder.start();
		process.getOutputStream().close();
		Run run = new Run();
		run.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("child JVM ended", process.waitFor(60, TimeUnit.SECONDS));
		run.exit = process.exitValue();
		return run;
	}
}
