/*
 * Drives the hashpack jobs in process through HashImpl, VerifyImpl, PackImpl, UnpackImpl and the
 * argument parser, each test on its own TemporaryFolder tree from makeTree. Lists are saved and
 * loaded by a base name, here "pack", inside a directory. Verify and unpack reports map each
 * listed path to a Result. The tests cover change detection, signed check codes, refusing a
 * tampered or escaping archive, repacking into the source directory, and how command line, config
 * file and defaults are merged.
 */
package com.briviza.ops.hashpack.api.impl;

import static com.briviza.ops.hashpack.HashPackTestSupport.keytool;
import static com.briviza.ops.hashpack.HashPackTestSupport.makeTree;
import static com.briviza.ops.hashpack.HashPackTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briviza.ops.hashpack.argument.impl.ArgumentParserImpl;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveWriter;
import com.briviza.ops.hashpack.command.dao.CommandLineReaderFactoryImpl;
import com.briviza.ops.hashpack.config.dao.ConfigReaderFactoryImpl;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.report.IReport;
import com.briviza.ops.hashpack.service.Result;
import com.briviza.ops.hashpack.service.impl.HashServicesImpl;
import com.briviza.ops.hashpack.service.impl.VerifyServicesImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the hashpack jobs rest on.
 */
public class HashPackRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void quiet() {
		// Silences the "log.hashpack" logger once, before any test in the class runs.
		Logger.getLogger("log.hashpack").setLevel(Level.OFF);
	}

	/**
	 * Hashes every file that the "**" pattern matches under dir, with no excludes. The list is
	 * signed only when a key store is given, and it is saved as list "pack" inside dir itself. The
	 * returned codes let a test rebuild or alter the list.
	 */
	private IHashCodes hash(File dir, IKeyStore keyStore) throws Exception {
		HashImpl hash = new HashImpl();
		File[] files = hash.getFiles(dir, new String[] { "**" }, null);
		IHashCodes hashCodes = keyStore == null ? hash.computeHashCodes(dir, files) : hash.computeHashCodes(dir, files, keyStore);
		hash.saveHashCodes(hashCodes, dir, "pack");
		return hashCodes;
	}

	@Test
	public void changedAndMissingFilesAreDetected() throws Exception {
		File dir = makeTree(folder.newFolder("data"));
		hash(dir, null);
		VerifyImpl verify = new VerifyImpl();
		// The fresh tree must verify before it is edited, so the failures checked below come only
		// from the edits.
		assertTrue(verify.verify(verify.loadHashCodes(dir, "pack"), dir).isSuccessfull());

		write(new File(dir, "sub/b.txt"), "bravo!");
		// After these edits, b.txt has new content, a.txt is gone and c.bin is untouched. The
		// report must tell these three cases apart by path, not just fail as a whole.
		new File(dir, "a.txt").delete();
		IReport report = verify.verify(verify.loadHashCodes(dir, "pack"), dir);
		assertFalse(report.isSuccessfull());
		assertEquals(Result.INVALID_HASH_CODE, report.getDetail().get("sub/b.txt"));
		assertEquals(Result.NOT_FOUND, report.getDetail().get("a.txt"));
		assertEquals(Result.VALID_HASH_CODE, report.getDetail().get("sub/deep/c.bin"));
	}

	@Test
	public void signedCheckCodeRejectsAlteredListAndForeignKey() throws Exception {
		File dir = makeTree(folder.newFolder("data"));
		File keys = folder.newFolder("keys");
		HashImpl hash = new HashImpl();
		// keytool writes a JKS store whose key alias is "signer", with different store and key
		// passwords. loadKeyStore names the type "jks".
		IKeyStore keyStore = hash.loadKeyStore(keytool(keys, "JKS", "storepass", "keypass"), "jks", "storepass".toCharArray(), "signer", "keypass".toCharArray());
		IHashCodes signed = hash(dir, keyStore);
		VerifyImpl verify = new VerifyImpl();
		IHashCodes loaded = verify.loadHashCodes(dir, "pack");
		// The saved list carries the signer's certificate, so loading and verifying it needs no
		// key store.
		assertEquals(keyStore.getCertificate(), loaded.getCertificate());
		assertTrue(verify.verify(loaded, dir).isSuccessfull());

		// A file replaced together with its hash code in the list: the signature no longer fits.
		Map<String, byte[]> altered = new HashMap<String, byte[]>(signed.getHashCodes());
		// The check code was computed over the original map. Replacing a single entry, here
		// a.txt's code with the MD5 of "forged", must make verifyCheckCode return
		// INVALID_HASH_CODE.
		altered.put("a.txt", MessageDigest.getInstance("MD5").digest("forged".getBytes("UTF-8")));
		VerifyServicesImpl services = new VerifyServicesImpl();
		assertEquals(Result.INVALID_HASH_CODE, services.verifyCheckCode(altered, signed.getCheckCode(), signed.getCertificate(), signed.getToolVersion()));

		// The same list signed with another key does not verify with the listed certificate.
		IKeyStore other = hash.loadKeyStore(keytool(folder.newFolder("other"), "PKCS12", "otherpass", "otherpass"), "pkcs#12", "otherpass".toCharArray(), null, null);
		byte[] foreign = new HashServicesImpl().computeCheckCode(signed.getHashCodes(), other.getPrivateKey());
		assertEquals(Result.INVALID_HASH_CODE, services.verifyCheckCode(signed.getHashCodes(), foreign, signed.getCertificate(), signed.getToolVersion()));
		// The same foreign check code does verify against the certificate of the key that made it.
		// So the failure above comes from the certificate mismatch alone.
		assertEquals(Result.VALID_HASH_CODE, services.verifyCheckCode(signed.getHashCodes(), foreign, other.getCertificate(), signed.getToolVersion()));
	}

	@Test
	public void tamperedArchiveIsNotExtracted() throws Exception {
		File dir = makeTree(folder.newFolder("data"));
		File kit = folder.newFolder("kit");
		PackImpl pack = new PackImpl();
		// Writes the list and archive for base name "pack" into kit. Only pack.dat is overwritten
		// below; the list stays as packed.
		pack.pack(dir, pack.getFiles(dir, new String[] { "**" }, null), kit, "pack", false, false);

		// Same entries, one content changed.
		OutputStream out = new FileOutputStream(new File(kit, "pack.dat"));
		// The new archive holds a.txt with other content, b.txt unchanged and no c.bin. Unpack
		// must therefore flag a.txt as INVALID_HASH_CODE and c.bin as NOT_FOUND.
		ZipArchiveWriter writer = new ZipArchiveWriter(out);
		writer.writeEntry("a.txt", new ByteArrayInputStream("tampered".getBytes("UTF-8")));
		writer.writeEntry("sub/b.txt", new ByteArrayInputStream("bravo".getBytes("UTF-8")));
		writer.close();

		File outDir = folder.newFolder("out");
		IReport report = new UnpackImpl().unpack(kit, "pack", outDir, false);
		assertFalse(report.isSuccessfull());
		assertEquals(Result.INVALID_HASH_CODE, report.getDetail().get("a.txt"));
		assertEquals(Result.NOT_FOUND, report.getDetail().get("sub/deep/c.bin"));
		// One bad entry keeps every entry out of the output directory, the intact b.txt included.
		assertEquals(0, outDir.list().length);
	}

	@Test
	public void packWithForceIntoSourceDirectoryKeepsOldListOut() throws Exception {
		File dir = makeTree(folder.newFolder("data"));
		PackImpl pack = new PackImpl();
		pack.pack(dir, pack.getFiles(dir, new String[] { "**" }, null), dir, "pack", false, false);
		// The first run left its output files inside dir, where this second run, with its last
		// flag set, looks for input. The kit it writes must still verify against dir.
		pack.pack(dir, pack.getFiles(dir, new String[] { "**" }, null), dir, "pack", false, true);
		assertTrue(new UnpackImpl().verify(dir, "pack").isSuccessfull());
	}

	@Test
	public void entryOutsideOutputDirectoryIsRefused() throws Exception {
		File kit = folder.newFolder("kit");
		byte[] content = "escape".getBytes("UTF-8");
		OutputStream out = new FileOutputStream(new File(kit, "pack.dat"));
		ZipArchiveWriter writer = new ZipArchiveWriter(out);
		// The path "../evil.txt" resolves to the parent of outDir, which is the temporary folder's
		// root.
		writer.writeEntry("../evil.txt", new ByteArrayInputStream(content));
		writer.close();
		HashCodesImpl hashCodes = new HashCodesImpl();
		hashCodes.setToolVersion(1.1f);
		hashCodes.addHashCode("../evil.txt", MessageDigest.getInstance("MD5").digest(content));
		// The list is built by hand with tool version 1.1, the entry's real MD5 and an unsigned
		// check code. It is consistent in every other way, so the refusal comes from the path
		// alone.
		hashCodes.setCheckCode(new HashServicesImpl().computeCheckCode(hashCodes.getHashCodes()));
		new HashImpl().saveHashCodes(hashCodes, kit, "pack");

		File outDir = folder.newFolder("out");
		try {
			new UnpackImpl().unpack(kit, "pack", outDir, false);
			fail("entry written outside the output directory");
		} catch (IOException e) {
			// Unpack throws an IOException whose message is the entry name. No evil.txt may appear
			// in the folder root.
			assertEquals("../evil.txt", e.getMessage());
			assertFalse(new File(folder.getRoot(), "evil.txt").exists());
		}
	}

	@Test
	public void commandLineWinsOverConfigFileWhichWinsOverDefaults() throws Exception {
		File config = new File(folder.getRoot(), "hashpack.cfg");
		write(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
				+ "<properties version=\"1.0\"><entry key=\"dir\">fromconfig</entry><entry key=\"exclude\">*.tmp **/*.bak</entry>"
				+ "<entry key=\"name\">cfgname</entry></properties>");
		ArgumentParserImpl parser = new ArgumentParserImpl();
		parser.setCommandLineReaderFactory(new CommandLineReaderFactoryImpl());
		parser.setConfigReaderFactory(new ConfigReaderFactoryImpl());
		Map<String, String[]> defaults = new HashMap<String, String[]>();
		defaults.put("-name", new String[] { "pack" });
		defaults.put("-outdir", new String[] { "." });
		parser.setDefaultArguments(defaults);
		// The upper-case "-NAME" still sets "-name", so option names are matched without regard to
		// case. "-force" takes no value.
		parser.parseCommandLine(new String[] { "-NAME", "cmdname", "-force" });
		parser.loadConfig(config);

		// -name is "cmdname", from the command line, although the config says "cfgname" and the
		// default says "pack". The config is loaded after the command line is parsed and still
		// does not override it. -dir is set only in the config and -outdir only in the defaults.
		assertEquals(Arrays.asList("cmdname"), Arrays.asList(parser.getArgumentValues("-name")));
		assertEquals(Arrays.asList("fromconfig"), Arrays.asList(parser.getArgumentValues("-dir")));
		assertEquals(Arrays.asList("*.tmp", "**/*.bak"), Arrays.asList(parser.getArgumentValues("-exclude")));
		assertEquals(Arrays.asList("."), Arrays.asList(parser.getArgumentValues("-outdir")));
		// A flag that is set gives an empty array, while an option set nowhere, such as -sfx,
		// gives null.
		assertEquals(Collections.emptyList(), Arrays.asList(parser.getArgumentValues("-force")));
		assertNull(parser.getArgumentValues("-sfx"));
	}

	@Test
	public void configFlagWithEmptyValueIsSet() throws Exception {
		File config = new File(folder.getRoot(), "hashpack.cfg");
		write(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
				+ "<properties version=\"1.0\"><entry key=\"force\"></entry><entry key=\"exclude\"></entry></properties>");
		ArgumentParserImpl parser = new ArgumentParserImpl();
		parser.setConfigReaderFactory(new ConfigReaderFactoryImpl());
		parser.loadConfig(config);
		// Only a config reader is wired here. An empty value makes force a set flag with no
		// values, while exclude keeps a single empty-string value.
		assertEquals(Collections.emptyList(), Arrays.asList(parser.getArgumentValues("-force")));
		assertEquals(Arrays.asList(""), Arrays.asList(parser.getArgumentValues("-exclude")));
	}
}
