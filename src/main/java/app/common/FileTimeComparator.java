/*
 * Orders File objects by last-modified time with the newest first. When the first file is older it
 * compares as greater, so it sorts after the second.
 */
package app.common;

import java.io.File;
import java.util.Comparator;

public final class FileTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        if (file1.lastModified() < file2.lastModified()) {
            return 1;
        } else {
            return file1.lastModified() == file2.lastModified() ? 0 : -1;
        }
    }
}
