package com.music.multimedia;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebSettings;

import java.time.Duration;

import stubs.HostServer;
import unnamed.AppUtils;

import static org.robolectric.Shadows.shadowOf;

/** What the app tests share: the host stand-in with the host setting pointed at it, the app's start, waiting. */
public class AppTestSupport {

    /** Starts the host stand-in and points the app's host setting at it. */
    public static HostServer startHost() throws Exception {
        HostServer server = HostServer.start();
        System.setProperty(AppUtils.HOST_SETTING, server.baseUrl());
        return server;
    }

    public static void stopHost(HostServer server) {
        System.clearProperty(AppUtils.HOST_SETTING);
        if (server != null)
            server.stop();
    }

    /**
     * Launches the launcher activity as the host does and lets its start-up work finish. Without a host stand-in
     * the host setting points at a closed local port, so no request leaves this machine.
     */
    public static MainActivity launch() {
        if (System.getProperty(AppUtils.HOST_SETTING) == null)
            System.setProperty(AppUtils.HOST_SETTING, "http://127.0.0.1:9");
        // a device's web view names its Chrome version, which the player's URL resolver reads; Robolectric's does not
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15) AppleWebKit/537.36 (KHTML, like Gecko)"
                + " Chrome/124.0.6367.82 Mobile Safari/537.36");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return activity;
    }

    /**
     * Runs the main looper for about the given real time, the clock moving with it, so background downloads can
     * post their results and the views lay out.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
