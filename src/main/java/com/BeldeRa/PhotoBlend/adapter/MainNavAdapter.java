/*
 * Shows a list of string resource IDs as a RecyclerView column of buttons, looking up each
 * button's text in the resources when the row is bound. Clicks are passed, with this adapter and
 * the row position, to the OperationListener set through setOperationListener; with none set, a
 * click does nothing.
 */
package com.BeldeRa.PhotoBlend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.BeldeRa.PhotoBlend.R;

import java.util.List;

public class MainNavAdapter extends RecyclerView.Adapter<MainNavAdapter.ViewHolder> {

    Context mContext;
    /**
     * String resource IDs, one per row; the caller's list is kept by reference, so getItemCount
     * always reports its current size.
     */
    List<Integer> images;
    OperationListener operationListener;
    int selectedposition =0;

    public MainNavAdapter(Context context, List<Integer> images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public MainNavAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.items, viewGroup, false);
        MainNavAdapter.ViewHolder viewHolder = new MainNavAdapter.ViewHolder(row);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MainNavAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.button.setText(mContext.getResources().getString(images.get(position)));
        // A new listener is attached on every bind, replacing the one left from the holder's
        // previous row; position is captured as final, so a click reports the position the row was
        // bound at.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null) {
                 operationListener.onClick(MainNavAdapter.this, position);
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
        Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            this.back = itemView;
            this.button = (Button) itemView.findViewById(R.id.button);
        }
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OperationListener {
        void onClick(MainNavAdapter adapter, int position);
    }
}
