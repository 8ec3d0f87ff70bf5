/*
 * A pair of callbacks through which a browse reports that its list loaded or failed to load.
 */
package com.ralsafen;

public interface ExecuteCallback {
	 
	public void listLoaded();
	
	public void listFailedToLoad();

}
