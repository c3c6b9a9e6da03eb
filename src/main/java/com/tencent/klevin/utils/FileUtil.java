/*
 * Tells whether a path names an existing file or folder, treating a null path as absent.
 */
package com.tencent.klevin.utils;

import java.io.File;

public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
