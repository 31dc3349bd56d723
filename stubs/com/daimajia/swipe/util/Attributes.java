/* A replacement for the swipe library's Attributes on this host: see com.daimajia.swipe.SwipeLayout. */
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: opening a row closes the row that was open before. */
    public enum Mode {
        Single
    }
}
