/*
 * Empty marker class: its type alone is the event, with no data.
 */
package com.dravibex.carmanual.event.maintainpage;

public class ScrollDownEvent {

}
