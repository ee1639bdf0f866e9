/*
 * Drives each program editor the way a user reaches it: the main screen's Add menu fires the
 * editor's intent, and the test starts that intent, changes the editor's items and reads what it
 * shows and returns. The static helpers are shared with the other test classes and work on an
 * item's rl_input and tv_content or on a title bar's left and right buttons. A saved program comes
 * back as the "program" extra with result code 1. The detail editor's result is handed to the text
 * editor with receiveResult, as the system would hand it over.
 */
package com.ralsaro.ipanels;

import static com.ralsaro.ipanels.Ui.click;
import static com.ralsaro.ipanels.Ui.pick;
import static com.ralsaro.ipanels.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.solsanor.ui.Program;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 11 to 15: the editors, opened from the main screen's Add as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

	/** A gallery that opens images for whoever asks, as a phone has one. */
	@Before
	public void installGallery() {
		// Registers one activity that answers GET_CONTENT for openable images; without it the
		// query in pickFile finds nothing and its check for exactly one match fails.
		ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
		IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
		filter.addCategory(Intent.CATEGORY_OPENABLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("image/*");
		}
		catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
	}

	/**
	 * Launches the main screen, picks the Add choice by its label and starts the intent that
	 * choice fired, so the editor gets the same extras the app sends.
	 */
	static Activity openEditor(String choice) {
		return Ui.start(MainActivityTest.add(Ui.launch(), choice));
	}

	/**
	 * Opens the item's choice list and picks the entry at position which; the editor stores that
	 * position, not its label.
	 */
	static void choose(Activity editor, int item, int which) {
		click(editor.findViewById(item), R.id.rl_input);
		pick(which);
	}

	static String shown(Activity editor, int item) {
		return text(editor.findViewById(item), R.id.tv_content);
	}

	/**
	 * The editor must be finishing with result code 1, not RESULT_OK, and the Program returned is
	 * the one the main screen would receive.
	 */
	static Program saved(Activity editor, int titleBar) {
		assertEquals("Save", text(editor.findViewById(titleBar), R.id.tv_rightText));
		click(editor.findViewById(titleBar), R.id.rl_right);
		assertTrue(editor.isFinishing());
		assertEquals(1, shadowOf(editor).getResultCode());
		return (Program) shadowOf(editor).getResultIntent().getSerializableExtra("program");
	}

	static void backWithoutResult(Activity editor, int titleBar) {
		assertEquals("Back", text(editor.findViewById(titleBar), R.id.tv_leftText));
		click(editor.findViewById(titleBar), R.id.rl_left);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
	}

	/**
	 * Takes the GET_CONTENT intent the file item started, checks that the gallery is its only
	 * match, then answers it with RESULT_OK and the given uri.
	 */
	static void pickFile(Activity editor, String uri) {
		click(editor.findViewById(R.id.ii_fileSelection), R.id.rl_input);
		Intent request = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals(1, editor.getPackageManager().queryIntentActivities(request, 0).size());
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	@Test
	public void textEditorChangesEverySettingAndTakesTheDetailEditorsText() {
		Activity editor = openEditor("Add text");
		click(editor.findViewById(R.id.ii_alias), R.id.rl_input);
		Ui.type("Shop");
		// Positions show as labels or one-based numbers: action 2 shows Rotate, speed 3 shows 4,
		// stay 9 shows 2s.
		choose(editor, R.id.ii_action, 2);
		choose(editor, R.id.ii_speed, 3);
		choose(editor, R.id.ii_stay, 9);
		choose(editor, R.id.ii_chiFont, 2);
		choose(editor, R.id.ii_engFont, 0);
		choose(editor, R.id.ii_fontColor, 1);
		assertEquals("Shop", shown(editor, R.id.ii_alias));
		assertEquals("Rotate", shown(editor, R.id.ii_action));
		assertEquals("4", shown(editor, R.id.ii_speed));
		assertEquals("2s", shown(editor, R.id.ii_stay));
		assertEquals("繁体12", shown(editor, R.id.ii_chiFont));
		assertEquals("7x5 Scans Serif", shown(editor, R.id.ii_engFont));
		assertEquals("Red", shown(editor, R.id.ii_fontColor));

		// Clicking the text field opens the detail editor rather than taking typing; that editor's
		// Save result, fed back with code 1, fills the field.
		click(editor.getWindow().getDecorView(), R.id.et_text);
		Intent detail = shadowOf(editor).getNextStartedActivity();
		Activity detailEditor = Ui.start(detail);
		((EditText) detailEditor.findViewById(R.id.et_text)).setText("Open today");
		Program withText = saved(detailEditor, R.id.tb_detailTextEdit);
		shadowOf(editor).receiveResult(detail, 1, shadowOf(detailEditor).getResultIntent());
		assertEquals("Open today", ((EditText) editor.findViewById(R.id.et_text)).getText().toString());
		assertEquals("Shop", withText.getAlias());

		Program pro = saved(editor, R.id.tb_textEdit);
		assertEquals("Open today", pro.getContent());
		assertEquals("Shop", pro.getAlias());
		assertEquals(2, pro.getAction());
		assertEquals(3, pro.getSpeed());
		assertEquals(9, pro.getStay());
		assertEquals(2, pro.getChiFont());
		assertEquals(0, pro.getEngFont());
		assertEquals(1, pro.getColor());

		Activity again = openEditor("Add text");
		choose(again, R.id.ii_action, 2);
		backWithoutResult(again, R.id.tb_textEdit);
		assertNull(shadowOf(again).getResultIntent());
	}

	@Test
	public void detailEditorPutsEachTagAtTheCursorAndSavesTheText() {
		Activity text = openEditor("Add text");
		click(text.getWindow().getDecorView(), R.id.et_text);
		Activity editor = Ui.start(shadowOf(text).getNextStartedActivity());
		EditText field = (EditText) editor.findViewById(R.id.et_text);
		field.setText("Hi");
		// With the cursor after H, each tag is inserted at the cursor and the cursor moves past
		// it, so the tags land in click order between H and i.
		field.setSelection(1);

		choose(editor, R.id.ii_fontColor, 1);
		choose(editor, R.id.ii_fontType, 0);
		click(editor.findViewById(R.id.ii_datetime), R.id.rl_input);
		assertEquals("Please select datetime format",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Position 3 of the datetime list inserts [DHH]:[DMM]:[DSS].
		pick(3);
		choose(editor, R.id.ii_countdown, 2);
		choose(editor, R.id.ii_ram, 3);
		choose(editor, R.id.ii_rom, 5);
		assertEquals("Rom var", text(editor.findViewById(R.id.ii_rom), R.id.tv_alias));
		assertEquals("ROM5", shown(editor, R.id.ii_rom));

		// One tag per pick: colour 1 as [FC1], font type 0 as [FT100], countdown 2 as [TC2], RAM 3
		// as [Cv3], ROM 5 as [CV5].
		String tagged = "H[FC1][FT100][DHH]:[DMM]:[DSS][TC2][Cv3][CV5]i";
		assertEquals(tagged, field.getText().toString());
		assertEquals(tagged, saved(editor, R.id.tb_detailTextEdit).getContent());

		click(text.getWindow().getDecorView(), R.id.et_text);
		backWithoutResult(Ui.start(shadowOf(text).getNextStartedActivity()), R.id.tb_detailTextEdit);
	}

	@Test
	public void imageEditorTakesOnlyABmpAndChangesItsSettings() {
		Activity editor = openEditor("Add image");
		// A png is refused and the file item stays empty; the bmp's file uri then shows as its
		// plain path.
		pickFile(editor, "file:///sdcard/logo.png");
		assertEquals("", shown(editor, R.id.ii_fileSelection));
		pickFile(editor, "file:///sdcard/logo.bmp");
		assertEquals("/sdcard/logo.bmp", shown(editor, R.id.ii_fileSelection));
		click(editor.findViewById(R.id.ii_alias), R.id.rl_input);
		Ui.type("Logo");
		// Action position 5 shows Snow and stay position 11 shows 5s; the program keeps 5 and 11.
		choose(editor, R.id.ii_action, 5);
		choose(editor, R.id.ii_speed, 1);
		choose(editor, R.id.ii_stay, 11);
		assertEquals("Snow", shown(editor, R.id.ii_action));
		assertEquals("5s", shown(editor, R.id.ii_stay));

		Program pro = saved(editor, R.id.tb_imageEdit);
		assertEquals("/sdcard/logo.bmp", pro.getContent());
		assertEquals("Logo", pro.getAlias());
		assertEquals(5, pro.getAction());
		assertEquals(1, pro.getSpeed());
		assertEquals(11, pro.getStay());
	}

	@Test
	public void animationEditorTakesOnlyAGifAndAStayFromOneToAHundred() {
		Activity editor = openEditor("Add animation");
		// The main screen hands a new animation program stay 49, shown as 50, one above the stored
		// position.
		assertEquals("50", shown(editor, R.id.ii_stay));
		pickFile(editor, "file:///sdcard/flag.bmp");
		assertEquals("", shown(editor, R.id.ii_fileSelection));
		pickFile(editor, "file:///sdcard/flag.gif");
		click(editor.findViewById(R.id.ii_alias), R.id.rl_input);
		Ui.type("Flag");
		// Position 99 shows 100 and is stored as 99.
		choose(editor, R.id.ii_stay, 99);
		assertEquals("100", shown(editor, R.id.ii_stay));

		Program pro = saved(editor, R.id.tb_animationEdit);
		assertEquals("/sdcard/flag.gif", pro.getContent());
		assertEquals("Flag", pro.getAlias());
		assertEquals(99, pro.getStay());
	}

	@Test
	public void imageTextEditorOpensWithItsTitleBarAndBackReturnsNothing() {
		// The image-text editor uses the image editor's title bar id; only its showing and Back
		// without a result are checked.
		Activity editor = openEditor("Add image-text");
		View titleBar = editor.findViewById(R.id.tb_imageEdit);
		assertTrue(titleBar.isShown());
		backWithoutResult(editor, R.id.tb_imageEdit);
		assertNull(shadowOf(editor).getResultIntent());
	}
}
