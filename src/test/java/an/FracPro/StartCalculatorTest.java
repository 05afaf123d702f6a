/*
 * Drives StartCalculator under Robolectric through its real lifecycle and views. It covers keypad
 * typing into the focused operand field, the four operation buttons writing to the status view, an
 * error dialog for bad input, a launch counter kept in a private file, and a rating dialog that a
 * back press shows only on the first launch. Idling the main looper after clicks lets posted work
 * finish before the assertions.
 */
package an.FracPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each job through the real activity, started the way Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartCalculatorTest {

	/**
	 * setup runs the activity through create, start and resume, so its views and the launch
	 * counter are ready when it returns.
	 */
	static StartCalculator starten() {
		return Robolectric.buildActivity(StartCalculator.class).setup().get();
	}

	static void klick(StartCalculator act, int id) {
		act.findViewById(id).performClick();
		// Click handlers may post work to the main looper; idling runs that work before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(StartCalculator act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static void eingeben(StartCalculator act, String a, String b) {
		((EditText) act.findViewById(R.id.num)).setText(a);
		((EditText) act.findViewById(R.id.num2)).setText(b);
	}

	@Test
	public void startShowsScreen() {
		StartCalculator act = starten();
		assertEquals("+", text(act, R.id.buttoncalc));
		assertEquals("/", text(act, R.id.bdiv));
		assertEquals(act.tf, ((EditText) act.findViewById(R.id.num2)).getTypeface());
	}

	@Test
	public void launchesAreCounted() throws Exception {
		// On the first launch the field stays empty while the file already holds 1; the second
		// activity in the same test reads the file and reports 2.
		StartCalculator act = starten();
		assertEquals("", act.zaehler);
		assertEquals("1", zaehlerDatei(act));
		act = starten();
		assertEquals("2", act.zaehler);
		assertEquals("2", zaehlerDatei(act));
	}

	static String zaehlerDatei(StartCalculator act) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				act.openFileInput("fraccal_count")))) {
			return in.readLine();
		}
	}

	@Test
	public void keypadTypesAtCursorOfFocusedField() {
		StartCalculator act = starten();
		EditText num = (EditText) act.findViewById(R.id.num);
		num.requestFocus();
		klick(act, R.id.bdrei3);
		klick(act, R.id.bdiv);
		klick(act, R.id.bvier3);
		// Moving the cursor to the start shows that keys insert at the cursor rather than at the
		// end: the minus lands before 3/4 and the cursor follows to 1.
		num.setSelection(0);
		klick(act, R.id.bmin);
		assertEquals("-3/4", num.getText().toString());
		assertEquals(1, num.getSelectionStart());

		// Once focus moves, keys go only to the second field, and the first keeps its text.
		act.findViewById(R.id.num2).requestFocus();
		klick(act, R.id.bnull3);
		assertEquals("0", text(act, R.id.num2));
		assertEquals("-3/4", num.getText().toString());
	}

	@Test
	public void operationButtonsCalculate() {
		StartCalculator act = starten();
		// All four buttons reuse 1/2 and 1/3: the sum is 5/6, the difference 1/6, the product 1/6
		// and the quotient 3/2.
		eingeben(act, "1/2", "1/3");
		klick(act, R.id.buttoncalc);
		assertEquals("5/6", text(act, R.id.status));
		klick(act, R.id.buttoncalc2);
		assertEquals("1/6", text(act, R.id.status));
		klick(act, R.id.buttoncalc3);
		assertEquals("1/6", text(act, R.id.status));
		klick(act, R.id.buttoncalc4);
		assertEquals("3/2", text(act, R.id.status));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wrongInputShowsErrorDialog() {
		StartCalculator act = starten();
		eingeben(act, "", "1/3");
		klick(act, R.id.buttoncalc);
		pruefeFehler(act);

		// Without clearing, the first case's dialog would still be the latest and would hide a
		// missing second dialog.
		ShadowAlertDialog.reset();
		eingeben(act, "1/2", "0");
		klick(act, R.id.buttoncalc4);
		pruefeFehler(act);
	}

	static void pruefeFehler(StartCalculator act) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(act.getString(R.string.wert_fehler), shadowOf(dialog).getTitle().toString());
		// An input error must not close the activity.
		assertFalse(act.isFinishing());
	}

	@Test
	public void firstLaunchAsksForRating() {
		// On the first launch the rating dialog holds back the back press; only the next back
		// press, after the dialog is answered, finishes.
		StartCalculator act = starten();
		act.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.bewertung_titel), shadowOf(dialog).getTitle().toString());
		assertFalse(act.isFinishing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent markt = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, markt.getAction());
		// The positive button opens the store page for this package through an ACTION_VIEW intent.
		assertEquals("market://details?id=an.FracPro", markt.getDataString());

		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void ratingCanBeDeclined() {
		StartCalculator act = starten();
		act.onBackPressed();
		// Declining finishes the activity without a second back press.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void laterLaunchFinishesOnBack() {
		// The first launch only raises the counter, so the activity under test counts as a later
		// launch.
		starten();
		StartCalculator act = starten();
		act.onBackPressed();
		assertTrue(act.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
