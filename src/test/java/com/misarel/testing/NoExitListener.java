package com.misarel.testing;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.security.Permission;

/**
 * Keeps the test JVM alive when the app calls System.exit (its crash handler, restart, exit):
 * the call throws a SecurityException instead, and the status is kept in the system property
 * "test.exit.status" for the tests to read.
 */
public class NoExitListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                System.setProperty("test.exit.status", String.valueOf(status));
                throw new SecurityException("System.exit(" + status + ") blocked in tests");
            }
        });
    }

    @Override
    public void testRunFinished(Result result) {
        System.setSecurityManager(null);
    }
}
