/*
 * Tests the main list screen, started as the launcher starts it through Ui.launch. Programs and
 * the language are put into storage first with Ui.saveProgram and setLanguage, since the screen
 * reads both when it starts. Editors are started from the intents the screen fires, and their
 * results are handed back with receiveResult, so the list changes only through the calls the
 * system would make. row and rows run pending main-thread work before reading the ListView, so
 * rows changed by the last click are drawn.
 */
package com.ralsaro.ipanels;

import static com.ralsaro.ipanels.Ui.click;
import static com.ralsaro.ipanels.Ui.pick;
import static com.ralsaro.ipanels.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solsanor.ui.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * commit writes the value at once, so a launch right after reads it; in these tests 1 gives
	 * Chinese and 2 German.
	 */
	static void setLanguage(int language) {
		RuntimeEnvironment.getApplication().getSharedPreferences("program", Context.MODE_PRIVATE).edit()
				.putInt("language", language).commit();
	}

	/**
	 * Idles first so the ListView has laid out its rows; getChildAt counts only rows on screen,
	 * which covers these short lists.
	 */
	static View row(MainActivity main, int position) {
		Ui.idle();
		return ((ListView) main.findViewById(R.id.listview)).getChildAt(position);
	}

	/**
	 * Same idle step as row, then the number of rows the ListView has drawn.
	 */
	static int rows(MainActivity main) {
		Ui.idle();
		return ((ListView) main.findViewById(R.id.listview)).getChildCount();
	}

	/** Clicks Add and picks a choice by its label; returns the editor's intent. */
	static Intent add(MainActivity main, String choice) {
		click(main.findViewById(R.id.tb_program), R.id.rl_right);
		pick(choice);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the editor the main screen asked for, clicks its Save or Back, and hands its result back. */
	static void finishEditor(MainActivity main, Intent request, int button) {
		// The editor's own code and intent are passed on unchanged, so Back hands over
		// RESULT_CANCELED and the list stays as it was.
		Activity editor = Ui.start(request);
		click(editor.getWindow().getDecorView(), button);
		assertTrue(editor.isFinishing());
		shadowOf(main).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void startsWithSavedProgramsInSavedLanguageAndToolsMenuOpensAndCloses() {
		// Stored serial 0 shows as row number 1, and the tip joins alias, effect and stay in the
		// saved language.
		Ui.saveProgram(0, 0, "Shop", "Open today");
		setLanguage(2);

		MainActivity main = Ui.launch();

		View title = main.findViewById(R.id.tb_program);
		assertEquals("Liste", text(title, R.id.tv_title));
		assertEquals("Werkzeug", text(title, R.id.tv_leftText));
		assertEquals("Wählen sie alle", text(main.getWindow().getDecorView(), R.id.tv_allSelection));
		assertEquals(1, rows(main));
		assertEquals("1", text(row(main, 0), R.id.tv_serialNumber));
		assertEquals("Open today", text(row(main, 0), R.id.tv_content));
		assertEquals("Alias:Shop Wirkung:Festzelt Bleiben:1Sekunden", text(row(main, 0), R.id.tv_tip));

		// The tools menu is hidden at start; the left title button shows it and a second click
		// hides it.
		View search = main.findViewById(R.id.sb_search);
		assertFalse(search.isShown());
		click(title, R.id.rl_left);
		assertTrue(search.isShown());
		assertEquals("Suchen", text(search, R.id.tv_leftText));
		click(title, R.id.rl_left);
		assertFalse(search.isShown());
	}

	@Test
	public void addOpensEachEditorWithANewProgramAndASaveAppendsIt() {
		// In German, whose add menu once stood in another order than the others.
		setLanguage(2);
		MainActivity main = Ui.launch();

		// Each Add choice, found by its German label, must open the editor class for its type.
		Intent text = add(main, "Text hinzufügen");
		assertEquals(TextEditActivity.class.getName(), text.getComponent().getClassName());
		finishEditor(main, text, R.id.rl_right);
		Intent imageText = add(main, "Bild - text hinzufügen");
		assertEquals(ImageTextEditActivity.class.getName(), imageText.getComponent().getClassName());
		// The image-text editor is left with Back, so only three programs get added.
		finishEditor(main, imageText, R.id.rl_left);
		Intent image = add(main, "Hinzufügen von Fotos");
		assertEquals(ImageEditActivity.class.getName(), image.getComponent().getClassName());
		finishEditor(main, image, R.id.rl_right);
		Intent animation = add(main, "Die Animation");
		assertEquals(AnimationEditActivity.class.getName(), animation.getComponent().getClassName());
		// The new animation program carries stay 49 before its editor opens.
		assertEquals(49, ((Program) animation.getSerializableExtra("program")).getStay());
		finishEditor(main, animation, R.id.rl_right);

		// Serial numbers run 1 to 3 over the added rows, and the tip follows the type: alias,
		// effect and stay for text, only the alias for an image, nothing for an animation.
		assertEquals(3, rows(main));
		assertEquals("Willkommen", text(row(main, 0), R.id.tv_content));
		assertEquals("Alias:Programm1 Wirkung:Sofort Bleiben:0.5Sekunden", text(row(main, 0), R.id.tv_tip));
		assertEquals("2", text(row(main, 1), R.id.tv_serialNumber));
		assertEquals("Alias:Programm2", text(row(main, 1), R.id.tv_tip));
		assertEquals("3", text(row(main, 2), R.id.tv_serialNumber));
		assertEquals("", text(row(main, 2), R.id.tv_tip));
	}

	@Test
	public void editOpensTheMatchingEditorAndASaveReplacesTheProgramInPlace() {
		Ui.saveProgram(0, 0, "Shop", "Open today");
		Ui.saveProgram(1, 2, "Logo", "/sdcard/logo.bmp");
		Ui.saveProgram(2, 3, "Flag", "/sdcard/flag.gif");
		MainActivity main = Ui.launch();

		// Each row's edit button opens the editor for that row's type: text, animation, then
		// image.
		click(row(main, 0), R.id.rl_edit);
		assertEquals(TextEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(row(main, 2), R.id.rl_edit);
		assertEquals(AnimationEditActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(row(main, 1), R.id.rl_edit);
		Intent edit = shadowOf(main).getNextStartedActivity();
		Program logo = (Program) edit.getSerializableExtra("program");
		assertEquals("Logo", logo.getAlias());
		Activity editor = Ui.start(edit);
		click(editor.findViewById(R.id.ii_alias), R.id.rl_input);
		Ui.type("Brand");
		click(editor.findViewById(R.id.tb_imageEdit), R.id.rl_right);
		// The image editor's result replaces the program in place: three rows remain, and the
		// second row has the new alias with its old content.
		shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		assertEquals(3, rows(main));
		assertEquals("Alias:Brand", text(row(main, 1), R.id.tv_tip));
		assertEquals("/sdcard/logo.bmp", text(row(main, 1), R.id.tv_content));
	}

	static boolean checked(MainActivity main, int position) {
		return ((CheckBox) row(main, position).findViewById(R.id.cb_check)).isChecked();
	}

	@Test
	public void theBoxTheCheckRowAndTheContentRowSetTheCheckAndAllSelectionClearsThenSetsAll() {
		// Both programs start checked, so the click on the box unchecks row 0; the check row and
		// the content row then each toggle it again.
		Ui.saveProgram(0, 0, "Shop", "Open today");
		Ui.saveProgram(1, 0, "Menu", "Soup");
		MainActivity main = Ui.launch();
		View screen = main.getWindow().getDecorView();

		click(row(main, 0), R.id.cb_check);
		assertFalse(checked(main, 0));
		click(row(main, 0), R.id.rl_check);
		assertTrue(checked(main, 0));
		click(row(main, 0), R.id.rl_content);
		assertFalse(checked(main, 0));
		assertTrue(checked(main, 1));

		// From this mixed state the first click clears both checks and the second sets both.
		click(screen, R.id.tv_allSelection);
		assertFalse(checked(main, 0));
		assertFalse(checked(main, 1));
		click(screen, R.id.tv_allSelection);
		assertTrue(checked(main, 0));
		assertTrue(checked(main, 1));
	}

	@Test
	public void deleteAsksAndRenumbersTheRest() {
		Ui.saveProgram(0, 0, "Shop", "Open today");
		Ui.saveProgram(1, 0, "Menu", "Soup");
		Ui.saveProgram(2, 0, "Hours", "9 to 5");
		MainActivity main = Ui.launch();

		// The question names the alias; the negative button keeps all three rows.
		click(row(main, 0), R.id.rl_delete);
		assertEquals("Do you want to delete program:\r\nShop",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Ui.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, rows(main));
		click(row(main, 0), R.id.rl_delete);
		// After the positive button the rest move up and are renumbered: Soup becomes row 1, and
		// the program sent for the second row carries serial number 1.
		Ui.press(AlertDialog.BUTTON_POSITIVE);

		assertEquals(2, rows(main));
		assertEquals("1", text(row(main, 0), R.id.tv_serialNumber));
		assertEquals("Soup", text(row(main, 0), R.id.tv_content));
		assertEquals("2", text(row(main, 1), R.id.tv_serialNumber));
		click(row(main, 1), R.id.rl_edit);
		assertEquals(1, ((Program) shadowOf(main).getNextStartedActivity().getSerializableExtra("program")).getSerialNumber());
	}

	@Test
	public void languageChangesEveryTextAtOnceAndIsKept() {
		Ui.saveProgram(0, 0, "Shop", "Open today");
		MainActivity main = Ui.launch();
		click(main.findViewById(R.id.tb_program), R.id.rl_left);

		// Language 1 changes titles, tools, the send button and row texts at once, without a
		// restart, and is stored in the preferences.
		click(main.findViewById(R.id.sb_languageSettings), R.id.rl_tool);
		pick(1);

		assertEquals("节目列表", text(main.findViewById(R.id.tb_program), R.id.tv_title));
		assertEquals("工具", text(main.findViewById(R.id.tb_tool), R.id.tv_title));
		assertEquals("查屏", text(main.findViewById(R.id.sb_search), R.id.tv_leftText));
		assertEquals("版本", text(main.findViewById(R.id.sb_version), R.id.tv_leftText));
		assertEquals("发送节目", text(main.getWindow().getDecorView(), R.id.tv_sendProgram));
		assertEquals("编辑", text(row(main, 0), R.id.tv_editText));
		assertEquals("别名:Shop 效果:跑马灯 停留时间:1秒", text(row(main, 0), R.id.tv_tip));
		assertEquals(1, main.getSharedPreferences("program", Context.MODE_PRIVATE).getInt("language", 0));
	}

	/** NATIVE graphics: the title bar's texts are measured in a real font, as the screen lays them out. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void versionIsScrolledToBelowTheOtherToolsAndShowsTheManifestsVersionName() {
		MainActivity main = Ui.launch();
		View title = main.findViewById(R.id.tb_program);
		// Measured in a real font, the left button, the title and the right button must not
		// overlap.
		assertTrue(title.findViewById(R.id.rl_left).getRight() <= title.findViewById(R.id.tv_title).getLeft());
		assertTrue(title.findViewById(R.id.tv_title).getRight() <= title.findViewById(R.id.rl_right).getLeft());
		click(title, R.id.rl_left);
		View version = main.findViewById(R.id.sb_version);
		// Asks the scrolling parents to bring the version item into view; the whole item must then
		// be visible, not cut off below the other tools.
		version.requestRectangleOnScreen(new Rect(0, 0, version.getWidth(), version.getHeight()), true);
		Ui.idle();
		Rect shown = new Rect();
		assertTrue(version.getGlobalVisibleRect(shown));
		assertEquals(version.getHeight(), shown.height());
		click(version, R.id.rl_tool);
		assertEquals("V1.0", ShadowToast.getTextOfLatestToast());
	}

	static Program edited(MainActivity main, int position) {
		click(row(main, position), R.id.rl_edit);
		return (Program) shadowOf(main).getNextStartedActivity().getSerializableExtra("program");
	}

	@Test
	public void anEditIsKeptWhenTheSystemEndsTheAppAfterItWasLeftForHome() {
		Ui.saveProgram(0, 0, "Shop", "Open today");
		Context context = RuntimeEnvironment.getApplication();
		// Starts from the launcher intent and stops after a check change, as leaving for Home
		// does; the next launch reads check 0, so the stop stored the change.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		click(row(app.get(), 0), R.id.rl_check);
		app.pause().stop();
		assertEquals(0, edited(Ui.launch(), 0).getCheck());
	}

	@Test
	public void backAsksThenSavesEveryTypesColumnsForTheNextStart() {
		Ui.saveProgram(0, 0, "Shop", "Open today");
		Ui.saveProgram(1, 2, "Logo", "/sdcard/logo.bmp");
		Ui.saveProgram(2, 3, "Flag", "/sdcard/flag.gif");
		MainActivity main = Ui.launch();
		// Toggles the image row's check; after the restart it reads 0 while the untouched text row
		// reads 1.
		click(row(main, 1), R.id.rl_check);

		// Back asks first: the negative answer keeps the screen, the positive one finishes it and
		// stores the list for the next start.
		main.onBackPressed();
		Ui.idle();
		assertEquals("Sure to exti?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Ui.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		Ui.idle();
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		MainActivity next = Ui.launch();
		assertEquals(3, rows(next));
		// Each row's stored columns come back through the program its edit button sends, as
		// Ui.saveProgram wrote them, with the animation's action read as 0.
		Program text = edited(next, 0), image = edited(next, 1), animation = edited(next, 2);
		assertEquals("Shop", text.getAlias());
		assertEquals("Open today", text.getContent());
		assertEquals(1, text.getCheck());
		assertEquals(2, text.getAction());
		assertEquals(3, text.getSpeed());
		assertEquals(8, text.getStay());
		assertEquals(5, text.getColor());
		assertEquals(6, text.getEngFont());
		assertEquals(1, text.getChiFont());
		assertEquals(0, image.getCheck());
		assertEquals(1, image.getSerialNumber());
		assertEquals(2, image.getType());
		assertEquals("/sdcard/logo.bmp", image.getContent());
		assertEquals(2, image.getAction());
		assertEquals(3, image.getSpeed());
		assertEquals(8, image.getStay());
		assertEquals(3, animation.getType());
		assertEquals(8, animation.getStay());
		assertEquals(0, animation.getAction());
	}
}
