/*
 * Robolectric tests that drive the privacy-consent flow the way Android starts the app, beginning
 * from the package's launch intent and following each started intent into the next activity. Every
 * test shares the "person" preferences, whose "yssm" flag is what SplashActivity checks and Yssm
 * writes. The tests cover four paths: first launch, confirming, refusing and relaunching after
 * consent.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.SplashActivity;
import com.txlf.mmnyni.nearme.gamecenter.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each job, started as Android starts the app: from the launcher that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class YssmTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same file and key that SplashActivity reads, so tests can inspect or preset consent
     * directly.
     */
    private final SharedPreferences person = app.getSharedPreferences("person", Context.MODE_PRIVATE);

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The target class is resolved by name from the intent, so whatever activity the intent
        // names gets built; setup() runs it through onCreate.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
    }

    private Activity launch() throws ClassNotFoundException {
        // The manifest's launcher is used rather than naming SplashActivity, so a changed launcher
        // entry would be caught.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static Activity policyOpenedBy(Activity splash) throws ClassNotFoundException {
        // Takes the next intent that splash recorded and requires it to target Yssm before
        // building it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Yssm.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    @Test
    public void firstLaunchShowsPolicy() throws Exception {
        String text = ((TextView) policyOpenedBy(launch()).findViewById(R.id.textView3)).getText().toString();
        // The company must appear inside full-width parentheses, and the text must end with the
        // date followed by a newline.
        assertTrue(text.contains("（" + Constants.Company + "）"));
        assertTrue(text.contains(Constants.Email));
        assertTrue(text.endsWith(Constants.Date + "\n"));
    }

    @Test
    public void confirmStoresConsentAndMovesOnToSplash() throws Exception {
        Activity splash = launch();
        Activity yssm = policyOpenedBy(splash);
        yssm.findViewById(R.id.confirm).performClick();
        assertTrue(person.getBoolean("yssm", false));
        // The callback set by SplashActivity finishes the waiting splash.
        assertTrue(splash.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(yssm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(yssm.isFinishing());
    }

    /**
     * checkExit may only throw a SecurityException, so the exit status rides inside one.
     */
    static class Exit extends SecurityException {
        final int status;
        Exit(int status) {
            this.status = status;
        }
    }

    @Test
    public void refuseEndsProcessAndPolicyShowsAgain() throws Exception {
        Activity yssm = policyOpenedBy(launch());
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed except exit, which throws instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            yssm.findViewById(R.id.refuse).performClick();
            fail("System.exit was not called");
        } catch (Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            // Restored before the remaining assertions, so later code runs with the earlier
            // manager.
            System.setSecurityManager(before);
        }
        assertTrue(yssm.isFinishing());
        assertFalse(person.contains("yssm"));
        // Nothing was stored, so a fresh launch opens the policy again.
        policyOpenedBy(launch());
    }

    @Test
    public void launchAfterConsentShowsNoPolicy() throws Exception {
        // commit() writes synchronously, so the flag is set before launch reads it.
        person.edit().putBoolean("yssm", true).commit();
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }
}
