package com.sydenex.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import shopserver.ShopServer;

/**
 * The start command (README): `mvn -q test -Dtest=Start [-Dlogin=MOBILE/PASSWORD] [-Dtab=N]`. Starts the shop server and
 * the app as Android would, plays the user through the first-run agreement and the splash ad to Login, optionally logs in
 * and picks a tab of the main screen, then prints the screen's text (and the last toast, if any) and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test public void start() throws Exception {
        // Started directly, so App.server's reset and Initial.init do not run here; the splash
        // does its own setup once permission is granted.
        ShopServer.startAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is read from the manifest, so this follows whichever activity is declared
        // there.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Activity screen = App.launch((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
        // The agreement dialog must be the latest dialog shown.
        App.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        App.permit(screen, true);
        Activity splash = screen;
        // Pumping the clock lets the splash ad run out.
        App.waitUntil(splash::isFinishing);
        screen = App.next(splash);

        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            // A limit of 2 lets the password contain "/"; a value with no "/" throws
            // ArrayIndexOutOfBoundsException.
            App.type(screen, R.id.et_phone, login.split("/", 2)[0]);
            App.type(screen, R.id.etPwd, login.split("/", 2)[1]);
            App.click(screen.findViewById(R.id.cb_agree));
            App.click(screen.findViewById(R.id.tvLogin));
            Activity form = screen;
            // On a failed login a toast appears and the form stays open, so screen is left as it
            // is.
            App.waitUntil(() -> form.isFinishing() || ShadowToast.shownToastCount() > 0);
            if (form.isFinishing()) screen = App.next(form);
        }
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            ViewGroup bar = screen.findViewById(R.id.navigationBar);
            // The last child holds the tab buttons, which are added later, hence the wait.
            ViewGroup strip = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
            App.waitUntil(() -> strip.getChildCount() > 0);
            // tab is a zero-based index into those buttons.
            App.click(strip.getChildAt(Integer.parseInt(tab)));
        }
        // A tab may ask for permissions on opening; they are granted so the screen can load.
        if (Shadows.shadowOf(screen).getLastRequestedPermission() != null) App.permit(screen, true);
        long settled = System.currentTimeMillis() + 2000;
        // Two seconds of pumped time let pending loads draw before the text is read.
        App.waitUntil(() -> System.currentTimeMillis() > settled);

        System.err.println("== " + screen.getClass().getSimpleName() + "\n" + App.text(screen));
        if (ShadowToast.shownToastCount() > 0) System.err.println("== last toast: " + App.lastToast());
        System.err.println("== screenshot: " + App.shot(screen, "start").getAbsolutePath());
    }
}
