/*
 * Holds the CardView from an inflated feed row layout so that ad content can be placed into it.
 */
package app.feed;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.totalcleanerlite.android.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public final CardView adContainer;

    public AdViewHolder(View itemView) {
        super(itemView);

        adContainer = (CardView) itemView.findViewById(R.id.cv_adContainer);
    }

}
