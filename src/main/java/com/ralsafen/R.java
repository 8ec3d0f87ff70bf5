package com.ralsafen;

/**
 *  Wrapper class for application constants
 *
 */
public final class R {
	
	public static final class string {
		public final static int app_name = 0x7f06001b;
	}
	
	public final static class drawable {
		public final static int icon = 0x7f02006c;
	}
	
}
