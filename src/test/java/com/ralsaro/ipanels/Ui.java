package com.ralsaro.ipanels;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the tests do as a user: start the app from the launcher, read, click, wait. */
class Ui {
	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		idle();
		return main;
	}

	/** A program as a previous session left it in program.db. */
	static void saveProgram(int serial, int type, String alias, String content) {
		SQLiteDatabase db = new Abin6DatabaseHelper(RuntimeEnvironment.getApplication(), "program.db", null, 1)
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("serialNumber", serial);
		values.put("type", type);
		values.put("isCheck", 1);
		values.put("alias", alias);
		values.put("content", content);
		values.put("action", 2);
		values.put("speed", 3);
		values.put("stay", 8);
		values.put("color", 5);
		values.put("engFont", 6);
		values.put("chiFont", 1);
		db.insert("program", null, values);
		db.close();
	}

	/** Starts the activity that an intent names, as the system does. */
	static Activity start(Intent intent) {
		try {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			idle();
			return activity;
		}
		catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Types into the text dialog that is open, and confirms it. */
	static void type(String text) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** Picks item `which` in the latest list dialog. */
	static void pick(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
	}

	/** Picks the item with this label in the latest list dialog, as a user who reads it. */
	static void pick(String label) {
		pick(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).indexOf(label));
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Idles the main looper until the condition holds, as the socket and timer threads post to it. */
	static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 25000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			idle();
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void waitForToast(String toast) {
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

}
