// Stand-in for the LitePal ORM (org.litepal), written for this project because the real library
// is not served by Maven Central. Only the members the app calls are provided.
package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Base application class: remembers the application context so that DataSupport can open the
 * database without being handed a Context.
 */
public class LitePalApplication extends Application {

    private static volatile Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /** Lets code that does not use this Application subclass supply the context itself. */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** The application context, or null if no LitePalApplication was created and initialize was not called. */
    public static Context getContext() {
        // Gives null where LitePal throws when no context was set.
        return sContext;
    }
}
