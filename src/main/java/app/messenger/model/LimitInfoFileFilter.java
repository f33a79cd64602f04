/*
 * FileFilter that hands the category test to other code: limitInfo.typeOf names a file's category,
 * and MessengerBase.matchesType compares it with fileType. null is rejected, and directories pass
 * without a lookup, so a caller walking the tree still receives them.
 */
package app.messenger.model;

import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories and files whose category matches the given type.
 */
public final class LimitInfoFileFilter implements FileFilter
{
    public final MessengerLimInfo limitInfo;
    public final int fileType;

    public LimitInfoFileFilter(MessengerLimInfo limitInfo, int i)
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
