/*
 * Binds the recycler_view view into PremiumRingFragment.mRecyclerView and clears it again on
 * unbind.
 */
package me.alvanor.loudalarmclock.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.alvanor.alarmclock.R;

public class PremiumRingFragment_ViewBinding implements Unbinder {
  private PremiumRingFragment target;

  public PremiumRingFragment_ViewBinding(PremiumRingFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PremiumRingFragment target = this.target;
    // A second unbind throws, since the target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
