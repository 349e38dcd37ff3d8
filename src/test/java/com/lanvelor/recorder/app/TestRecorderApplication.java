package com.lanvelor.recorder.app;


import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.BuildConfig;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The app under Robolectric. ARouter finds its route tables by scanning the APK's dex files, which a JVM run has
 * not; that scan is the host's part, so this fills ARouter's route cache with the generated route classes on the
 * class path before the app starts. Tests start many apps in one process, while ARouter keeps its init in statics:
 * a later app's ARouter.init is made to run again. Robolectric also hands the app the same ApplicationInfo its
 * package manager keeps, so the flags FFmpeg's debug check overwrites in it (uninstalling the app there) are put
 * back afterwards.
 */
public class TestRecorderApplication extends RecorderApplication {

    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    @Override
    public void onCreate() {
        // The version keys match this build so the stored route set is used; commit writes it
        // before super.onCreate starts ARouter.
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", routeClasses())
                .putString("LAST_VERSION_NAME", BuildConfig.VERSION_NAME)
                .putInt("LAST_VERSION_CODE", BuildConfig.VERSION_CODE)
                .commit();
        try {
            // destroy throws InitException when no earlier app in the process has initialized
            // ARouter.
            ARouter.getInstance().destroy();
        } catch (InitException notYetInitialized) {
            // the first app of the process
        }
        // Flags are copied before super.onCreate and written back after it.
        int flags = getApplicationInfo().flags;
        super.onCreate();
        getApplicationInfo().flags = flags;
    }

    private Set<String> routeClasses() {
        Set<String> names = new HashSet<>();
        try {
            // Routes are found in class directories (file URLs) and in jars; other protocols are
            // passed over.
            Enumeration<URL> urls = getClass().getClassLoader().getResources(ROUTES_PACKAGE.replace('.', '/'));
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    for (String file : new File(url.toURI()).list()) {
                        add(names, file);
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(ROUTES_PACKAGE.replace('.', '/') + "/")) {
                            add(names, entry.substring(entry.lastIndexOf('/') + 1));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            // A failed scan stops the app from starting rather than leaving ARouter with no
            // routes.
            throw new IllegalStateException(e);
        }
        return names;
    }

    private static void add(Set<String> names, String file) {
        // Anonymous classes such as Foo$1.class are skipped; Foo.class becomes ROUTES_PACKAGE +
        // ".Foo".
        if (file.endsWith(".class") && !file.matches(".*\\$\\d+\\.class")) {
            names.add(ROUTES_PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
        }
    }
}
