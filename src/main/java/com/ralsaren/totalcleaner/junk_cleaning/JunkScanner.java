/*
 * Shows scanned junk items as a flat list in which each bound row slides in after a staggered
 * delay, and reports completion once animations catch up with bindings. shownCount counts binds,
 * and animatedCount counts animations that ended or were replaced. The first time the two are
 * equal, the listener, cast to JunkActivity, gets showResultAndFinish. Because animationDelay
 * rises by 100 ms per bind and falls by 100 ms per end or replacement, a new row starts at 300 ms
 * plus 100 ms for each animation still running; three rows bound back to back start at 300, 400
 * and 500 ms.
 */
package com.ralsaren.totalcleaner.junk_cleaning;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.junk.JunkItem;

import com.totalcleanerlite.android.R;

import java.util.ArrayList;

public class JunkScanner extends ArrayAdapter<JunkItem> {

    public final Context context;
    public final ArrayList<JunkItem> items;
    public final JunkScanListener listener;
    /**
     * Counts every bind, so a row rebound after scrolling counts again.
     */
    public int shownCount = 0;
    public int animatedCount = 0;
    public int animationDelay = 300;
    /**
     * Keeps showResultAndFinish from being called more than once.
     */
    private boolean finished = false;

    public JunkScanner(Context context, ArrayList<JunkItem> arrayList, JunkScanListener listener) {
        // Resource 0 is passed because getView inflates its own layout; the same list backs
        // getCount.
        super(context, 0, arrayList);
        this.context = context;
        this.items = arrayList;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleChildViewHolder holder;
        if (convertView != null) {
            holder = (SimpleChildViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_junk_child_new, null);
            holder = new SimpleChildViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.sizeView = convertView.findViewById(R.id.tv_size);
            holder.moreInfoView = convertView.findViewById(R.id.tv_moreInfo);
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            holder.branchView = convertView.findViewById(R.id.iv_branch);
            holder.checkBox = convertView.findViewById(R.id.cb_isChecked);
            convertView.setTag(holder);
        }
        final JunkItem item = items.get(position);

        // These rows never show the tree branch, while the checkbox and size are shown on every
        // bind.
        holder.branchView.setVisibility(View.GONE);

        if (item.icon != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(item.icon);
        } else holder.iconView.setVisibility(View.GONE);
        if (item.info != null) {
            holder.moreInfoView.setVisibility(View.VISIBLE);
            holder.moreInfoView.setText(item.info);
        } else holder.moreInfoView.setVisibility(View.GONE);


        holder.checkBox.setVisibility(View.VISIBLE);

        //set checkbox state
        holder.checkBox.setChecked(item.selected);

        holder.sizeView.setVisibility(View.VISIBLE);
        holder.sizeView.setText(Formatter.formatShortFileSize(context, item.size));
        holder.nameView.setText(item.title);

        // An animation still pending on a recycled row is replaced and never ends, so it is
        // counted as ended here.
        Animation previous = convertView.getAnimation();
        if (previous != null && !previous.hasEnded()) {
            // Clearing the listener stops the replaced animation from adding to the counters a
            // second time, since it has already been counted here.
            previous.setAnimationListener(null);
            animatedCount++;
            animationDelay -= 100;
        }
        shownCount++;
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.my_slide);
        // Fill-after keeps each row at the animation's final state; each animation runs 800 ms
        // after its start offset.
        anim.setFillAfter(true);
        anim.setDuration(800);
        anim.setStartOffset(animationDelay);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatedCount++;
                animationDelay -= 100;
                // Fires once, the first time the ended count catches up with the bound count.
                if (shownCount == animatedCount && !finished) {
                    finished = true;
                    ((JunkActivity) listener).showResultAndFinish();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        convertView.startAnimation(anim);
        // The delay drops back by one step as each animation ends or is replaced.
        animationDelay += 100;

        return convertView;
    }

    public interface JunkScanListener {

    }

    public static class SimpleChildViewHolder {
        public TextView nameView, moreInfoView, sizeView;
        public ImageView iconView, branchView;
        public CheckBox checkBox;
    }
}
