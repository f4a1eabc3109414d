/*
 * Screen contract: MainService's handler passes fetched results to refresh.
 */
package com.dravibex.logic;

public interface MyActivity {
	
	public void init();
	public void refresh(Object... objects);
}
