package com.ralsaren.totalcleaner;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, starting the application as Android does: the manifest's content providers (Firebase's
 * and androidx.startup's initializers) are installed before Application.onCreate, which Robolectric leaves out
 * by default. Each test is a new process for the app, so the locale stand-in's process-wide instance is
 * cleared first. The device has its shared storage mounted (Robolectric's has no volume).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        sandbox.getRobolectricClassLoader().loadClass("locale.LifecycleTracker").getField("instance").set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Class<?> environmentShadow = sandbox.getRobolectricClassLoader().loadClass("org.robolectric.shadows.ShadowEnvironment");
        File storage = (File) environmentShadow.getMethod("addExternalDir", String.class).invoke(null, "sdcard");
        environmentShadow.getMethod("setExternalStorageDirectory", Path.class).invoke(null, storage.toPath());
    }
}
