package belritec.xiaolu.com.belritec.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileExists(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

}
