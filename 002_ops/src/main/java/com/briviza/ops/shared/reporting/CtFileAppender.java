package com.briviza.ops.shared.reporting;

import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.FileAppender;

public class CtFileAppender extends FileAppender {

    @Override
    public void setFile(String file) {
        // Creates the file if absent and checks that it can be opened; the name is handed to
        // FileAppender in either case. Errors are printed to stdout and never thrown.
        try {
            File testFile = new File(file);
            if (!testFile.exists()) {
                File parent = testFile.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                testFile.createNewFile();
            }

            // To check that the file can be opened
            FileInputStream fileStream = new FileInputStream(testFile);
            super.setFile(file);
            fileStream.close();
        } catch (Exception e) {
            System.out.println("Error setting log file :  " + e.getMessage());
            super.setFile(file);
        }
    }

}
