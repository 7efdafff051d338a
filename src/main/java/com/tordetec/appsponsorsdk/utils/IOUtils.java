package com.tordetec.appsponsorsdk.utils;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads the stream to its end as UTF-8 text; the stream is left open.
     */
    public static String toString(InputStream input) throws IOException {
        // Bytes are gathered first and decoded once, so a multi-byte character split across two
        // reads stays whole.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
