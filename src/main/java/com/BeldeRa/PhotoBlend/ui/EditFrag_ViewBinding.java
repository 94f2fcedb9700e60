/*
 * Fills fourteen view fields of an EditFrag by looking up their ids in a given root view, and sets
 * them back to null on unbind. Each lookup also checks the view's type. When an id is missing or a
 * view has the wrong type, the lookup fails with a message that quotes the field description. The
 * constructor must therefore run against the inflated EditFrag layout on the UI thread. unbind may
 * run only once per binding.
 */
package com.BeldeRa.PhotoBlend.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BeldeRa.PhotoBlend.R;

public class EditFrag_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; a null value marks the binding as already cleared.
   */
  private EditFrag target;

  @UiThread
  public EditFrag_ViewBinding(EditFrag target, View source) {
    this.target = target;

    target.mainlayout = Utils.findRequiredViewAsType(source, R.id.mainlayout, "field 'mainlayout'", RelativeLayout.class);
    target.dialog1 = Utils.findRequiredViewAsType(source, R.id.dialog1, "field 'dialog1'", RelativeLayout.class);
    target.dialog2 = Utils.findRequiredViewAsType(source, R.id.dialog2, "field 'dialog2'", RelativeLayout.class);
    target.viewlayout = Utils.findRequiredViewAsType(source, R.id.viewlayout, "field 'viewlayout'", RelativeLayout.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    // Here the ids and field names differ: R.id.background fills backgroundrecycle and
    // R.id.background2 fills background2recycle.
    target.backgroundrecycle = Utils.findRequiredViewAsType(source, R.id.background, "field 'backgroundrecycle'", RecyclerView.class);
    target.background2recycle = Utils.findRequiredViewAsType(source, R.id.background2, "field 'background2recycle'", RecyclerView.class);
    target.quotesimage1 = Utils.findRequiredViewAsType(source, R.id.quotesimage1, "field 'quotesimage1'", RecyclerView.class);
    target.backgroundimage1 = Utils.findRequiredViewAsType(source, R.id.backgroundimage1, "field 'backgroundimage1'", RecyclerView.class);
    target.quotesimage2 = Utils.findRequiredViewAsType(source, R.id.quotesimage2, "field 'quotesimage2'", RecyclerView.class);
    target.overlayimage2 = Utils.findRequiredViewAsType(source, R.id.overlayimage2, "field 'overlayimage2'", RecyclerView.class);
    target.image1select = Utils.findRequiredViewAsType(source, R.id.image1select, "field 'image1select'", TextView.class);
    target.image2select = Utils.findRequiredViewAsType(source, R.id.image2select, "field 'image2select'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFrag target = this.target;
    // A second unbind throws instead of quietly doing nothing. The target reference is cleared
    // before the fields, so the binding keeps no link to the fragment afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to the old view tree, so the tree can
    // be released while the fragment instance lives on.
    target.mainlayout = null;
    target.dialog1 = null;
    target.dialog2 = null;
    target.viewlayout = null;
    target.image1 = null;
    target.image2 = null;
    target.backgroundrecycle = null;
    target.background2recycle = null;
    target.quotesimage1 = null;
    target.backgroundimage1 = null;
    target.quotesimage2 = null;
    target.overlayimage2 = null;
    target.image1select = null;
    target.image2select = null;
  }
}
