package com.ralvevan.facerrel.lib.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * Top-level class to handle reads from the filesystem
 */
public class FileReader2 {

    /**
     * Read from a file into a string
     */
    public String readText(File file) {
        // Every failure returns an empty string; callers cannot tell a missing file from an empty
        // one.
        String s = "";
        try (FileInputStream fis = new FileInputStream(file)) {
            FileChannel fc = fis.getChannel();
            // Maps the whole file; the stream and its channel are closed when the try block ends.
            MappedByteBuffer b = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            s = Charset.defaultCharset().decode(b).toString();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return s;
    }

    /**
     * Read from a file into a byte array
     */
    public byte[] readBytes(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            long longlength = f.length();
            // The cast truncates lengths of 2 GB or more, which the check below rejects with an
            // IOException.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            f.close();
        }
        // Reached only after a FileNotFoundException raised past the constructor; otherwise the
        // array is returned or an IOException thrown.
        return null;
    }
}
