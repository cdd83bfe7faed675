/*
 * Stand-in for com.paradoxie.autoscrolltextview.VerticalTextview (no registry serves it): a small
 * view that shows a list of texts one after another, each fading in, and tells the listener the
 * shown item's position on a click.
 */
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalTextview extends TextView {
    private final List<String> textList = new ArrayList<>();
    private int currentId = -1;
    private long textStillTime = 3000;
    private long animTime = 300;
    private OnItemClickListener itemClickListener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!textList.isEmpty()) {
                show((currentId + 1) % textList.size());
            }
            postDelayed(this, textStillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && currentId >= 0) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
    }

    /** textColor is a colour resource. */
    public void setText(float textSize, int padding, int textColor) {
        setTextSize(textSize);
        setPadding(padding, padding, padding, padding);
        setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    public void setAnimTime(long time) {
        animTime = time;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Shows the first text at once; the auto scroll moves on from it. */
    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        textList.addAll(titles);
        currentId = -1;
        if (!textList.isEmpty()) {
            show(0);
        }
    }

    public void startAutoScroll() {
        removeCallbacks(next);
        postDelayed(next, textStillTime);
    }

    private void show(int position) {
        currentId = position;
        setText(textList.get(position));
        setAlpha(0f);
        animate().alpha(1f).setDuration(animTime);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
