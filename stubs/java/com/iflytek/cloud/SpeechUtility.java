/* Stand-in for the iFlytek speech SDK (not available here): no speech service is installed. */
package com.iflytek.cloud;

public class SpeechUtility {

    private static final SpeechUtility INSTANCE = new SpeechUtility();

    public static SpeechUtility getUtility() { return INSTANCE; }

    public boolean checkServiceInstalled() { return false; }

    private SpeechUtility() {
    }
}
