package app.messenger.model;

import android.view.View;

/**
 * kind decides how target is read. 0 expects a FileListAdapter whose listener gets the index. The
 * library branch of the other kinds is kept in src/unbuilt/java/app/messenger/model/IndexedClickListener.java.
 */
public final class IndexedClickListener implements View.OnClickListener
{
    public final int kind;
    public final Object target;
    public final int index;

    public IndexedClickListener(Object target, int index, int kind)
    {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View v)
    {
        switch (kind)
        {
            case 0:
                ((FileListAdapter) target).listener.onItemClick(index);
                break;
        }
    }
}
