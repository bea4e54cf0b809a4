package com.briviza.ops.formatter;

import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.conf.reporting.SharedConfErrorResource;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import org.apache.commons.io.FileUtils;

public abstract class AbstractFormatter implements IFormatter {

    public File getCachedIllus(final File input, final String dpi, final String rotate, final String width, final String height) {
        String md5 = computeMD5(input);
        // check if an image was already converted 

        String cachedImageName = md5 + "-" + dpi + "-" + rotate + "-" + width + "-" + height
                + ".illus";
        File cachedIllus = new File(getContext().getIllusRepositoryPath() + "/"
                + cachedImageName);
        // a lock file marks an illustration that is still being produced
        File cachedIllusLock = new File(getContext().getIllusRepositoryPath()
                + "/" + cachedImageName + ".lock");
        if (FormatterLogger.isLoggable(6)) {
            FormatterLogger.log(
                    "Searching repo for : '" + input.getName()
                    + "' => " + (cachedIllus.exists() ? "OK" : "KO"),
                    6);
        }
        
        // Polls every 2 seconds, with no upper bound, until the lock another instance created is
        // removed.
        while (cachedIllusLock.exists()) {
            try {
                Thread.sleep(2000);
                if (FormatterLogger.isLoggable(6)) {
                    FormatterLogger.log("Waiting for another OLP instance to produce '"
                            + input.getName() + "'", 6);
                }
            } catch (InterruptedException ex) {
                // nothing to do
            }
        }
        
        if (!cachedIllus.exists()) {
            try {
                // Taken only when no cached file exists, so this caller becomes the producer.
                // addCachedImage removes the lock once the file is copied in.
                cachedIllusLock.createNewFile();
            } catch (IOException e) {
                // If the lock cannot be created, waits for any existing lock to go away before
                // returning.
                while (cachedIllusLock.exists()) {
                    try {
                        Thread.sleep(2000);
                        if (FormatterLogger.isLoggable(6)) {
                            FormatterLogger.log("Waiting for another OLP instance to produce '"
                                    + input.getName() + "'",
                                    6);
                        }
                    } catch (InterruptedException ex) {
                        // nothing to do
                    }
                }
            }
        }

        if (FormatterLogger.isLoggable(6)) {
            FormatterLogger.log(
                    "Searching repo for : '" + input.getName()
                    + "' => " + (cachedIllus.exists() ? "OK" : "KO"),
                    6);
        }
        // The path is returned whether or not the file exists, so callers must check exists() to
        // know if conversion is still needed.
        return new File(getContext().getIllusRepositoryPath() + "/"
                + cachedImageName);
    }

    public void addCachedImage(final File content, final String cachedImageName) {
        if (FormatterLogger.isLoggable(6)) {
            FormatterLogger.log(
                    "Adding cached version for '" + content.getName()
                    + "'", 6);
        }
        try {

            File cachedIllusLock = new File(getContext().getIllusRepositoryPath()
                    + "/" + cachedImageName + ".lock");

            FileUtils.copyFile(content,
                    new File(getContext().getIllusRepositoryPath() + "/" + cachedImageName));
            // Removed only after the copy, so instances waiting in getCachedIllus see the finished
            // file once the lock is gone.
            if (cachedIllusLock.exists()) {
                cachedIllusLock.delete();
            }
        } catch (IOException ex) {
            String message = SharedConfErrorResource.getInstance().getMessage(
                    "OLPUB_ERR_058");
            PublisherLogger.log(message, 3);
        }
    }

    public void addTempLink(final String cachedImage, final String imageName) {
        try {
            Properties tempLinks = new Properties();
            // Existing links are loaded first so that rewriting the file keeps them. An entry with
            // the same imageName is replaced.
            if (new File(getContext().getTempLinksFile()).exists()) {
                try (FileInputStream in = new FileInputStream(getContext().getTempLinksFile())) {
                    tempLinks.load(in);
                }
            }
            tempLinks.put(imageName, cachedImage);
            try (FileOutputStream out = new FileOutputStream(getContext().getTempLinksFile())) {
                tempLinks.store(out, "");
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private boolean isDUWithoutLink(Map<String, Object> transformationParameters) {
        if (null != transformationParameters && transformationParameters.containsKey("without_link")) {
            Object withoutLink = transformationParameters.get("without_link");
            if (null != withoutLink) {
                // True only when the key maps to Boolean.TRUE. A missing key, a null map or a null
                // value all give false.
                return (boolean) (Boolean) withoutLink;
            }

        }
        return false;

    }

    public static String computeMTDNameGlobal(String solutionId,
            boolean isDynamic, boolean withoutLink) {
        String mtdFileName = "";
        if (isDynamic) {
            // ".mtd".substring(1) is "mtd", so solution "S1" gives "S1_css.mtd", and "S1.mtd"
            // otherwise.
            mtdFileName = solutionId + "_css." + ".mtd".substring(1);
        } else {
            mtdFileName = solutionId + ".mtd";
        }
        return mtdFileName;
    }

    public static String computeDUName(String solutionId, boolean isDynamic, boolean withoutLink) {
        String duFileName = "";
        if (isDynamic) {
            duFileName = solutionId + "_css." + ".xhtml".substring(1);
        } else {
            duFileName = solutionId + ".xhtml";
        }
        return duFileName;
    }

    public static String computeMTDNameLayer(String solutionId,
            int layer, boolean withoutLink) {
        // For example, solution "S1" with layer 2 gives "S1_layer2.mtd".
        String mtdFileName = solutionId + "_layer" + layer + ".mtd";
        return mtdFileName;
    }

    public static String computeDUNameLayer(String solutionId,
            int layer, boolean withoutLink) {
        String duFileName = solutionId + "_layer" + layer + ".xhtml";
        return duFileName;
    }

    public static String computeMTDNameDynamicLayers(String solutionId,
            boolean isDynamic, boolean withoutLink) {
        String mtdFileName = "";
        if (isDynamic) {
            // Solution "S1" gives "S1_layers_css.mtd" here, and "S1_layers.mtd" otherwise.
            mtdFileName =
                    solutionId + "_layers" + "_css." + ".mtd".substring(1);
        } else {
            mtdFileName = solutionId + "_layers" + ".mtd";
        }
        return mtdFileName;
    }
}
