/*
 * Packs the given files into one zip archive as flat entries named by file name only, skipping
 * null array elements. Each file is copied through a 1024-byte buffer and closed even on error,
 * and the archive is closed in all cases.
 */
package app.filepicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	
    public static void zipFiles(File[] pathFiles, File zipOutputFile) throws Exception {
        byte[] buffer = new byte[1024];
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipOutputFile));
        try {

        for (File file : pathFiles) {
        	
        	if(file == null)continue;
        	
            FileInputStream fileIn = new FileInputStream(file);
            try {
            try {
                zipOut.putNextEntry((new ZipEntry(file.getName())));
            } catch (ZipException zipEx) {
                // putNextEntry throws ZipException for a duplicate name. One retry uses a renamed_
                // prefix, and a second clash propagates.
                zipOut.putNextEntry(new ZipEntry("renamed_" + file.getName()));
            }
            int len;
            while ((len = fileIn.read(buffer)) > 0) {
                zipOut.write(buffer, 0, len);
            }
            zipOut.closeEntry();
            } finally {
                fileIn.close();
            }
        }
        } finally {
            zipOut.close();
        }
    }
    
}
