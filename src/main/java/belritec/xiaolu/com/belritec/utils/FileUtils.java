package belritec.xiaolu.com.belritec.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileExits(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

}
