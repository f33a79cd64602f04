package app.messenger.model;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * kind decides how target is read. 0 expects a FileListAdapter whose listener gets the index. Any
 * other value casts target to StyledPlayerControlView.e_2, so a mismatched target throws
 * ClassCastException.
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
            default:
                StyledPlayerControlView.e_2 e = (StyledPlayerControlView.e_2) target;
                int ind = index;

                // The call runs only when the index differs from e.c. The dismiss below runs
                // either way.
                if (ind != e.c)
                {
                    StyledPlayerControlView.b(e.this$0, e.b[ind]);
                }
                e.this$0.x0.dismiss();
        }
    }
}
