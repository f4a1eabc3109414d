/*
 * Declares a class with no members, holding no state or behaviour.
 */
package com.dravibex.carmanual.ui.view;

public class AdScrollView {




}
