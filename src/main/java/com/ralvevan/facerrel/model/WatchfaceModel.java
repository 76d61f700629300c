/*
 * Names Watchface2 within this package without adding members.
 */
package com.ralvevan.facerrel.model;

public interface WatchfaceModel extends com.ralvevan.facerrel.lib.model.Watchface2 {}
