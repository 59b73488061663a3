// Stand-in for the AdMob mediation adapter (an ad service, not rebuilt here): only used as a Class argument.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
