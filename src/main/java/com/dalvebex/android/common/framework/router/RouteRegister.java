package com.dalvebex.android.common.framework.router;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Hands ARouter the route table classes (package com.alibaba.android.arouter.routes) found on the
 * class path, one module's Root / Providers / Interceptors class at a time, through
 * LogisticsCenter.register, the entry the arouter-register plugin calls. On a device ARouter finds
 * them by scanning the dex files and the class path holds none, so this adds nothing there; on a
 * plain JVM (Robolectric) there is no dex to scan and this is how the table gets in. Call it before
 * ARouter.init, which reads the interceptor service from the table.
 */
public class RouteRegister {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    public static void registerClassPathRoutes(ClassLoader loader) {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : findRouteClasses(loader)) {
                register.invoke(null, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static TreeSet<String> findRouteClasses(ClassLoader loader) throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> dirs = loader.getResources(ROUTES);
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                for (int i = 0; files != null && i < files.length; i++) {
                    addRouteClass(names, files[i]);
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith(ROUTES + "/") && entry.indexOf('/', ROUTES.length() + 1) < 0) {
                        addRouteClass(names, entry.substring(ROUTES.length() + 1));
                    }
                }
            }
        }
        return names;
    }

    /**
     * Only the index classes are registered; the groups they name are loaded by ARouter on first use.
     */
    private static void addRouteClass(TreeSet<String> names, String fileName) {
        if (fileName.endsWith(".class") && (fileName.startsWith("ARouter$$Root$$")
                || fileName.startsWith("ARouter$$Providers$$") || fileName.startsWith("ARouter$$Interceptors$$"))) {
            names.add(ROUTES.replace('/', '.') + "." + fileName.substring(0, fileName.length() - 6));
        }
    }
}
