/*
 * Accepts every directory and any file whose lowercased name ends with the given extension, so a
 * listing matches files and keeps folders to descend into.
 */
package app.utils;

import java.io.File;
import java.io.FileFilter;

public final class ExtensionFileFilter implements FileFilter {
    public final String extension;

    @Override
    public final boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase()
                .endsWith(this.extension);
    }

    public ExtensionFileFilter(String extension) {
        this.extension = extension;
    }
}
