/*
 * Tests the launch and registration paths under Robolectric. They cover the splash timer, the
 * registration screen's validation and its storage in both the database and the register
 * preferences, the shortcut for a user already saved, the Finish screen's fonts, the email
 * pattern, and the database upgrade. The screens are driven through the Screens helpers, and a
 * fresh DbHelper is used to read back what was stored.
 */
package in.chemist.online.n;

import static in.chemist.online.n.Screens.field;
import static in.chemist.online.n.Screens.fill;
import static in.chemist.online.n.Screens.launcher;
import static in.chemist.online.n.Screens.next;
import static in.chemist.online.n.Screens.open;
import static in.chemist.online.n.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import in.chemist.online.db.DbHelper;
import in.chemist.online.db.EmailValidatore;
import in.chemist.online.db.RegisterDataSource;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndRegisterTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private SharedPreferences register() {
		return app.getSharedPreferences("register", Context.MODE_PRIVATE);
	}

	/**
	 * Counts the register rows with a direct query through a new DbHelper.
	 */
	private int rows() {
		try (Cursor c = new DbHelper(app).getReadableDatabase().rawQuery("select * from register", null)) {
			return c.getCount();
		}
	}

	private Activity registrationScreen() {
		Activity splash = launcher();
		assertTrue(splash instanceof Splash_screen);
		// Nothing has started at 4900 ms, but after 100 ms more the registration screen has
		// started, so the splash delay is above 4900 ms and at most 5000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Activity screen = next(splash);
		assertTrue(screen instanceof CustomPrescription);
		return screen;
	}

	/**
	 * The registration layout reuses other ids: the address goes in editTexMedicine, the phone in
	 * editTexDname and the pin in editTexQnt.
	 */
	private void fillRegistration(Activity screen, String email) {
		fill(screen, R.id.editTexRx, "Dr. Rao");
		fill(screen, R.id.editTexName, "Asha Patel");
		fill(screen, R.id.editTexMedicine, "12 Hill Road");
		fill(screen, R.id.editTexDname, "9876543210");
		fill(screen, R.id.editTexQnt, "560001");
		fill(screen, R.id.editTexEmail, email);
	}

	@Test
	public void newUserRegistersAfterTheSplashAndReachesTheHub() {
		Activity screen = registrationScreen();
		// The spaces around the email are there to show that it is stored trimmed.
		fillRegistration(screen, " asha@example.com ");
		tap(screen, "Save");

		try (Cursor c = new DbHelper(app).getReadableDatabase()
				.rawQuery("select pat_name, phone, address, pin, email from register", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("Asha Patel", c.getString(0));
			assertEquals("9876543210", c.getString(1));
			assertEquals("12 Hill Road", c.getString(2));
			assertEquals("560001", c.getString(3));
			assertEquals("asha@example.com", c.getString(4));
		}
		assertEquals("Asha Patel", register().getString("pat_name", null));
		assertEquals("12 Hill Road", register().getString("address", null));
		assertEquals("9876543210", register().getString("phone", null));
		// rx_name is checked only in the preferences, since it is not among the queried columns.
		assertEquals("Dr. Rao", register().getString("rx_name", null));
		// The created stamp must be exactly 19 characters long.
		assertEquals(19, register().getString("created", "").length());
		assertEquals("Data saved", ShadowToast.getTextOfLatestToast());
		assertTrue(next(screen) instanceof ChooseOption);
	}

	@Test
	public void registrationFlagsTheFirstEmptyOrBadFieldAndStoresNothing() {
		Activity screen = registrationScreen();
		fillRegistration(screen, "asha@example.com");
		// A field holding only spaces counts as empty. Only the first bad field is flagged, so the
		// empty pin field below gets no error.
		fill(screen, R.id.editTexDname, "   ");
		fill(screen, R.id.editTexQnt, "");
		tap(screen, "Save");
		assertEquals("Should'nt be empty", field(screen, R.id.editTexDname).getError());
		assertNull(field(screen, R.id.editTexQnt).getError());

		fill(screen, R.id.editTexDname, "9876543210");
		fill(screen, R.id.editTexQnt, "560001");
		// This address has no dotted top-level domain, so the pattern rejects it.
		fill(screen, R.id.editTexEmail, "asha@example");
		tap(screen, "Save");
		assertEquals("Email not valid", field(screen, R.id.editTexEmail).getError());

		// Neither failed save wrote a row or a preference, and neither one moved on.
		assertEquals(0, rows());
		assertFalse(register().contains("pat_name"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void savedUserTapsThroughTheSplashOnce() {
		// A saved pat_name alone is enough to count as a registered user.
		register().edit().putString("pat_name", "Asha Patel").commit();
		Activity splash = launcher();
		tap(splash, "Chemist Online");
		Intent hub = shadowOf(splash).getNextStartedActivity();
		assertEquals(ChooseOption.class.getName(), hub.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// After the tap, the splash's timer must not start a second screen, even six seconds
		// later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void finishShowsItsThreeFonts() {
		Activity finish = open(new Intent(app, Finish.class));
		for (int id : new int[] { R.id.textView1Pharmcist, R.id.textView1Care, R.id.textView1ThankYou }) {
			assertNotNull(((TextView) finish.findViewById(id)).getTypeface());
		}
	}

	@Test
	public void emailPatternAcceptsPlainAddressesOnly() {
		EmailValidatore valid = new EmailValidatore();
		// The local part may contain dots and a plus, and the domain may have several labels.
		assertTrue(valid.validate("asha.patel+rx@mail.example.co.in"));
		for (String bad : new String[] { "asha", "asha@example", "@example.com", "asha@.com",
				"asha@example.", "as ha@example.com", "asha@@example.com" }) {
			assertFalse(bad, valid.validate(bad));
		}
	}

	@Test
	public void databaseUpgradeDropsTheOldRows() {
		RegisterDataSource source = new RegisterDataSource(app);
		source.open();
		assertTrue(source.insert("rx", "name", "phone", "address", "pin", "e@x.in", "date").getId() > 0);
		assertEquals(1, rows());

		DbHelper helper = new DbHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Calling onUpgrade directly removes the old rows, and the next insert gets id 1 again.
		helper.onUpgrade(db, 3, 4);
		assertEquals(0, rows());
		assertEquals(1, source.insert("rx", "name", "phone", "address", "pin", "e@x.in", "date").getId());
	}
}
