package com.tencent.klevin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelper {

    /** The file's UTF-8 text, or "" when it is missing or unreadable. */
    public static String readText(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** Creates the file and its folders; true when it exists afterwards. */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes (or appends) the bytes, creating the file; false on failure. */
    public static boolean writeBytes(byte[] bytes, File file, boolean append) {
        if (!createFile(file)) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
