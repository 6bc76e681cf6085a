/*
 * Contract for views that take a new orientation, optionally animated.
 */
package com.zalvovel.DollShow;

public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
