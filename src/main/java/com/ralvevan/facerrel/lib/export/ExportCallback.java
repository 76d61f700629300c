/*
 * Called once by WatchfaceExporter after an archive has been fully written and closed.
 */
package com.ralvevan.facerrel.lib.export;

public interface ExportCallback{
	public void onComplete();
}
