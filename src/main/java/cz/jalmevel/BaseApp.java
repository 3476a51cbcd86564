package cz.jalmevel;

import android.content.Context;

/**
 * Application base that keeps the application context for code without one at hand.
 */
public class BaseApp extends android.app.Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
