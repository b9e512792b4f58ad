/*
 * Checks the list, string and system requests that HollywoodActivity shows as AlertDialogs. Each
 * test calls the request and lets shown() fetch the dialog once it is up and unanswered. It then
 * acts on the dialog's views or buttons and reads the status and answer from HollywoodActivity's
 * static results.
 */
package org.as0.bbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogRequestTest {

	@Rule
	public final Requests requests = new Requests();
	private final HollywoodActivity player = requests.player;

	private static AlertDialog shown() {
		// Queued main-looper work runs first, so the dialog the request leads to is showing before
		// it is fetched.
		Requests.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(-1, HollywoodActivity.getSystemRequestResult());
		return dialog;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void listRequestReturnsTheCheckedItem() {
		player.listRequest("Pick", "Which one?", new String[] {"red", "green", "blue"}, 1, false);
		AlertDialog dialog = shown();
		assertEquals("Which one?", text(dialog.findViewById(R.id.reqlistmsg)));
		ListView list = (ListView) dialog.findViewById(R.id.reqlist);
		// The fourth argument preselects a row, so index 1 is checked before any tap.
		assertEquals(1, list.getCheckedItemPosition());
		Requests.tap(list, 2);
		Requests.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		// The list answer is the tapped row's index, 2, not its text.
		assertEquals(2, HollywoodActivity.getListRequestResult());
	}

	@Test
	public void listRequestOkKeepsThePreselectedItemAndCountsNoneAsCancel() {
		player.listRequest("Pick", "", new String[] {"red", "green"}, 1, false);
		Requests.press(shown(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(1, HollywoodActivity.getListRequestResult());
		// With -1 nothing is checked, so OK gives status 0 and answer -1, the same as Cancel.
		player.listRequest("Pick", "", new String[] {"red", "green"}, -1, false);
		Requests.press(shown(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		assertEquals(-1, HollywoodActivity.getListRequestResult());
	}

	@Test
	public void listRequestCancelAndNocancel() {
		player.listRequest("Pick", "", new String[] {"red", "green"}, 0, false);
		Requests.press(shown(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		assertEquals(-1, HollywoodActivity.getListRequestResult());
		// A true last argument hides the Cancel button.
		player.listRequest("Pick", "", new String[] {"red", "green"}, 0, true);
		assertEquals(View.GONE, shown().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void stringRequestReturnsTheTextOrEmptyOnCancel() {
		player.stringRequest("Name", "Your name?", "Ann", 0, 0, false);
		AlertDialog dialog = shown();
		assertEquals("Your name?", text(dialog.findViewById(R.id.reqstringmsg)));
		EditText field = (EditText) dialog.findViewById(R.id.reqtext);
		assertEquals("Ann", field.getText().toString());
		field.setText("Bob");
		Requests.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals("Bob", HollywoodActivity.getStringRequestResult());
		player.stringRequest("Name", "Your name?", "Ann", 0, 0, false);
		Requests.press(shown(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		// Cancel discards the default text: the answer is an empty string, not "Ann".
		assertEquals("", HollywoodActivity.getStringRequestResult());
	}

	@Test
	public void stringRequestDigitsOnlyWithALengthLimit() {
		// These arguments make a numbers-only field held to four characters.
		player.stringRequest("Age", "", null, 3, 4, false);
		EditText field = (EditText) shown().findViewById(R.id.reqtext);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("12a3456".toCharArray()))
			field.dispatchKeyEvent(key);
		// Typing "12a3456" leaves 1234: the letter is rejected and input stops after four digits.
		assertEquals("1234", field.getText().toString());
	}

	@Test
	public void stringRequestPassword() {
		player.stringRequest("Login", "", "secret", 0, 0, true);
		EditText field = (EditText) shown().findViewById(R.id.reqtext);
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		// The laid-out text differs from the real text, so the password is masked on screen.
		assertFalse("secret".equals(field.getLayout().getText().toString()));
	}

	/**
	 * Opens a system request with '|'-separated labels, checks that the given button carries the
	 * expected label, presses it and checks the returned code.
	 */
	private void answerSystemRequest(String buttons, int button, String label, int code) {
		player.systemRequest("Question", "Sure?", buttons);
		AlertDialog dialog = shown();
		assertEquals(label, dialog.getButton(button).getText().toString());
		Requests.press(dialog, button);
		assertEquals(code, HollywoodActivity.getSystemRequestResult());
	}

	@Test
	public void systemRequestButtonsAndTheirCodes() {
		answerSystemRequest("OK", DialogInterface.BUTTON_POSITIVE, "OK", 0);
		answerSystemRequest("Yes|No", DialogInterface.BUTTON_POSITIVE, "Yes", 1);
		answerSystemRequest("Yes|No", DialogInterface.BUTTON_NEGATIVE, "No", 0);
		// With three labels, the first is the positive button (1), the second the neutral one (2)
		// and the last the negative one (0). With two labels the last is again 0, and a lone label
		// returns 0.
		answerSystemRequest("Yes|No|Maybe", DialogInterface.BUTTON_POSITIVE, "Yes", 1);
		answerSystemRequest("Yes|No|Maybe", DialogInterface.BUTTON_NEUTRAL, "No", 2);
		answerSystemRequest("Yes|No|Maybe", DialogInterface.BUTTON_NEGATIVE, "Maybe", 0);
		player.systemRequest("Question", "Sure?", "OK");
		// A single label leaves the negative button hidden.
		assertEquals(View.GONE, shown().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}
}
