/*
 * Filter passed to listFiles by ScanTask's limited scan. Directories pass so keepLargest can queue
 * them for the breadth-first walk, and a file passes when matchesType accepts fileType against
 * messenger.typeOf(file).
 */
package app.messenger.model;

import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and files whose category matches the given type.
 */
public final class MessengerFileFilter implements FileFilter
{
    public final MessengerBase messenger;
    public final int fileType;

    public MessengerFileFilter(MessengerBase owner, int type)
    {
        this.messenger = owner;
        this.fileType = type;
    }

    @Override
    public final boolean accept(File file)
    {
        return file != null && (file.isDirectory() || MessengerBase.matchesType(fileType, messenger.typeOf(file)));
    }
}
