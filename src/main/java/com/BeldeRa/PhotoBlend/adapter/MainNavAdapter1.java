/*
 * Shows drawable resource IDs as image rows in a RecyclerView and highlights one selected row.
 * selectedposition marks that row; binding paints it with the accent color and every other row
 * transparent. A click moves the selection, repaints the old and new rows, then reports the
 * clicked position to the OperationListener, if one is set.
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

public class MainNavAdapter1  extends  RecyclerView.Adapter<MainNavAdapter1.ViewHolder>{
    Context mContext;
    List<Integer> images;
    OperationListener operationListener;
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    int selectedposition =0;

    public MainNavAdapter1(Context context, List<Integer> images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public MainNavAdapter1.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.items1, viewGroup, false);
        MainNavAdapter1.ViewHolder viewHolder = new MainNavAdapter1.ViewHolder(row);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MainNavAdapter1.ViewHolder viewHolder, final int position) {
        viewHolder.button.setImageResource(images.get(position));
        if (selectedposition ==position)
        {
            viewHolder.back1.setBackgroundResource(R.color.colorAccent);
        }
        else
        {
            viewHolder.back1.setBackgroundResource(R.color.transparent);
        }
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old index is saved before it is overwritten so notifyItemChanged can rebind
                // that row, which now fails the selection test and turns transparent; the clicked
                // row is painted directly rather than rebound. With row 0 selected, clicking row 3
                // sets selectedposition to 3, rebinds row 0 and paints row 3 accent.
                int pos = selectedposition;
                selectedposition = position;
                notifyItemChanged(pos);
            viewHolder.back1.setBackgroundResource(R.color.colorAccent);
                if (operationListener != null) {
                    operationListener.onClick(MainNavAdapter1.this, position);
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
        void onClick(MainNavAdapter1 adapter, int position);
    }
}
