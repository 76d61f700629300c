/*
 * Touch kinds kept in the fragment's viewState; the click listeners set CLICK and LONG_CLICK.
 */
package com.ralvevan.facerrel.ui.fragments;

enum ClickType
{
	NONE, CLICK, LONG_CLICK, UP
}
