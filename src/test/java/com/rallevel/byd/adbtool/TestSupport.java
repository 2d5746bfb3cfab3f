package com.rallevel.byd.adbtool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the tests: waiting on the app's threads and reading what is on screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper and lets the app's own threads work until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the looper and the app's threads run for the given time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("time", () -> System.currentTimeMillis() >= end);
    }

    /** Launches MainActivity as the launcher does, with the storage permissions granted. */
    public static MainActivity launch() {
        grantStorage();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs a package in Robolectric's package manager. */
    public static void install(String packageName, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Visible, non-empty texts under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The newest dialog of that class that is showing, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** Waits for a showing dialog of that class whose texts include text, and returns it. */
    public static <T extends Dialog> T waitForDialog(Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        waitFor("dialog with " + text, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found.add(type.cast(dialog));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }
}
