/*
 * Builds paths under a xiaolu folder on external storage and creates that folder when asked.
 */
package belritec.xiaolu.com.belritec.utils;

import android.os.Environment;

import java.io.File;

public class DirUtils {

    /**
     * mkdir makes only this one level, not the downloadGames subfolder.
     */
    public static void init(){
        File baseFile = new File(baseDir);
        if( !baseFile.exists() ){
            baseFile.mkdir();
        }
    }

    public final static String baseDir = Environment.getExternalStorageDirectory() + "/" + "xiaolu";

    public static String getDownloadDir() {
        return baseDir + "/" + "downloadGames";
    }

}
