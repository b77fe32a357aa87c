/*
 * Drives the login page's saved-account dropdown under Robolectric. Two local accounts are saved
 * first. The test then cancels a delete of the top row, confirms it, and checks that the deleted
 * account is gone from the prefilled login page, from a newly opened dropdown, and from the first
 * page's dropdown once it is reopened. sdkPage finds the SDK's showing dialog and returns its
 * content view, and openDropdown starts a fresh login and taps the arrow. names renders every
 * adapter row on its own, while shownNames reads only the rows the ListView has laid out.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.AccountUtils.Local_Account;
import com.obvifen.sdk.feature.base.BaseDialogView;
import com.obvifen.sdk.feature.login.LoginView;
import com.obvifen.sdk.feature.main.MainView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Job 5: the saved-account dropdown on the login page and its delete confirmation. */
public class AccountDropdownTest extends SdkTestCase {

    /** The SDK's shared dialog's page, also while another dialog was shown after it. */
    private static View sdkPage() {
        // Only a BaseDialogView that is still showing counts, so a confirmation dialog of another
        // type that opened later does not hide the page.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof BaseDialogView && d.isShowing()) {
                return ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            }
        }
        // Callers cast this result without checking it, so when no SDK dialog is showing, the cast
        // fails.
        return null;
    }

    /** Opens the dropdown of a new login page and returns its list. */
    private ListView openDropdown() {
        QdSdkManager.getInstance().login();
        LoginView login = (LoginView) sdkPage();
        click(login, R.id.obvifen_login_down_img);
        // The latest popup is read right after the click, so the popup it finds is the one that
        // click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Passing a null convertView makes the adapter build a fresh row each time. The names
        // therefore follow the adapter's current data, even for rows the list never laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.obvifen_account_name);
            names.add(row.getText().toString());
        }
        return names;
    }

    @Test
    public void deletedAccountIsGoneFromTheDropdown() {
        initSdk();
        QdSdkManager sdk = QdSdkManager.getInstance();
        sdk.initPlugin(game, new HashMap<>());
        // two accounts saved by earlier logins, the player switching account
        AccountUtils.updateLocalAccounts(new Local_Account("player_a", "pass_a1", AccountUtils.ACCOUNT_VALID));
        AccountUtils.updateLocalAccounts(new Local_Account("player_b", "pass_b1", AccountUtils.ACCOUNT_VALID));
        sdk.switchUser();
        sdk.login();
        waitForPage(MainView.class);

        ListView list = openDropdown();
        // The account saved last comes first: player_b was saved after player_a.
        assertEquals("[player_b, player_a]", names(list).toString());
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.obvifen_account_dele);
        delete.performClick();
        // Cancelling closes the confirmation and leaves both rows in place, as the next assertion
        // checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_delete_cancel_btn).performClick();
        assertEquals("[player_b, player_a]", names(list).toString());
        // The same row's delete button opens a new confirmation, which names player_b, the account
        // in row 0.
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("player_b", ((TextView) confirm.findViewById(R.id.obvifen_delete_user)).getText().toString());
        confirm.findViewById(R.id.obvifen_delete_confirm_btn).performClick();

        // the login page shows the next account, and no later dropdown offers the deleted one
        LoginView login = (LoginView) sdkPage();
        // With player_b deleted, the login page fills its name field with the only account left.
        assertEquals("player_a", ((TextView) login.findViewById(R.id.obvifen_login_username_et)).getText().toString());
        assertEquals("[player_a]", names(openDropdown()).toString());

        // the first page's own dropdown again: its rows follow the delete and a newly saved account
        assertEquals("[player_a]", shownNames(reopen(login)).toString());
        AccountUtils.updateLocalAccounts(new Local_Account("player_c", "pass_c1", AccountUtils.ACCOUNT_VALID));
        // player_c was saved last, so it is listed ahead of player_a.
        assertEquals("[player_c, player_a]", shownNames(reopen(login)).toString());
    }

    /** The names on the rows that the list shows. */
    private static List<String> shownNames(ListView list) {
        List<String> names = new ArrayList<>();
        // getChildCount counts only the rows that are laid out, so a list that has not been laid
        // out gives an empty result.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.obvifen_account_name)).getText().toString());
        }
        return names;
    }

    /** Closes that page's dropdown if it is open and opens it again; returns its list. */
    private ListView reopen(LoginView login) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // An open popup is dismissed first, so the tap below always starts from a closed dropdown.
        if (popup.isShowing()) {
            popup.dismiss();
        }
        tap(login, R.id.obvifen_login_down_img);
        // The popup is read again after the tap, because that tap opened a new popup window.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
