package com.zensaria.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes text to files.
 */
public class FileUtil {

    /**
     * Replaces the file at path with content in UTF-8. A failure is printed and otherwise ignored.
     */
    public static void writeFile(String path, String content) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
