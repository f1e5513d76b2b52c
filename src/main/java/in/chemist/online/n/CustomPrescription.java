/*
 * Registration screen that collects a prescription name, patient name, address, contact, pin and
 * email. It saves them as a row in the register table and copies the saved row into the "register"
 * shared preferences. Splash_screen, OrderForm and PreviewImage read those preferences, so a saved
 * name is what later makes the splash open ChooseOption instead of this screen. init must run
 * before onSave because it opens the data source and binds the fields; onDestroy closes the data
 * source.
 */
package in.chemist.online.n;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.chemist.online.db.EmailValidatore;
import in.chemist.online.db.Register;
import in.chemist.online.db.RegisterDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomPrescription extends Activity {

	private EditText rx_name;
	private EditText _name;
	private EditText _add;
	private EditText _contact;
	private EditText _pin;
	private EditText _email;

	private RegisterDataSource db;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	private EmailValidatore e_valid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custom_prescription);

		init();

	}

	// Saving the data
	public void onSave(View v) {

		try {

			// Checks run top to bottom and stop at the first empty trimmed field, so only one
			// error shows per tap. Input made only of spaces counts as empty.
			if (rx_name.getText().toString().trim().length() < 1) {

				rx_name.setError("Should'nt be empty");

			}
			else
				if (_name.getText().toString().trim().length() < 1) {

				_name.setError("Should'nt be empty");

			} else if (_add.getText().toString().trim().length() < 1) {

				_add.setError("Should'nt be empty");

			} else if (_contact.getText().toString().trim().length() < 1) {

				_contact.setError("Should'nt be empty");

			} else if (_pin.getText().toString().trim().length() < 1) {

				_pin.setError("Should'nt be empty");

			} else if (_email.getText().toString().trim().length() < 1) {

				_email.setError("Should'nt be empty");

			} else if (!(e_valid.validate(_email.getText().toString().trim()))) {

				// This check is reached only when every field is filled; EmailValidatore decides
				// what a valid address is.
				_email.setError("Email not valid");

			} else {

				// The contact text goes to the phone parameter and the address text follows it, in
				// the order the insert signature expects. The created value is the current time
				// from getDate.
				Register register = db
						.insert(rx_name.getText().toString().trim(), _name
								.getText().toString().trim(), _contact
								.getText().toString().trim(), _add.getText()
								.toString().trim(), _pin.getText().toString()
								.trim(), _email.getText().toString().trim(),
								(getDate()=="")?"No Date provided":getDate());

				// A Register id of 0 counts as a failed save. On success each field goes to
				// preferences under the same key as its table column, the keys the other screens
				// read back.
				if (register.getId() != 0) {

					edit.putInt("_id", register.getId());
					edit.putString("rx_name", register.getRx_name());
					edit.putString("pat_name", register.getName());
					edit.putString("address", register.getAddress());
					edit.putString("pin", register.getPin());
					edit.putString("phone", register.getPhone());
					edit.putString("email", register.getEmail());
					edit.putString("created", register.getCreated());
					// commit writes synchronously, so the values are stored before the next screen
					// starts.
					edit.commit();

					Toast.makeText(getBaseContext(), "Data saved",
							Toast.LENGTH_SHORT).show();

					startActivity(new Intent(this, ChooseOption.class));

				} else {

					Toast.makeText(getBaseContext(),
							"Data could not save please try again",
							Toast.LENGTH_SHORT).show();

				}

			}

		} catch (NullPointerException ex) {

			// Only a NullPointerException is caught here; it is logged and the form stays as it
			// is.
			Log.e(getClass().getSimpleName(), ex.getMessage());

		}

	}

	// Initialization of objects
	private void init() {
		
		pref = getSharedPreferences("register", MODE_PRIVATE);
		edit = pref.edit();
		db = new RegisterDataSource(this);
		db.open();
		e_valid = new EmailValidatore();

		rx_name = findViewById(R.id.editTexRx);
		_name = findViewById(R.id.editTexName);
		_add = findViewById(R.id.editTexMedicine);
		_contact = findViewById(R.id.editTexDname);
		_pin = findViewById(R.id.editTexQnt);
		_email = findViewById(R.id.editTexEmail);

	}
	
	@SuppressLint("SimpleDateFormat") 
	private String getDate() {
		
		// Gives the current local time as year/month/day, then hours:minutes:seconds in 24-hour
		// form.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		return dateFormat.format(new Date());
	}
		
	@Override
	protected void onPause() {
		
		super.onPause();
		// Finishing on pause discards typed input when the user leaves and removes this screen
		// from the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		db.close();
	}

}
