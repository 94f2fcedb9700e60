package com.BeldeRa.PhotoBlend.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view added to EditFrag's blend layout. A tap on it is reported to the listener with the
 * view itself as sender.
 */
public class DrawingView extends ImageView {

    private OperationListener operationListener;

    public DrawingView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onClick(getContext(), DrawingView.this);
                }
            }
        });
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OperationListener {
        void onClick(Context context, DrawingView sender);
    }
}
