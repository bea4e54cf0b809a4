/*
 * Builds a distributable package from files under a base directory, in one of two shapes. The
 * first shape is three side-by-side outputs: a hash list "<name>.lst", a zip archive "<name>.dat"
 * and a runnable "<name>-unpacker.jar". The second is a single self-extracting "<name>-sfx.jar"
 * that holds the list, the archive and the unpacker classes together. Both public pack methods
 * wrap their way of computing hash codes, plain or signed with a keystore, in an
 * IHashCodesGenerator and hand it to one private pack, which validates the directories and the
 * name and then picks the shape. The resources copied into each jar are fixed at class load from
 * "unpacker-files.properties", and a base manifest built on first use is copied for every jar.
 */
package com.briviza.ops.hashpack.api.impl;

import com.briviza.ops.hashpack.NameValidator;
import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.IPack;
import com.briviza.ops.hashpack.archive.dao.IArchiveWriter;
import com.briviza.ops.hashpack.archive.dao.zip.InnerArchiveArchiveReader;
import com.briviza.ops.hashpack.archive.dao.zip.ZipArchiveWriter;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;
import com.briviza.ops.hashpack.tool.SfxUnpacker;
import com.briviza.ops.hashpack.tool.Unpacker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

/**
 * This class is the pack utility API.
 */
public class PackImpl extends AbstractHashPack implements IPack {

    private static Logger LOGGER = Logger.getLogger("log.hashpack");

    /**
     * Hash implementation that computes the hash codes for every pack call.
     */
    private IHash hash;

    /**
     * Resource paths, relative to the class loader root, that are copied into
     * "<name>-unpacker.jar"; built once in the static initializer, in no defined order because
     * they come from a HashSet.
     */
    private static final String[] UNPACKER_CLASSES;

    /**
     * Resource paths copied into "<name>-sfx.jar": the same shared keys plus the self-extracting
     * unpacker and the readers for the nested archive.
     */
    private static final String[] SFX_UNPACKER_CLASSES;

    /**
     * Forms the end of each jar's Implementation-Title, such as "dist unpacker", and is the
     * Specification-Title of the base manifest.
     */
    private static final String UNPACKER_TITLE = "unpacker";

    /**
     * Base manifest built lazily by getManifest and cached for the life of this object; it is
     * never written directly, only copied.
     */
    private Manifest manifest;

    public PackImpl() {
        this(new HashImpl());
    }
    
    public PackImpl(HashImpl hash) {
        // The packer reuses the services held by the hash object rather than creating its own.
        super(hash.getServices());
        setHash(hash);
    }

    IHash getHash() {
        return hash;
    }

    private void setHash(final IHash hash) {
        this.hash = hash;
    }

    @Override
    public void pack(final File baseDirectory, final File[] files, final File outDirectory, final String name, final boolean sfx, final boolean force) throws IOException {

        // Unsigned generator: its method declares only IOException, so it cannot raise a checked
        // key or certificate exception.
        final IHashCodesGenerator hashCodesGenerator = new IHashCodesGenerator() {

            public IHashCodes generateHashCodes(final File baseDirectory, final File[] files) throws IOException {
                return getHash().computeHashCodes(baseDirectory, files);
            }
        };

        // Mind the boolean order: the public signature takes sfx before force, the private
        // overload takes force before sfx, and this call passes them in the private order.
        try {
            pack(baseDirectory, files, outDirectory, name, force, sfx, hashCodesGenerator);
        } catch (final InvalidKeyException e) {
            // Ne doit pas pouvoir arriver....
        } catch (final CertificateException e) {
            // Ne doit pas pouvoir arriver....
        }
    }

    @Override
    public void pack(final File baseDirectory, final File[] files, final File outDirectory, final String name, final boolean sfx, final boolean force, final IKeyStore keyStore) throws IOException, InvalidKeyException, CertificateException {

        // Signed generator: it captures the keystore so the shared pack path need not know whether
        // signing is used; its checked key and certificate exceptions propagate to the caller.
        final IHashCodesGenerator hashCodesGenerator = new IHashCodesGenerator() {

            public IHashCodes generateHashCodes(final File baseDirectory, final File[] files) throws IOException, InvalidKeyException, CertificateException {
                return getHash().computeHashCodes(baseDirectory, files, keyStore);
            }
        };
        pack(baseDirectory, files, outDirectory, name, force, sfx, hashCodesGenerator);
    }

    private void pack(final File baseDirectory, final File[] files, final File outDirectory, final String name, final boolean force, final boolean sfx, final IHashCodesGenerator hashCodesGenerator) throws IOException, InvalidKeyException, CertificateException {

        // Only outDirectory gets an explicit null check here; the directory, permission and name
        // checks below all run before anything is written.
        if (outDirectory == null) {
            throw new NullPointerException();
        }
        ToolSet.checkIsDirectory(baseDirectory);
        ToolSet.checkIsDirectory(outDirectory);
        ToolSet.checkCanRead(baseDirectory);
        ToolSet.checkCanWrite(outDirectory);
        new NameValidator().check(name);
        if (sfx) {
            packSfx(baseDirectory, files, outDirectory, name, force, hashCodesGenerator);
        } else {
            packNoSfx(baseDirectory, files, outDirectory, name, force, hashCodesGenerator);
        }
    }

    private void packNoSfx(final File baseDirectory, final File[] files1, final File outDirectory, final String name, final boolean force, final IHashCodesGenerator hashCodesGenerator) throws IOException, InvalidKeyException, CertificateException {

        File[] files = files1;
        // With the name "dist", the outputs are "dist.lst", "dist.dat" and "dist-unpacker.jar" in
        // outDirectory.
        final File lstFile = new File(outDirectory, name + ".lst");
        final File archiveFile = new File(outDirectory, name + ".dat");
        final File unpackerFile = new File(outDirectory, name + "-unpacker.jar");
        // Without force, any existing output aborts before anything is written. With force,
        // outputs that appear among the inputs are dropped, so an old list, archive or unpacker is
        // not packed into the new one.
        if (!force) {
            ToolSet.checkFileNotExist(lstFile);
            ToolSet.checkFileNotExist(archiveFile);
            ToolSet.checkFileNotExist(unpackerFile);
        } else {
            files = ToolSet.removeFromArray(files, lstFile);
            files = ToolSet.removeFromArray(files, archiveFile);
            files = ToolSet.removeFromArray(files, unpackerFile);
        }
        // Reached when files is empty, or when force removed every input because all of them were
        // earlier outputs; the message comes from error key hashpack-err-031.
        if (files.length == 0) {
            final String message = Resources.getErrorResource().getString("hashpack-err-031");
            throw new IOException(message);
        }
        // Hashing, and signing when a keystore is used, runs before any output is opened, so a
        // failure here leaves existing outputs as they were.
        final IHashCodes hashCodes = hashCodesGenerator.generateHashCodes(baseDirectory, files);

        // Each output is written and closed in turn; if a later step fails, the files already
        // written stay on disk.
        OutputStream out = new FileOutputStream(lstFile);
        try {
            getHashCodesWriter().write(out, hashCodes);
        } finally {
            out.close();
        }

        out = new FileOutputStream(archiveFile);
        try {
            createArchive(baseDirectory, files, out);
        } finally {
            out.close();
        }

        final Properties properties = new Properties();
        // The base name becomes a stored default for the "-name" argument in the jar's
        // configuration entry.
        properties.setProperty("-name", name);

        final Manifest manifest = createManifest(name + ' ' + UNPACKER_TITLE, Unpacker.class);
        // JarOutputStream writes the manifest as the first entry, before the configuration entry
        // and the class resources.
        final JarOutputStream jos = new JarOutputStream(new FileOutputStream(unpackerFile), manifest);
        try {
            addDefaultArgumentsFile(properties, jos);
            addFiles(UNPACKER_CLASSES, jos);
        } finally {
            jos.close();
        }
        // Logs one INFO line per output, each formatted from message key hashpack-036.
        if (LOGGER.isLoggable(Level.INFO)) {
            final String pattern = Resources.getMessageResource().getString("hashpack-036");
            final String messageFileLst = MessageFormat.format(pattern, ToolSet.getFileName(lstFile));
            final String messageFileArchive = MessageFormat.format(pattern, ToolSet.getFileName(archiveFile));
            final String messageFileUnpacker = MessageFormat.format(pattern, ToolSet.getFileName(unpackerFile));
            LOGGER.log(Level.INFO, messageFileLst);
            LOGGER.log(Level.INFO, messageFileArchive);
            LOGGER.log(Level.INFO, messageFileUnpacker);
        }
    }

    /**
     * Same flow as packNoSfx, but only the single jar is checked for, filtered out of the inputs
     * under force, and written.
     */
    private void packSfx(final File baseDirectory, File[] files, final File outDirectory, final String name, final boolean force, final IHashCodesGenerator hashCodesGenerator) throws IOException, InvalidKeyException, CertificateException {

        final File sfxFile = new File(outDirectory, name + "-sfx.jar");
        if (!force) {
            ToolSet.checkFileNotExist(sfxFile);
        } else {
            files = ToolSet.removeFromArray(files, sfxFile);
        }
        if (files.length == 0) {
            final String message = Resources.getErrorResource().getString("hashpack-err-031");
            throw new IOException(message);
        }
        final IHashCodes hashCodes = hashCodesGenerator.generateHashCodes(baseDirectory, files);

        final Properties properties = new Properties();
        properties.setProperty("-name", name);

        final Manifest manifest = createManifest(name + ' ' + UNPACKER_TITLE, SfxUnpacker.class);
        final JarOutputStream jos = new JarOutputStream(new FileOutputStream(sfxFile), manifest);
        try {

            // Inside the jar, the list and the archive keep the names "<name>.lst" and
            // "<name>.dat", which are the names SfxUnpackImpl opens them by; the archive is a
            // complete zip nested in one jar entry.
            ZipEntry entry = new ZipEntry(name + ".lst");
            jos.putNextEntry(entry);
            try {
                getHashCodesWriter().write(jos, hashCodes);
            } finally {
                jos.closeEntry();
            }
            entry = new ZipEntry(name + ".dat");
            jos.putNextEntry(entry);
            try {
                createArchive(baseDirectory, files, jos);
            } finally {
                jos.closeEntry();
            }
            // The configuration entry and the class resources follow the two data entries.
            addDefaultArgumentsFile(properties, jos);
            addFiles(SFX_UNPACKER_CLASSES, jos);
        } finally {
            jos.close();
        }
        if (LOGGER.isLoggable(Level.INFO)) {
            final String pattern = Resources.getMessageResource().getString("hashpack-036");
            final String messageFileSfx = MessageFormat.format(pattern, ToolSet.getFileName(sfxFile));
            LOGGER.log(Level.INFO, messageFileSfx);
        }
    }

    /**
     * Add the default arguments file ("META-INF/service/unpacker.cfg").
     * 
     * @param properties
     * @param jos
     * @throws IOException
     */
    private void addDefaultArgumentsFile(final Properties properties, final JarOutputStream jos) throws IOException {

        // Properties.store writes the given comment line and a date comment before the key=value
        // pairs, so the entry's bytes differ between runs.
        final ZipEntry entry = new ZipEntry("META-INF/service/unpacker.cfg");
        jos.putNextEntry(entry);
        try {
            properties.store(jos, "default argument values");
        } finally {
            jos.closeEntry();
        }
    }

    /**
     * Create archive.
     * 
     * @param baseDirectory
     * @param files
     * @param out
     * @throws IOException
     */
    private void createArchive(final File baseDirectory, final File[] files, final OutputStream out) throws IOException {

        // The zip writer wraps the given stream: a file stream in the three-file shape, or the
        // open jar stream in the sfx shape.
        final IArchiveWriter archiveWriter = new ZipArchiveWriter(out);
        try {
            if (LOGGER.isLoggable(Level.INFO)) {
                final String message = Resources.getMessageResource().getString("hashpack-026");
                LOGGER.log(Level.INFO, message);
            }
            // Files are written from last to first, so the archive's entry order is the reverse of
            // the input array.
            for (int i = files.length - 1; i >= 0; i--) {

                final File file = files[i];
                // Entry names are paths relative to baseDirectory rather than absolute paths.
                final String filename = ToolSet.getRelativeFileName(baseDirectory, file);
                if (LOGGER.isLoggable(Level.INFO)) {
                    final String pattern = Resources.getMessageResource().getString("hashpack-015");
                    final String message = MessageFormat.format(pattern, ToolSet.getFileName(file));
                    LOGGER.log(Level.INFO, message);
                }
                final InputStream in = new FileInputStream(file);
                try {
                    archiveWriter.writeEntry(filename, in);
                } finally {
                    in.close();
                }
            }
        } finally {
            // finish is called even when reading a file fails, before the caller closes the
            // underlying stream.
            archiveWriter.finish();
        }
    }

    private Manifest getManifest() {

        // Lazy build: the first call fills the cached field, and later calls return it unchanged.
        if (manifest == null) {
            manifest = new Manifest();
            final Attributes attributes = manifest.getMainAttributes();
            // String.valueOf(1.0) gives "1.0", and String.valueOf(1.1) below gives "1.1".
            attributes.put(Attributes.Name.MANIFEST_VERSION, String.valueOf(1.0));
            final String pattern = "{0} ({1})";
            final Object[] arguments = new Object[] { System.getProperty("java.version"), System.getProperty("java.vendor") };
            // Created-By reads the running JVM's java.version and java.vendor system properties,
            // formatted as "version (vendor)".
            attributes.put(new Attributes.Name("Created-By"), MessageFormat.format(pattern, arguments));
            // The jar is declared sealed, with fixed specification and implementation vendor
            // strings.
            attributes.put(Attributes.Name.SEALED, String.valueOf(true));
            attributes.put(Attributes.Name.SPECIFICATION_TITLE, UNPACKER_TITLE);
            attributes.put(Attributes.Name.SPECIFICATION_VENDOR, "Acme");
            attributes.put(Attributes.Name.SPECIFICATION_VERSION, String.valueOf(1.1));
            attributes.put(Attributes.Name.IMPLEMENTATION_VENDOR, "Acme Unit (Contractor Co)");
            attributes.put(Attributes.Name.IMPLEMENTATION_VERSION, String.valueOf(getVersion()));
        }
        return manifest;
    }

    /**
     * Create a manifest.
     * 
     * @param title
     * @param mainClass
     */
    private Manifest createManifest(final String title, final Class mainClass) {

        // Works on a copy, so the Main-Class and Implementation-Title of one jar never land in the
        // cached base manifest; for the name "dist" and Unpacker, the title is "dist unpacker".
        final Manifest manifest = new Manifest(getManifest());
        final Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MAIN_CLASS, mainClass.getName());
        attributes.put(Attributes.Name.IMPLEMENTATION_TITLE, title);
        return manifest;
    }

    /**
     * Add file in the jar output stream.
     * 
     * @param fileNames
     * @param jos
     * @throws IOException
     */
    private void addFiles(final String[] fileNames, final JarOutputStream jos) throws IOException {

        // Resources come from the loader that loaded this class, so the packer's own classpath
        // must hold every listed path.
        final ClassLoader classLoader = getClass().getClassLoader();
        // Iterates in reverse, but the arrays come from HashSets, so their order carries no
        // meaning anyway.
        for (int i = fileNames.length - 1; i >= 0; i--) {
            final String fileName = fileNames[i];
            final InputStream in = classLoader.getResourceAsStream(fileName);
            // A missing resource is logged at SEVERE when that level is enabled, then thrown as an
            // unchecked RuntimeException with the same text from error key hashpack-err-023.
            if (in == null) {
                final String pattern = Resources.getErrorResource().getString("hashpack-err-023");
                final Object[] arguments = { fileName };
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    final String message = MessageFormat.format(pattern, arguments);
                    LOGGER.log(Level.SEVERE, message);
                }
                throw new RuntimeException(MessageFormat.format(pattern, arguments));
            }
            try {
                // The entry name equals the resource path, so classes land at their package paths
                // inside the jar.
                final ZipEntry entry = new ZipEntry(fileName);
                jos.putNextEntry(entry);
                try {
                    ToolSet.copy(in, jos);
                } finally {
                    jos.closeEntry();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * This class is used for take control of hash code creation.
     */
    private interface IHashCodesGenerator {

        /**
         * Lets one private pack path serve both the unsigned and the keystore variants;
         * implementations compute the hash codes for the given base directory and files.
         */
        IHashCodes generateHashCodes(final File baseDirectory, final File[] files) throws IOException, InvalidKeyException, CertificateException;
    }

    static {

        // The resource sits beside this class, e.g.
        // "com/briviza/ops/hashpack/api/impl/unpacker-files.properties". Only its keys are used, as
        // resource paths.
        final Class<PackImpl> clazz = PackImpl.class;
        // Determine the resource name
        final String fileName = clazz.getPackage().getName().replace('.', '/') + "/unpacker-files.properties";
        
        // Load the properties
        final Properties properties = new Properties();
        // getResourceAsStream returns null when the resource is absent; load or close then throws,
        // and the catch turns that, like any read failure, into ExceptionInInitializerError, so
        // PackImpl fails to initialise.
        final InputStream in = clazz.getClassLoader().getResourceAsStream(fileName);
        try {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (final Exception e) {
            throw new ExceptionInInitializerError(e);
        }

        //
        // Build the resource files names for unpacker
        //
        final Set classNames = properties.keySet();
        // Each jar's list starts from its own copy of the same keys, and the HashSet drops any
        // path that is listed twice.
        final Set unpackerClassNames = new HashSet(classNames);
        // Adds the Unpacker class file, as a resource path, and its help properties.
        unpackerClassNames.add(Unpacker.class.getName().replace('.', '/') + ".class");
        unpackerClassNames.add("com/briviza/ops/hashpack/tool/unpacker-help.properties");
        UNPACKER_CLASSES = (String[]) unpackerClassNames.toArray(new String[0]);

        //
        // Build the resource files names for sfxunpcker
        //
        final Set sfxUnpackerClassNames = new HashSet(classNames);
        // The sfx jar also carries SfxUnpackImpl with its nested classes, and the nested-archive
        // reader with its inner stream class, each listed by its class-file path.
        sfxUnpackerClassNames.add(SfxUnpacker.class.getName().replace('.', '/') + ".class");
        sfxUnpackerClassNames.add("com/briviza/ops/hashpack/tool/sfxunpacker-help.properties");
        sfxUnpackerClassNames.add(SfxUnpackImpl.class.getName().replace('.', '/') + ".class");
        sfxUnpackerClassNames.add("com/briviza/ops/hashpack/api/impl/SfxUnpackImpl$SfxVerifyUnpackUtility.class");
        sfxUnpackerClassNames.add(InnerArchiveArchiveReader.class.getName().replace('.', '/') + ".class");
        sfxUnpackerClassNames.add("com/briviza/ops/hashpack/archive/dao/zip/InnerArchiveArchiveReader$InnerZipInputStream.class");
        sfxUnpackerClassNames.add("com/briviza/ops/hashpack/api/impl/SfxUnpackImpl$1.class");
        SFX_UNPACKER_CLASSES = (String[]) sfxUnpackerClassNames.toArray(new String[0]);
    }
}
