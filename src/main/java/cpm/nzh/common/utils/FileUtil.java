package cpm.nzh.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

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
        try (BufferedSource in = Okio.buffer(Okio.source(file))) {
            return in.readUtf8();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
