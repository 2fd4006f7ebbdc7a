/* Stand-in for the Getui push SDK (not available here): no network; keeps the started/on state
 * and a client id made at initialize(). */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

    private static PushManager instance;

    private String clientId;
    private boolean started;
    private boolean turnedOn;

    public static synchronized PushManager getInstance() {
        if (instance == null) instance = new PushManager();
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) clientId = UUID.randomUUID().toString().replace("-", "");
        started = true;
        turnedOn = true;
    }

    /** Null until initialize() has run. */
    public synchronized String getClientid(Context context) { return clientId; }

    public synchronized boolean isPushTurnedOn(Context context) { return started && turnedOn; }

    public synchronized void turnOnPush(Context context) {
        started = true;
        turnedOn = true;
    }

    public synchronized void stopService(Context context) {
        started = false;
        turnedOn = false;
    }

    private PushManager() {
    }
}
