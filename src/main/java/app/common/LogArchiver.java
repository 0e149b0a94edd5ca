/*
 * Packs the "log" directory under the app's cache directory into a zip file in that same cache
 * directory and returns its path. The log directory is first copied to "copylog" with
 * copyFileOrDirectory. That copy is then written entry by entry through the recursive addToZip,
 * and afterwards removed with deleteRecursively. The cache base is the external cache directory
 * when external storage is mounted, otherwise the internal cache directory.
 */
package app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogArchiver {

    /**
     * Returns the zip path, or null when there is no "log" directory or the zip cannot be written. The zip is built from a
     * temporary "copylog" copy, which is deleted afterwards. The original log directory is left in
     * place.
     */
    @Nullable
    public static final String packLogs(@NotNull Context context) {
        String path;
        ZipOutputStream output = null;
        if (Intrinsics.areEqual(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            path = Intrinsics.stringPlus(externalCacheDir != null ? externalCacheDir.getPath() : null, File.separator);
        } else {
            path = context.getCacheDir().getPath() + File.separator;
        }

        File dir = new File(path + "log");
        // Without a log directory nothing is copied or created, and null is returned.
        if (dir.exists()) {
            String target = path + "Contoso_log.zip";
            File file = new File(path + "copylog");
            // A copy failure is rethrown unchecked through sneakyThrow, so the IOException escapes
            // packLogs even without a throws clause, and copylog is not removed.
            try {
                copyFileOrDirectory(dir, file);
            } catch (IOException ex) {
                throw sneakyThrow(ex);
            }
            String source = file.getPath();

            // The archive is made from the copy, so it holds what existed when the copy was taken.
            try {
                File fos = new File(target);
                File fileOrDirectory = new File(source);
                output = new ZipOutputStream(new FileOutputStream(fos));
                // Children of copylog are added with an empty prefix, so the zip has no copylog
                // folder. For example, copylog/a.txt becomes "a.txt" and copylog/sub/b.txt becomes
                // "sub/b.txt". FileOutputStream replaces any zip already at the target path.
                if (fileOrDirectory.isFile()) {
                    addToZip(output, fileOrDirectory, "");
                } else {
                    for(File chFile : fileOrDirectory.listFiles()) {
                        addToZip(output, chFile, "");
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // Failing to open the zip or add entries returns null.
                target = null;
            } finally{
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Closing writes the zip's central directory, so a close failure also
                        // means there is no usable archive.
                        target = null;
                    }
                }
            }

            // The copy is removed whether or not zipping succeeded.
            deleteRecursively(file);
            return target;
        }
        return null;
    }

    /**
     * Deletes depth first, removing children before their parent, because File.delete does not
     * remove a non-empty directory. For a plain file listFiles returns null, so the nested call
     * just deletes that file. Failed deletes are ignored.
     */
    public static final void deleteRecursively(File toBeDeleted) {
        File[] files = toBeDeleted.listFiles();
        if (files != null) {
            for(File f : files) {
                if (f.isDirectory()) {
                    deleteRecursively(f);
                    try {
                        f.delete();
                    } catch (Exception ex) {
                    }
                }else {
                    if (f.exists()) {
                        deleteRecursively(f);
                        try {
                            f.delete();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

        toBeDeleted.delete();
    }

    /**
     * Directories are recreated with mkdirs and walked child by child. Files are streamed in 1 KB
     * chunks, and existing target files are overwritten.
     */
    public static final void copyFileOrDirectory(@NotNull File sourceLocation, @NotNull File targetLocation) throws IOException {

        if(sourceLocation.isDirectory()) {
            if(!targetLocation.exists()) {
                targetLocation.mkdirs();
            }

            String[] children = sourceLocation.list();
            int childCount = children.length;

            for(int i = 0; i < childCount; ++i) {
                String child = children[i];
                copyFileOrDirectory(new File(sourceLocation, child), new File(targetLocation, child));
            }

        } else {
            // Nested finally blocks close both streams even when reading or writing throws.
            InputStream in = new FileInputStream(sourceLocation);
            try {
                OutputStream out = new FileOutputStream(targetLocation);
                try {
                    byte[] buf = new byte[1024];

                    int len;
                    while((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * A file becomes one entry named currentDir plus its name. A directory recurses with its name
     * and "/" added to the prefix, so empty directories produce no entry. An IOException here is
     * printed and swallowed, so packLogs carries on with the next file.
     */
    public static final void addToZip(ZipOutputStream zip, File fileOrDirectory, String currentDir) throws IOException {
        FileInputStream input = null;
        try {
            if(!fileOrDirectory.isDirectory()) {
                byte[] bytesIn = new byte[4096];
                input = new FileInputStream(fileOrDirectory);
                ZipEntry entry = new ZipEntry(currentDir + fileOrDirectory.getName());
                zip.putNextEntry(entry);

                int read;
                while((read = input.read(bytesIn)) != -1) {
                    zip.write(bytesIn, 0, read);
                }

                zip.closeEntry();
            } else {
                File[] chFiles = fileOrDirectory.listFiles();

                for(File chFile : chFiles) {
                    addToZip(zip, chFile, currentDir + fileOrDirectory.getName() + "/");
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally{
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }


        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked at run time, so the original checked
        // exception is thrown as is. The RuntimeException return type lets callers write "throw
        // sneakyThrow(ex)".
        throw (T) thrown;
    }
}
