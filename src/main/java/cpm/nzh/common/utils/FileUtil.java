package cpm.nzh.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small data files in the app's private files dir (for example the discuss block list,
 * BlackList.json).
 */
public class FileUtil {

    /**
     * Replaces the file's content with data.
     */
    public static void writeDateFile(String fileName, byte[] data, Context context) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's text as UTF-8, or null when it does not exist or cannot be read.
     */
    public static String readDateFile(String fileName, Context context) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) return null;
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
