/*
 * Applies the same test as LimitInfoFileFilter. null is rejected, any directory passes so a tree
 * walk can descend, and a file passes when MessengerBase.matchesType accepts fileType against the
 * category that limitInfo.typeOf gives it.
 */
package app.messenger.model;

import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and files whose category matches the given type.
 */
public final class LimitInfoScanFilter implements FileFilter
{
    public final MessengerLimInfo limitInfo;
    public final int fileType;

    public LimitInfoScanFilter(MessengerLimInfo limitInfo, int i)
    {
        this.limitInfo = limitInfo;
        this.fileType = i;
    }

    @Override
    public final boolean accept(File file)
    {
        return file != null && (file.isDirectory() || MessengerBase.matchesType(this.fileType, this.limitInfo.typeOf(file)));
    }
}
