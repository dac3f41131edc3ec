// Stand-in for the AdMob SDK (an ad service, not rebuilt).
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
