package com.BeldeRa.PhotoBlend.utilities;

import com.BeldeRa.PhotoBlend.R;

/**
 * Ids of the filter preview views in frag_photo, one per filter: position i shows and applies
 * ImageUtility filter number i.
 */
public class Constants {

    public static final int[] IMG_FILTERS = {R.id.filter1, R.id.filter2, R.id.filter3, R.id.filter4,
            R.id.filter5, R.id.filter6, R.id.filter7, R.id.filter8};
}
