package com.briviza.ops.fosp.shared.service.businessmodelcreator;

import com.briviza.ops.fosp.shared.domain.manual.IProduct;
import com.briviza.ops.fosp.shared.tools.MsnLength;

/**
 * Command line for business model reading.<br>
 * print information about the content of a file system.<br>
 * Only allows to read EXCHANGE format.<br>
 *
 */
public final class BusinessModelReaderCmd {

    /*
     * private Constructor to forbid the instanciation
     */
    private BusinessModelReaderCmd() {
        super();
    }

    /**
     * Main method.
     * 
     * @param args : must contain 4 string arguments to run fine : the type of input format, the version of this format,
     *            the input repository path and the start file name.
     * @throws Exception declared only, errors are printed
     */
    public static void main(String[] args) throws Exception {
        // Any error, including a failed read, is printed and swallowed, so main returns normally
        // despite its throws clause.
        try {

            // Any argument count other than four prints usage and reads nothing.
            if (args.length != 4) {
                printUsage();
            }

            else {
                String format = args[0];
                String version = args[1];
                String path = args[2];
                String fileName = args[3];

                readProduct(format, version, path, fileName);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /* print the command line usage */
    private static void printUsage() {
        System.out.println("Usage: java " + BusinessModelReaderCmd.class.getName() + " [format] [version] [manual-path] [start-file]"); //$NON-NLS-1$ //$NON-NLS-2$
        System.out.println("  format: EXCHANGE"); //$NON-NLS-1$
        System.out.println("  version: 8.0.1 or 9.0 or 10.0 (for EXCHANGE format)"); //$NON-NLS-1$
        System.out.println("  manual-path: The manual path to use."); //$NON-NLS-1$
        System.out.println("  start-file: The manual start file to use."); //$NON-NLS-1$
    }

    /*
     * read information from the file system and print it to the output.
     */
    private static void readProduct(String format, String version, String path, String fileName) throws Exception {

        // Format and version are checked before the bundle lookup, so only EXCHANGE 8.0.1, 9.0 and
        // 10.0 run, even if other readers are configured.
        if (!"EXCHANGE".equals(format)) {
            throw new Exception("Unsupported format: " + format);
        }

        if (!"8.0.1".equals(version) && !"9.0".equals(version) && !"10.0".equals(version)) {
            throw new Exception("Unsupported version: " + version);
        }

        BusinessModelReaderFactory factory = new BusinessModelReaderFactory();
        IProductReader reader = factory.newProductReader(format, version);
        
        // The MSN length is obtained for the manual path and passed on to the reader.
        int msnLength = MsnLength.getInstance().getMsnLength(path);
        IProduct prod = reader.createProduct(path, fileName, msnLength);
        // Output is whatever the product's toString produces.
        System.out.println(prod);
    }

}
