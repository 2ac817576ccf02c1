/*
 * Robolectric tests for the small dialogs, the settings screen and the date helpers. Each dialog
 * test shows a dialog over a bare Activity, then presses a button through click. It then checks
 * the flag written through LocalDataUtil and the Intent that the activity started. A flag is
 * absent until a button writes it, which is what the assertNull checks rely on.
 */
package com.zaldelix.mideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.zaldelix.utils.LocalDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.Locale;

public class DialogsTest extends Host {
	/**
	 * JUnit builds a new instance for each test, so every test gets a freshly set-up Activity for
	 * its dialogs to attach to.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Takes the newest AlertDialog, presses the given button and drains the main looper, so click
	 * handling and dismissal have run before the caller asserts; the dialog is returned so a test
	 * can check that it closed.
	 */
	private AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void donateStoresTheFlagAndOpensThePageLaterOnlyCloses() {
		DonateAlert.showAlert(activity);
		// Neutral only dismisses: no flag is written, so the prompt remains eligible to show
		// again.
		assertFalse(click(DialogInterface.BUTTON_NEUTRAL).isShowing());
		assertNull(LocalDataUtil.getString(activity, "donate"));
		// Shown a second time so Positive can be pressed, which both stores "true" under donate
		// and starts a view Intent for the donation page.
		DonateAlert.showAlert(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("true", LocalDataUtil.getString(activity, "donate"));
		assertEquals("http://app.example/donate.php", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateAndFacebookStoreTheirFlagsAndOpenTheirPages() {
		RateUsAlert.showAlert(activity);
		click(DialogInterface.BUTTON_NEUTRAL);
		assertNull(LocalDataUtil.getString(activity, "rating"));
		RateUsAlert.showAlert(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("true", LocalDataUtil.getString(activity, "rating"));
		// The store link's id comes from the package name, so the expected value is
		// com.zaldelix.mideo.
		assertEquals("market://details?id=com.zaldelix.mideo", shadowOf(activity).getNextStartedActivity().getDataString());

		FbAlert.showAlert(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("true", LocalDataUtil.getString(activity, "fb"));
		assertEquals("http://app.example/facebook.php", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareShowsTheCountSendsTheTextAndCountsDown() {
		ShareContract.showShare(activity);
		// With no count stored yet the message contains 10, and one share leaves 9 under
		// sharecount.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("10"));
		click(DialogInterface.BUTTON_POSITIVE);
		// The started Intent is a chooser, and the actual send Intent travels in its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.share_content), sent.getStringExtra(Intent.EXTRA_TEXT));
		// With no matching app installed, the send Intent has no target package and the chooser
		// offers every app.
		assertNull(sent.getPackage());
		assertEquals(9, LocalDataUtil.getInt(activity, "sharecount"));

		// Installing a package with this name makes the next send Intent target it directly.
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(activity.getPackageManager()).installPackage(whatsapp);
		// Starting from 1, one share brings the stored count to 0.
		LocalDataUtil.setInt(activity, "sharecount", 1);
		ShareContract.showShare(activity);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1"));
		click(DialogInterface.BUTTON_POSITIVE);
		sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals(0, LocalDataUtil.getInt(activity, "sharecount"));

		ShareContract.showShare(activity);
		click(DialogInterface.BUTTON_POSITIVE);
		// At a count of zero, Positive starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShareContract.showShare(activity);
		click(DialogInterface.BUTTON_NEGATIVE);
		// Negative stores "true" under share.
		assertEquals("true", LocalDataUtil.getString(activity, "share"));
	}

	@Test
	public void settingsStoreTranslationSwitchAndLanguage() {
		// The named fragment must pass SettingsActivity.isValidFragment, or the activity will not
		// show it.
		Intent intent = new Intent(activity, SettingsActivity.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.DataSyncPreferenceFragment.class.getName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
		CheckBoxPreference enable = (CheckBoxPreference) fragment.findPreference("enable_translation");
		// The checkbox starts checked although nothing was stored, and unchecking it is persisted
		// as false straight away.
		assertTrue(enable.isChecked());
		enable.setChecked(false);
		assertFalse(LocalDataUtil.getBoolean(settings, "enable_translation"));
		((ListPreference) fragment.findPreference("translate_lang")).setValueIndex(2);
		// Selecting index 2 of the language list persists the value fr under translate_lang.
		assertEquals("fr", LocalDataUtil.getString(settings, "translate_lang"));
	}

	@Test
	public void datesAreStoredAsMonthDayYear() {
		// The deprecated Date constructor takes years since 1900 and a zero-based month; the time
		// of day is dropped when formatting and is absent after parsing.
		assertEquals("12/16/2026", LocalDataUtil.dateToString(new Date(126, 11, 16, 15, 30)));
		assertEquals(new Date(126, 11, 16), LocalDataUtil.stringToDate("12/16/2026"));
		// Text in any other layout parses to null rather than throwing.
		assertNull(LocalDataUtil.stringToDate("2026-12-16"));
		// A round trip must still return the same day when the default locale is Thai, whose
		// default Java calendar is Buddhist, so formatting and parsing have to agree on the
		// calendar.
		Locale.setDefault(Locale.forLanguageTag("th-TH"));
		assertEquals(new Date(126, 11, 16), LocalDataUtil.stringToDate(LocalDataUtil.dateToString(new Date(126, 11, 16, 15, 30))));
	}
}
