/*
 * An Android screen for a two-operand fraction calculator. On creation it bumps a launch counter
 * kept in a private file, then builds the keypad layout. Digit, slash and minus keys insert text
 * at the cursor of whichever operand field is focused. The four operation buttons record the
 * chosen operation in a field, and berechnen hands both field texts to GFrac and shows the result.
 * Any exception from that path opens an error dialog. On back press, a launch whose counter read
 * failed first gets a rating dialog; otherwise the activity finishes.
 */
package an.FracPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StartCalculator extends Activity {

	/**
	 * Loaded once in start and applied to the labels and all three input fields.
	 */
	Typeface tf;
	TextView solution_txt;
	Button calc_button;
	Button calc_button2;
	Button calc_button3;
	Button calc_button4;

	EditText num_txt;
	EditText num_txt2;

	Button back_button;
	Button exit_button;
	String[] links;

	/**
	 * Set by each operation button just before berechnen reads it, so it always names the button
	 * that was pressed.
	 */
	String operation = "";
	Boolean rate = false; // Frage nach Bewertung ausgegeben?
	/**
	 * Launch count as text; it keeps its initial "" only when reading the counter file failed,
	 * which onBackPressed checks.
	 */
	String zaehler = "";
	/**
	 * Static, so it survives activity recreation within the process; it is reset only after more
	 * than 60000 ms have passed since the last reset.
	 */
	static long lastAdTime = 0;
	String promotion_string;
	Boolean backClick = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TRANSAPP",
				"AD TIME DIFF" + (System.currentTimeMillis() - lastAdTime));
		if (System.currentTimeMillis() - lastAdTime > 60000)
			lastAdTime = System.currentTimeMillis();
		// A counter failure, such as a non-numeric file line, must not stop the UI from being
		// built.
		try {
			zugriff_zaehler();
		} catch (Exception e) {

		}
		start();

	}

	/**
	 * Reads the stored launch count and writes it back incremented. If the file cannot be read, it
	 * is created with "1" and zaehler stays "", so that launch is not counted. For example, the
	 * first launch writes "1", the second reads "1" and writes "2", and the third writes "3".
	 */
	public void zugriff_zaehler() {
		// Startvorbereitung

		String FILENAME = "fraccal_count";
		String initial = "1";
		try {
			FileInputStream fis = openFileInput(FILENAME);
			BufferedReader input = new BufferedReader(new InputStreamReader(fis));

			zaehler = input.readLine();
			input.close();

		} catch (Exception e) {
			// Datei neu anlegen
			try {
				FileOutputStream fos2 = openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				OutputStreamWriter osw2 = new OutputStreamWriter(fos2);
				osw2.write(initial);
				osw2.flush();
				osw2.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		// Negative stored values are left unchanged, and parseInt throws on a non-numeric line,
		// ending this method early.
		if (zaehler != "" && Integer.parseInt(zaehler) > -1) {
			zaehler = "" + (Integer.parseInt(zaehler) + 1);
			// Zaehler rauf
			try {

				// MODE_PRIVATE overwrites the previous value rather than appending, so the file
				// always holds a single line.
				FileOutputStream fos2 = openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				OutputStreamWriter osw2 = new OutputStreamWriter(fos2);
				osw2.write(zaehler);

				osw2.flush();
				osw2.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * setContentView must run before any findViewById call here, or every lookup returns null.
	 */
	public void start() {
		setContentView(R.layout.main);

		Button butt;
		// The font file must exist under assets/fonts, otherwise createFromAsset fails and the
		// screen is never set up.
		tf = Typeface.createFromAsset(getAssets(), "fonts/DidactGothic.ttf");

		((TextView) this.findViewById(R.id.text1)).setTypeface(tf);
		((TextView) this.findViewById(R.id.text2)).setTypeface(tf);
		((TextView) this.findViewById(R.id.text3)).setTypeface(tf);
		((TextView) this.findViewById(R.id.text4)).setTypeface(tf);
		((EditText) this.findViewById(R.id.num)).setTypeface(tf);
		((EditText) this.findViewById(R.id.status)).setTypeface(tf);
		((EditText) this.findViewById(R.id.num2)).setTypeface(tf);

		calc_button = (Button) this.findViewById(R.id.buttoncalc);
		calc_button2 = (Button) this.findViewById(R.id.buttoncalc2);
		calc_button3 = (Button) this.findViewById(R.id.buttoncalc3);
		calc_button4 = (Button) this.findViewById(R.id.buttoncalc4);

		num_txt = (EditText) this.findViewById(R.id.num);
		num_txt2 = (EditText) this.findViewById(R.id.num2);

		// The four operation listeners differ only in the operation string; bad input or an
		// exception from GFrac is reported via showErrorAlert instead of crashing.
		calc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation = "add";
				try {
					berechnen();
				} catch (Exception e) {
					showErrorAlert();
				}
			}

		});
		calc_button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation = "sub";
				try {
					berechnen();
				} catch (Exception e) {
					showErrorAlert();
				}
			}

		});
		calc_button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation = "mult";
				try {
					berechnen();
				} catch (Exception e) {
					showErrorAlert();
				}
			}

		});
		calc_button4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operation = "div";
				try {
					berechnen();
				} catch (Exception e) {
					showErrorAlert();
				}
			}

		});

		// Zahlen aktionen
		butt = (Button) this.findViewById(R.id.beins3);
		// Each key inserts exactly one character, which add_string relies on when it moves the
		// cursor.
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("1");

			}

		});
		butt = (Button) this.findViewById(R.id.bzwei3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("2");

			}

		});
		butt = (Button) this.findViewById(R.id.bdrei3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("3");

			}

		});
		butt = (Button) this.findViewById(R.id.bvier3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("4");

			}

		});
		butt = (Button) this.findViewById(R.id.bfuenf3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("5");

			}

		});
		butt = (Button) this.findViewById(R.id.bsechs3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("6");

			}

		});
		butt = (Button) this.findViewById(R.id.bsieben3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("7");

			}

		});
		butt = (Button) this.findViewById(R.id.bacht3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("8");

			}

		});
		butt = (Button) this.findViewById(R.id.bneun3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("9");
			}

		});
		butt = (Button) this.findViewById(R.id.bnull3);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("0");

			}

		});
		butt = (Button) this.findViewById(R.id.bdiv);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("/");

			}

		});
		butt = (Button) this.findViewById(R.id.bmin);
		butt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				add_string("-");

			}

		});
	}

	/**
	 * Inserts str at the cursor of the target field, or in the del branch removes the character
	 * before the cursor.
	 */
	public void add_string(String str) {

		EditText text_field;
		// Only the first field is checked, so keys go to the second field whenever the first lacks
		// focus, even if neither has it.
		if (((EditText) this.findViewById(R.id.num)).hasFocus()) {
			text_field = (EditText) this.findViewById(R.id.num);
		} else {
			text_field = (EditText) this.findViewById(R.id.num2);
		}

		int pos = text_field.getSelectionStart();
		// A negative selection start means no cursor, so the text is appended at the end.
		if (pos < 0)
			pos = text_field.getText().toString().length();
		if (str != "del") { // wenn nciht del gedrückt wurde
			String funk_alt = text_field.getText().toString();
			// Example: text "3/4", cursor 1, str "1" gives "31/4" with the cursor moved to 2.
			String funk_neu = funk_alt.substring(0, pos) + str
					+ funk_alt.substring(pos, funk_alt.length());

			text_field.setText(funk_neu);
			// Advancing by one assumes str is a single character.
			text_field.setSelection(pos + 1);
		} else { // del ist gedrückt worden
			String funk_alt = text_field.getText().toString();
			// Example: "3/4" with the cursor at 2 gives "34" and cursor 1; at cursor 0 the text is
			// unchanged.
			String funk_neu = funk_alt.substring(0, Math.max(pos - 1, 0))
					+ funk_alt.substring(pos, funk_alt.length());
			text_field.setText(funk_neu);
			text_field.setSelection(Math.max(pos - 1, 0));

		}

	}

	/**
	 * Both operand strings are passed unparsed to GFrac; the result is concatenated with "" so any
	 * return type is shown as text in the status field.
	 */
	public void berechnen() {
		String ergebnis = "";
		if (this.operation.equals("add")) {
			ergebnis = "" + GFrac.add(this.num_txt.getText().toString(),
					this.num_txt2.getText().toString());
		} else if (this.operation.equals("sub")) {
			ergebnis = "" + GFrac.sub(this.num_txt.getText().toString(),
					this.num_txt2.getText().toString());
		} else if (this.operation.equals("mult")) {
			ergebnis = "" + GFrac.mult(this.num_txt.getText().toString(),
					this.num_txt2.getText().toString());
		} else if (this.operation.equals("div")) {
			ergebnis = "" + GFrac.div(this.num_txt.getText().toString(),
					this.num_txt2.getText().toString());
		}
		((TextView) this.findViewById(R.id.status)).setText(ergebnis);

	}

	/**
	 * Shows the localized invalid-value message; the OK button only dismisses the dialog.
	 */
	public void showErrorAlert() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(this.getResources().getString(R.string.wert_fehler));
		alertDialog.setMessage(this.getResources().getString(
				R.string.wert_fehler_beschreibung));
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

		alertDialog.setIcon(R.drawable.ic_launcher_fracall_icon);
		alertDialog.show();

	}

	/**
	 * Asks for a store rating; the positive button opens the app's market page and the negative
	 * button closes the activity.
	 */
	public void showRateAlert() {
		// Set before the dialog appears, so the next back press finishes instead of asking again.
		rate = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources()
				.getString(R.string.bewertung_titel));
		builder.setMessage(this.getResources().getString(
				R.string.bewertung_text));

		builder.setPositiveButton(
				this.getResources().getString(R.string.bewertung_gut),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Opening a market URI fails when no installed app handles it; the
						// exception is swallowed and the dialog simply closes.
						try {
							Intent myWebLink = new Intent(
									android.content.Intent.ACTION_VIEW);

							myWebLink.setData(Uri
									.parse("market://details?id=an.FracPro"));

							startActivity(myWebLink);
						} catch (Exception e) {
						}
						return;
					}
				});
		builder.setNegativeButton(
				this.getResources().getString(R.string.bewertung_schlecht),

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						return;
					}
				});
		builder.setIcon(R.drawable.ic_launcher_fracall_icon);
		builder.show();

	}

	/**
	 * super is not called, so the activity closes only through the finish calls here or in the
	 * rating dialog.
	 */
	@Override
	public void onBackPressed() {
		if (zaehler == "") { // Wenn die App zum ersten mal benutzt wird,
								// soll
								// eine Bewertung ausgegeben
			// werden
			if (rate == false) {
				showRateAlert();
			} else {
				finish();
			}
		} else {
			finish();
		}
		backClick = true;
	}
}
