/*
 * Holds one file with its type mask and selection flag, and derives its extension, size and mask
 * match from the file.
 */
package app.messenger.model;

import java.io.File;

public class FileEntry implements FileTypeMaps {

    public String duration = null;
    public final File file;
    public final int mask;

    public boolean selected;

    public FileEntry(File file, int mask) {
        this.file = file;
        this.mask = mask;
        selected = false;
    }

    public long getLastModified() {
        return file.lastModified();
    }

    public String getExtension() {
        int idx = file.getName().lastIndexOf(".");
        return (idx > 0) ? file.getName().substring(idx + 1).toLowerCase() : "";
    }

    public long getSize() {
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Filter 3 matches mask 2, since 3 >= 2 and 3 & 2 = 2; filter 1 fails because 1 < 2.
     */
    public boolean matchesMask(int filter) {
        return (filter >= mask) && ((filter & mask) > 0);
    }
}
