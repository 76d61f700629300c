/*
 * Turns strings into bytes and hands them, like raw byte arrays, to BytesFileWriter's writeToFile.
 */
package com.ralvevan.facerrel.lib.export;

import com.ralvevan.facerrel.lib.io.writer.BytesFileWriter;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Top-level class to handle writes to the filesystem; the counterpart of FileReader2.
 */
public class FileWriter extends BytesFileWriter {

    /**
     * Write a string to a file, in the charset FileReader2 reads it back with
     */
    public void write(File file, String data) {
        // Uses the platform default charset; text read back in a different charset can change any
        // non-ASCII characters.
        writeToFile(data.getBytes(Charset.defaultCharset()), file);
    }

    /**
     * Write a byte array to a file
     */
    public void writeFile(File file, byte[] data) {
        writeToFile(data, file);
    }
}
