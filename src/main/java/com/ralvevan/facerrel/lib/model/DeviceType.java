/*
 * Tags each battery model with its device; ModelHandler keeps one handler per value.
 */
package com.ralvevan.facerrel.lib.model;

/**
 * The two devices that hold models: the phone and the paired watch.
 */
public enum DeviceType {
    WATCH,
    PHONE
}
