// Stand-in for the AdMob SDK (an ad service, not rebuilt): what a listener is told about.
package com.google.ads;

public interface Ad {
}
