// Stand-in for AppJoint (io.github.prototypez:appjoint), whose Gradle plugin generates the registry at build time
// and which this Maven build cannot run. Here the registry is META-INF/services, read with java.util.ServiceLoader:
// <interface FQN> lists the implementation of a service, android.app.Application lists the module applications.
package io.github.prototypez.appjoint;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public final class AppJoint {
    private static final AppJoint INSTANCE = new AppJoint();
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private final List<Application> moduleApplications = new ArrayList<>();

    private AppJoint() {
    }

    public static AppJoint get() {
        return INSTANCE;
    }

    /** The registered implementation of type, one instance per interface; null when none is registered. */
    public static synchronized <T> T service(Class<T> type) {
        if (!SERVICES.containsKey(type)) {
            Iterator<T> it = ServiceLoader.load(type, AppJoint.class.getClassLoader()).iterator();
            SERVICES.put(type, it.hasNext() ? it.next() : null);
        }
        return type.cast(SERVICES.get(type));
    }

    /** Creates the module applications and gives each the host's base context. */
    public void attachBaseContext(Context base) {
        moduleApplications.clear();
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            for (Application app : ServiceLoader.load(Application.class, AppJoint.class.getClassLoader())) {
                attach.invoke(app, base);
                moduleApplications.add(app);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("module application not attached", e);
        }
    }

    public void onCreate() {
        for (Application app : moduleApplications) {
            app.onCreate();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Application app : moduleApplications) {
            app.onConfigurationChanged(newConfig);
        }
    }

    public void onLowMemory() {
        for (Application app : moduleApplications) {
            app.onLowMemory();
        }
    }

    public void onTerminate() {
        for (Application app : moduleApplications) {
            app.onTerminate();
        }
    }

    public void onTrimMemory(int level) {
        for (Application app : moduleApplications) {
            app.onTrimMemory(level);
        }
    }
}
