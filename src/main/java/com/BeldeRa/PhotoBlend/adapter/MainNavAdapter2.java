/*
 * Lists drawable resource IDs as image rows with the same items1 row layout and single-selection
 * highlight as MainNavAdapter1, but with its own listener interface typed to this class. The
 * selected index starts at 0; a click moves it, rebinds the previously selected row and paints the
 * clicked one with the accent color before calling the listener, if set.
 */
package com.BeldeRa.PhotoBlend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BeldeRa.PhotoBlend.R;

import java.util.List;

public class MainNavAdapter2 extends RecyclerView.Adapter<MainNavAdapter2.ViewHolder> {
    Context mContext;
    List<Integer> images;
    OperationListener operationListener;
    int selectedposition = 0;

    public MainNavAdapter2(Context context, List<Integer> images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public MainNavAdapter2.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.items1, viewGroup, false);
        MainNavAdapter2.ViewHolder viewHolder = new MainNavAdapter2.ViewHolder(row);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MainNavAdapter2.ViewHolder viewHolder, final int position) {
        viewHolder.button.setImageResource(images.get(position));
        // Both branches set the background because holders are recycled; without the transparent
        // case a reused holder would keep a stale highlight.
        if (selectedposition == position) {
            viewHolder.back1.setBackgroundResource(R.color.colorAccent);
        } else {
            viewHolder.back1.setBackgroundResource(R.color.transparent);
        }
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the row that is already selected rebinds that same row, which stays
                // accent because selectedposition now equals its position. The position used here
                // is the one captured at bind time, so that is the value stored and reported.
                int pos = selectedposition;
                selectedposition = position;
                notifyItemChanged(pos);
                viewHolder.back1.setBackgroundResource(R.color.colorAccent);
                if (operationListener != null) {
                    operationListener.onClick(MainNavAdapter2.this, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View back;
        ImageView button;
        RelativeLayout back1;

        public ViewHolder(View itemView) {
            super(itemView);
            this.back = itemView;
            this.button = (ImageView) itemView.findViewById(R.id.button);
            this.back1 = (RelativeLayout) itemView.findViewById(R.id.back);
        }
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OperationListener {
        void onClick(MainNavAdapter2 adapter, int position);
    }
}
