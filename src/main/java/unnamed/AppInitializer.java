package unnamed;

import android.app.Application;
import android.content.Context;

public class AppInitializer {
    public static Context context;

    /**
     * Runs in attachBaseContext, where getApplicationContext() can still be null, so the
     * application itself is kept: it is the application context.
     */
    public static void init(Application app) {
        context = app;
    }
}
