package com.zennerel.nsshop;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric. The built-in shadow puts each tab's indicator on
 * the host instead of its TabWidget, where MainActivity and InfoActivity look for them.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Leaves TabSpec's own code in place too, so the real TabHost gets the indicator it was given. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
