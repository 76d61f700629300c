package com.ralvevan.facerrel.model.sort;

/**
 * Empty placeholder class.
 */
class EmptyMarker {
}
