/*
 * Covers init when the permission prompt is denied. initRefusing calls init with fixed game values
 * and a callback that records init, denies the prompt and waits for that callback. Whether the
 * settings dialog shows depends on the rationale flag. Left unset, the denial counts as refused
 * for good and one AlertDialog appears; set true for both permissions, none appears.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1's branches: permissions refused at the prompt. */
public class PermissionTest extends SdkTestCase {

    private void initRefusing() {
        QdSdkManager.getInstance().init(game, "1001", "test-key", "测试游戏", "1", "1", "1", () -> calls.add("init"));
        answerPermissionPrompt(PackageManager.PERMISSION_DENIED);
        waitFor(() -> calls.contains("init"));
    }

    /**
     * Counts every AlertDialog ever shown, not only those still open.
     */
    private static long alertsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    @Test
    public void refusedForGoodShowsTheSettingsDialogOnceAndInitCallsBack() {
        initRefusing();
        // Exactly one dialog: the settings prompt is not repeated for each denied permission.
        assertEquals(1, alertsShown());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button must start the app-details settings screen for the game's own
        // package. Each pass takes the next started intent until one matches.
        waitFor(() -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            return next != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())
                    && ("package:" + game.getPackageName()).equals(next.getDataString());
        });
    }

    @Test
    public void plainRefusalShowsNoDialogAndInitCallsBack() {
        // A true rationale flag for both permissions makes the denial an ordinary one.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        initRefusing();
        assertEquals(0, alertsShown());
        assertTrue(calls.contains("init"));
    }
}
