/* Stand-in for Google Analytics v3 (not available here): a short text for an exception. */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> packages) {
    }

    public String getDescription(String threadName, Throwable t) {
        return (t == null ? "unknown" : t.getClass().getSimpleName()) + " (@" + threadName + ")";
    }
}
