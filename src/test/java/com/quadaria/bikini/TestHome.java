package com.quadaria.bikini;

import java.io.File;

/**
 * The tests' data directory. Every test class runs in a JVM of its own (see pom.xml), and starts
 * from an empty directory.
 */
public class TestHome {

    public static File reset() {
        File dir = new File(System.getProperty("user.home"), ".cabana");
        delete(dir);
        // The program creates only the last level of its data directory.
        dir.getParentFile().mkdirs();
        return dir;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        file.delete();
    }

    /** Waits up to 60 seconds for the condition. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
