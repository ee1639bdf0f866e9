/*
 * Runs each panel job through the app's screens against a LedPanel server started on port 2015
 * before every test and stopped after it. A test sets the panel's state, drives the main screen or
 * a tool screen opened from the tools menu, waits for the toast that ends the job, then reads what
 * the panel received. Picture files for sending are written with ImageIO to temporary files.
 */
package com.ralsaro.ipanels;

import static com.ralsaro.ipanels.Ui.click;
import static com.ralsaro.ipanels.Ui.pick;
import static com.ralsaro.ipanels.Ui.text;
import static com.ralsaro.ipanels.Ui.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TimePicker;

import com.solsanor.common.Protocol;
import com.solsanor.panel.LedPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

import javax.imageio.ImageIO;

/** Jobs 7 and 16 to 22: each through its screens, against the LED panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PanelJobsTest {
	private LedPanel panel;

	@Before
	public void startPanel() throws Exception {
		panel = new LedPanel("ARM V2.1", "AVR V1.3", 32, 192);
		panel.start(2015);
	}

	@After
	public void stopPanel() throws Exception {
		panel.stop();
	}

	/**
	 * Writes a w by h black RGB image with one red pixel at x, y, so a test can find where that
	 * pixel lands in the sent data.
	 */
	static File picture(String format, int w, int h, int x, int y) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(x, y, 0xFF0000);
		File file = File.createTempFile("picture", "." + format);
		ImageIO.write(img, format, file);
		return file;
	}

	/** Opens a tool from the main screen's tools menu, as a user does. */
	static Activity open(int tool) {
		// Launches main, shows the tools menu with the left title button, clicks the tool and
		// starts the activity that click requested.
		MainActivity main = Ui.launch();
		click(main.findViewById(R.id.tb_program), R.id.rl_left);
		click(main.findViewById(tool), R.id.rl_tool);
		return Ui.start(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sendPutsTextImageAndAnimationOnThePanel() throws Exception {
		Ui.saveProgram(0, 0, "Shop", "어서오세요");
		Ui.saveProgram(1, 2, "Logo", picture("bmp", 4, 8, 1, 2).getPath());
		Ui.saveProgram(2, 3, "Flag", picture("gif", 4, 8, 3, 7).getPath());
		// A program already on the panel under id 500; after the send only the three sent programs
		// remain.
		LedPanel.Program old = new LedPanel.Program();
		old.id = 500;
		old.name = "Old";
		panel.programs.add(old);
		MainActivity main = Ui.launch();
		// The Korean font: the text goes in KSC5601, behind its font prefixes.
		click(MainActivityTest.row(main, 0), R.id.rl_edit);
		Intent edit = shadowOf(main).getNextStartedActivity();
		Activity editor = Ui.start(edit);
		EditorsTest.choose(editor, R.id.ii_chiFont, 4);
		EditorsTest.saved(editor, R.id.tb_textEdit);
		shadowOf(main).receiveResult(edit, 1, shadowOf(editor).getResultIntent());

		click(main.getWindow().getDecorView(), R.id.tv_sendProgram);
		waitForToast("Send success");

		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(progress.getMax() - 1, progress.getProgress());
		assertEquals(3, panel.programs.size()); // the old one deleted
		// The sent programs are looked up by ids 0, 10 and 20, one per list position.
		LedPanel.Program text = panel.find(0), image = panel.find(10), animation = panel.find(20);
		assertEquals("Shop", text.name);
		assertEquals("[FT500][FT112]어서오세요", text.data.toString("KSC5601"));
		byte[] bmp = image.data.toByteArray();
		assertEquals("Logo", image.name);
		// After the first 32 bytes come three planes of four bytes, one byte per column; bit n is
		// row n, so column 1, row 2 gives 0x04 once XORed with 0x35.
		assertEquals(32 + 4 * 3, bmp.length);
		assertEquals(0x04, (bmp[32 + 1] ^ 0x35) & 0xFF); // red plane, column 1, row 2
		assertEquals(0, (bmp[32 + 4 + 1] ^ 0x35) & 0xFF); // green plane
		byte[] gif = animation.data.toByteArray();
		assertEquals(1, gif[2]); // one frame
		assertEquals(0x80, (gif[32 + 3] ^ 0x35) & 0xFF); // red plane, column 3, row 7
		// Packets hold at most 248 bytes, rounded up: 300 bytes would take (300 + 247) / 248 = 2
		// packets.
		assertEquals(animation.packets, (gif.length + 247) / 248);
		assertTrue(panel.powerOn);
		assertEquals(0, panel.playStart);
		assertEquals(1024, panel.playEnd);
	}

	@Test
	public void sendWithNothingCheckedOneProgramOrNoPanel() throws Exception {
		Ui.saveProgram(0, 0, "Shop", "welcome");
		MainActivity main = Ui.launch();
		View screen = main.getWindow().getDecorView();

		// The first click clears the only check, so the send has nothing to send and never
		// contacts the panel.
		click(screen, R.id.tv_allSelection);
		click(screen, R.id.tv_sendProgram);
		waitForToast("Send empty");

		assertEquals(0, panel.requests);

		click(screen, R.id.tv_allSelection);
		click(screen, R.id.tv_sendProgram);
		waitForToast("Send success");
		// With one program the play end stays 0, unlike the 1024 of the three-program send.
		assertEquals(0, panel.playEnd); // one program plays alone

		panel.stop();
		click(screen, R.id.tv_sendProgram);
		waitForToast("Connect overtime");
	}

	@Test
	public void sendWritesAFrameFiveTimesWithoutAReplyThenGivesUp() throws Exception {
		Ui.saveProgram(0, 0, "Shop", "welcome");
		MainActivity main = Ui.launch();
		// Frees the port for a server that accepts but never replies, while a thread copies
		// everything the app writes until it closes the socket.
		panel.stop();
		ServerSocket silent = new ServerSocket(2015, 1, InetAddress.getLoopbackAddress());
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try (Socket app = silent.accept()) {
				app.getInputStream().transferTo(received);
			}
			catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		reader.start();

		click(main.getWindow().getDecorView(), R.id.tv_sendProgram);
		waitForToast("Wait overtime");
		// Waits at most five seconds for the app to close its end; five unanswered tries of the
		// same SetPower frame give five times its length.
		reader.join(5000);
		silent.close();
		byte[] powerOff = Protocol.GetInstance().SetPower(1, 0, 0, 0, 0, 0);
		assertEquals(5 * powerOff.length, received.size());
	}

	@Test
	public void searchScreenShowsThePanelsSizeAndVersions() {
		MainActivity main = Ui.launch();
		click(main.findViewById(R.id.sb_search), R.id.rl_tool);
		// The toast shows the height, width and both versions given to the LedPanel constructor.
		waitForToast("Screen height is 32\r\nScreen width is 192\r\nAvr version is AVR V1.3\r\nArm version is ARM V2.1");
		// German labels each value with its own name.
		MainActivityTest.setLanguage(2);
		main = Ui.launch();
		click(main.findViewById(R.id.sb_search), R.id.rl_tool);
		waitForToast("Höhe 32\r\nBreite 192\r\nAVR Version ist AVR V1.3\r\nARM Version istARM V2.1");
	}

	@Test
	public void aToolScreenThatGoesAwayLeavesTheMainScreensRepliesAlone() {
		// The power screen's first reply is awaited; then a search is asked and the power screen
		// destroyed before that reply, which must still reach the main screen.
		ActivityController<PowerActivity> power = Robolectric.buildActivity(PowerActivity.class).setup();
		waitForToast("Power status update success");
		MainActivity main = Ui.launch();
		main.findViewById(R.id.sb_search).findViewById(R.id.rl_tool).performClick();
		power.pause().stop().destroy();
		waitForToast("Screen height is 32\r\nScreen width is 192\r\nAvr version is AVR V1.3\r\nArm version is ARM V2.1");
	}

	@Test
	public void checkTimeSendsTodayInBcd() {
		MainActivity main = Ui.launch();
		// Set after the launch, whose frames move the clock on, and to the whole second.
		Calendar friday = Calendar.getInstance();
		friday.set(2024, Calendar.MAY, 17, 9, 5, 59);
		friday.set(Calendar.MILLISECOND, 0);
		SystemClock.setCurrentTimeMillis(friday.getTimeInMillis());
		click(main.findViewById(R.id.sb_checktime), R.id.rl_tool);
		waitForToast("Checktime success");
		// Each field goes as two BCD digits, so 59 seconds is 0x59 and 5 minutes 0x05; the last
		// byte is the weekday, 5 for this Friday.
		assertArrayEquals(new byte[] {0x24, 0x05, 0x17, 0x09, 0x05, 0x59, 0x05}, panel.time);
	}

	@Test
	public void programSelectionReadsNamesAndPlaysThePickedOneOrAll() throws Exception {
		// Two panel programs, ids 0 and 130; the list shows each as its one-based position and
		// name.
		for (int id : new int[] {0, 130}) {
			LedPanel.Program p = new LedPanel.Program();
			p.id = id;
			p.name = "Show" + id;
			panel.programs.add(p);
		}
		Activity screen = open(R.id.sb_program);
		waitForToast("Load success");
		View select = screen.findViewById(R.id.ii_programSelect);
		assertEquals("1 Show0", text(select, R.id.tv_content));

		click(select, R.id.rl_input);
		// Picking the second entry plays only id 130, as both start and end of the range.
		pick(1);
		waitForToast("Program select success");
		assertEquals("2 Show130", text(select, R.id.tv_content));
		assertEquals(130, panel.playStart);
		assertEquals(130, panel.playEnd);

		// The right title button plays all programs, from 0 to 599.
		click(screen.findViewById(R.id.tb_programSelect), R.id.rl_right);
		Ui.waitFor(() -> panel.playEnd == 599);
		assertEquals(0, panel.playStart);
	}

	@Test
	public void programSelectionWithNoProgramOnThePanel() {
		Activity screen = open(R.id.sb_program);
		waitForToast("Load success");
		click(screen.findViewById(R.id.ii_programSelect), R.id.rl_input);
		waitForToast("Program empty");
	}

	@Test
	public void brightnessAutoAtOnceAndManualWithALevel() {
		Activity screen = open(R.id.sb_brightness);
		View level = screen.findViewById(R.id.ii_level);

		// Mode 1 is sent as soon as it is picked and hides the level item; mode 0 shows it again
		// and goes out with the level picked next.
		click(screen.findViewById(R.id.ii_mode), R.id.rl_input);
		pick(1);
		waitForToast("Brightness select success");
		assertEquals(1, panel.brightnessMode);
		assertEquals(View.INVISIBLE, level.getVisibility());

		click(screen.findViewById(R.id.ii_mode), R.id.rl_input);
		pick(0);
		assertEquals(View.VISIBLE, level.getVisibility());
		click(level, R.id.rl_input);
		pick(4);
		Ui.waitFor(() -> panel.brightnessMode == 0);
		assertEquals(4, panel.brightnessLevel);
		assertEquals("5 brightness 63%", text(level, R.id.tv_content));
	}

	@Test
	public void powerShowsThePanelsStatusAndTurnsItOnAndOff() {
		// Powered off at start, so the status reads Power off; the days and the open and close
		// times are read from the panel.
		panel.powerOn = false;
		Activity screen = open(R.id.sb_power);
		waitForToast("Power status update success");
		View status = screen.findViewById(R.id.ii_status);
		assertEquals("Power off", text(status, R.id.tv_content));
		assertEquals("1,2,3,4,5,6,7", text(screen.findViewById(R.id.ii_time), R.id.tv_content));
		assertEquals("08:30", text(screen.findViewById(R.id.ii_open), R.id.tv_content));
		assertEquals("18:00", text(screen.findViewById(R.id.ii_close), R.id.tv_content));

		// Position 1 turns the panel on and 0 off again; the status is then reloaded and shows
		// Power off.
		click(status, R.id.rl_input);
		pick(1);
		Ui.waitFor(() -> panel.powerOn);
		click(status, R.id.rl_input);
		pick(0);
		Ui.waitFor(() -> !panel.powerOn);
		waitForToast("Power status update success");
		assertEquals("Power off", text(status, R.id.tv_content));
	}

	@Test
	public void alarmUpdatesStartsPausesAndResetsTheCountdown() {
		Activity screen = open(R.id.sb_alarm);
		TimePicker picker = (TimePicker) screen.findViewById(R.id.tp_alarm);
		// 1 hour 30 minutes go as BCD, 0x01 and 0x30, followed by a zero byte.
		picker.setCurrentHour(1);
		picker.setCurrentMinute(30);

		click(screen.findViewById(R.id.sb_update), R.id.rl_tool);
		waitForToast("Update success");
		assertArrayEquals(new byte[] {0x01, 0x30, 0x00}, panel.countdown);
		click(screen.findViewById(R.id.sb_start), R.id.rl_tool);
		waitForToast("Start success");
		assertEquals(1, panel.countdownAction);
		click(screen.findViewById(R.id.sb_pause), R.id.rl_tool);
		waitForToast("Pause success");
		assertEquals(2, panel.countdownAction);
		click(screen.findViewById(R.id.sb_reset), R.id.rl_tool);
		waitForToast("Reset success");
		assertEquals(3, panel.countdownAction);
	}

	@Test
	public void variablesGoToTheRamAndRomSlotPicked() throws Exception {
		Activity screen = open(R.id.sb_variable);
		click(screen.findViewById(R.id.ii_content), R.id.rl_input);
		Ui.type("Sale 5");

		// The typed text goes in GB2312 to the picked slot, RAM 3 then ROM 100; RAM slot 0 stays
		// empty, so the position is the slot index.
		click(screen.findViewById(R.id.ii_ram), R.id.rl_input);
		pick(3);
		waitForToast("Variable setup success");
		assertEquals("Sale 5", new String(panel.ram[3], "GB2312"));
		click(screen.findViewById(R.id.ii_rom), R.id.rl_input);
		pick(100);
		Ui.waitFor(() -> panel.rom[100] != null);
		assertEquals("Sale 5", new String(panel.rom[100], "GB2312"));
		assertFalse(panel.ram[0] != null);
	}
}
