package com.ralvevan.facerrel.lib.model;

/**
 * A watch face as shown in the app's lists and screens.
 */
public interface Watchface2 extends Watchface, FaceItem {
}
