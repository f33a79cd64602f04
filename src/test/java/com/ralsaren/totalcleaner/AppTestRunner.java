package com.ralsaren.totalcleaner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, starting the application as Android does: the manifest's content providers (Firebase's
 * and androidx.startup's initializers) are installed before Application.onCreate, which Robolectric leaves out
 * by default. Each test is a new process for the app: the process-wide objects an earlier test left (the locale
 * stand-in, the config, the tracker, the ad manager's state, the notification and rate helpers, the scheduler's
 * cache, the messenger screens' shared dialog) are cleared first. The device has its shared storage mounted,
 * with the public folders (Download, Pictures ...) on it (Robolectric's has no volume).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        clear(loader, "locale.LifecycleTracker", "instance");
        clear(loader, "com.ralsaren.totalcleaner.AppConfig", "instance");
        clear(loader, "app.tracker.Tracker", "instance");
        clear(loader, "com.ralsaren.totalcleaner.NotificationHelper", "instance");
        clear(loader, "com.ralsaren.totalcleaner.RateHelper", "instance");
        clear(loader, "com.ralsaren.totalcleaner.JunkScheduler", "prefs");
        clear(loader, "com.ralsaren.totalcleaner.JunkScheduler", "cachedOn");
        clear(loader, "com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment", "sharedDialog");
        clear(loader, "app.ads.AdManager", "adapter");
        clear(loader, "app.ads.AdManager", "pendingAd");
        Class<?> ads = loader.loadClass("app.ads.AdManager");
        ads.getField("adsEnabled").set(null, true);
        ads.getField("config").set(null, loader.loadClass("ads.mediation.AdConfig").getConstructor().newInstance());
        ((Map<?, ?>) field(ads, "eventCounts").get(null)).clear();
        ((List<?>) field(loader.loadClass("ads.mediation.AdLog"), "logHistory").get(null)).clear();
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Class<?> environmentShadow = loader.loadClass("org.robolectric.shadows.ShadowEnvironment");
        File storage = (File) environmentShadow.getMethod("addExternalDir", String.class).invoke(null, "sdcard");
        environmentShadow.getMethod("setExternalStorageDirectory", Path.class).invoke(null, storage.toPath());
        environmentShadow.getMethod("setExternalStoragePublicDirectory", Path.class).invoke(null, storage.toPath());
        environmentShadow.getMethod("setExternalStorageState", String.class).invoke(null, "mounted");
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clear(ClassLoader loader, String type, String name) throws ReflectiveOperationException {
        field(loader.loadClass(type), name).set(null, null);
    }
}
