/*
 * Reports whether anything exists at a given path, file or directory alike.
 */
package belritec.xiaolu.com.belritec.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

}
