/*
 * Filters a pair of bitmaps off the main thread as a loader, in one of two modes picked by
 * asyncPurpose. CREATE_FILTERS runs every index of Constants.IMG_FILTERS over both bitmaps, merges
 * each filtered pair into one preview, posts it to PhotoFragment on the UI thread and returns
 * null. APPLY_FILTERS filters both with filterPos, recycles the sources and returns the results in
 * a Bundle. The context must be a SubActivity, since it is cast to one to post previews.
 */
package com.BeldeRa.PhotoBlend.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.BeldeRa.PhotoBlend.ui.PhotoFragment;
import com.BeldeRa.PhotoBlend.ui.SubActivity;
import com.BeldeRa.PhotoBlend.utilities.Constants;
import com.BeldeRa.PhotoBlend.utilities.ImageUtility;

public class CreateFilterAsync extends AsyncTaskLoader<Object> {
    public static final int CREATE_FILTERS = 0;
    public static final int APPLY_FILTERS = 1;

    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private ImageUtility imageUtility;
    private int asyncPurpose;
    private int filterPos;
    private Context context;

    public CreateFilterAsync(Context context, int asyncPurpose, final Bitmap b1, final Bitmap b2) {
        super(context);
        this.context = context;
        this.asyncPurpose = asyncPurpose;
        bitmap1 = b1;
        bitmap2 = b2;
        this.imageUtility = ImageUtility.getInstance();

    }

    /**
     * filterPos is read only in APPLY_FILTERS mode; the shorter constructor leaves it at 0.
     */
    public CreateFilterAsync(Context context, int asyncPurpose, final Bitmap b1, final Bitmap b2, int filterPos) {
        this(context, asyncPurpose, b1, b2);
        this.filterPos = filterPos;
    }

    @Override
    public Object loadInBackground() {
        if (asyncPurpose == CREATE_FILTERS) {
            initializeFilterCode();
        } else if (asyncPurpose == APPLY_FILTERS) {
            return applyFilter();
        }

        return null;
    }


    private void initializeFilterCode() {
        for (int i = 0; i < Constants.IMG_FILTERS.length; i++) {
            // Checked on every pass, so once either source is recycled the remaining indices are
            // skipped instead of filtering a recycled bitmap.
            if (bitmap1.isRecycled() || bitmap2.isRecycled()) {
                continue;
            }

            final Bitmap b1 = imageUtility.applyFilterOnBitmap(context, bitmap1, i);
            final Bitmap b2 = imageUtility.applyFilterOnBitmap(context, bitmap2, i);

            if (b1 == null || b2 == null) {
                continue;
            }
            final Bitmap bmp = imageUtility.merge(context, b1, b2, 100, 100,50);

            // The filtered copies are freed once merged; only bmp is handed on.
            b1.recycle();
            b2.recycle();

            final int finalI = i;
            ((SubActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhotoFragment photoFragment = (PhotoFragment) ((SubActivity) context).getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName());
                    if (photoFragment != null) {
                        photoFragment.updateFilterImage(bmp, finalI);
                    }
                }
            });
        }
    }

    private Bundle applyFilter() {
        final Bitmap b1 = imageUtility.applyFilterOnBitmap(context, bitmap1, filterPos);
        final Bitmap b2 = imageUtility.applyFilterOnBitmap(context, bitmap2, filterPos);

        if (bitmap1 != null) {
            bitmap1.recycle();
        }

        if (bitmap2 != null) {
            bitmap2.recycle();
        }

        // Callers read the filtered bitmaps back under the keys bmp1 and bmp2.
        Bundle bundle = new Bundle();
        bundle.putParcelable("bmp1", b1);
        bundle.putParcelable("bmp2", b2);
        return bundle;
    }
}
