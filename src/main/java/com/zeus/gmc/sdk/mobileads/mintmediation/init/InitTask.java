/*
 * Runnable task whose run method returns at once and does no work.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.init;

class InitTask implements Runnable {

    @Override
    public void run() {
    }
}
