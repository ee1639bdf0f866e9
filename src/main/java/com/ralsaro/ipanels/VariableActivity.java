/*
 * Writes the text in the content row into a numbered RAM or ROM variable on a device over the
 * shared TcpClient connection. Choosing a slot in either dialog is what sends: the text is encoded
 * as GB2312, framed by Protocol into sendBuf, the handler is attached to the client and the
 * connection is opened. The rest happens in handler messages: a successful open writes sendBuf and
 * starts a 5000 timer, then a reply, a connect timeout or a reply timeout ends the exchange and
 * hides the progress dialog. onDestroy detaches the handler from the client.
 */
package com.ralsaro.ipanels;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.EditText;

import com.solsanor.common.Lan;
import com.solsanor.common.Protocol;
import com.solsanor.common.T;
import com.solsanor.common.TcpClient;
import com.solsanor.ui.InputItem;
import com.solsanor.ui.TitleBar00;

import java.io.UnsupportedEncodingException;

public class VariableActivity extends Activity {

	private TitleBar00					tb_variable;
	private InputItem					ii_ram;
	private InputItem					ii_rom;
	private InputItem					ii_content;

	/**
	 * Indices of the last chosen RAM and ROM slots, used to preselect each dialog; they change as
	 * soon as a slot is picked, whether or not the send succeeds.
	 */
	private int							ramSel						= 0;
	private int							romSel						= 0;

	/**
	 * Frame for the current send; it must be set before Open() because the OPEN_SUCCESS branch
	 * writes whatever this holds.
	 */
	private byte[]						sendBuf						= null;

	private ProgressDialog				proDlg;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread
	 * creating the activity, the UI thread, and its branches can touch dialogs and show toasts
	 * directly.
	 */
	private Handler						handler						= new Handler() {

																		@Override
																		public void handleMessage(Message msg)
																		{
																			switch (msg.what) {
																			case TcpClient.OPEN_SUCCESS:
																				// The write waits for the open to succeed; the timer
																				// started next bounds how long a reply may take,
																				// ending in WAIT_RESPONSE_OVERTIME if none comes.
																				TcpClient.GetInstance().Write(sendBuf);
																				TcpClient.GetInstance().StartTimer(5000);
																				break;

																			case TcpClient.SET_RAM_VARIABLE_ORDER:
																			// A RAM reply and a ROM reply end the same way: stop
																			// the reply timer, close the connection, hide the
																			// progress dialog and report success.
																			case TcpClient.SET_ROM_VARIABLE_ORDER:
																				TcpClient.GetInstance().StopTimer();
																				TcpClient.GetInstance().Close();
																				proDlg.dismiss();
																				T.showShort(getApplicationContext(), Lan.variableSetupSuccess[Lan.sel]);
																				break;

																			// connection could not be opened in time
																			case TcpClient.CONNECT_OVERTIME:
																				// Only the dialog is dismissed here; unlike the
																				// reply branches, this one makes no StopTimer or
																				// Close call.
																				proDlg.dismiss();
																				T.showShort(getApplicationContext(), Lan.connectOvertime[Lan.sel]);
																				break;

																			// no reply arrived in time
																			case TcpClient.WAIT_RESPONSE_OVERTIME:
																				TcpClient.GetInstance().StopTimer();
																				TcpClient.GetInstance().Close();
																				proDlg.dismiss();
																				T.showShort(getApplicationContext(), Lan.waitOvertime[Lan.sel]);
																				break;
																			}
																		}
																	};

	public void initTitleBar()
	{
		tb_variable = (TitleBar00) findViewById(R.id.tb_variable);
		tb_variable.setTitle(Lan.variableSettings[Lan.sel]);
		tb_variable.setLeftText(Lan.back[Lan.sel]);
		tb_variable.setOnTitleBar00ClickListener(new TitleBar00.OnTitleBar00ClickListener() {

			// Empty, and the right text is never set, so this screen has no save action.
			public void OnRightClick()
			{
			}

			public void OnLeftClick()
			{
				VariableActivity.this.finish();
			}
		});
	}

	public void initInputItem()
	{
		ii_content = (InputItem) findViewById(R.id.ii_content);
		ii_content.setAlias(Lan.content[Lan.sel]);
		// Default text until the user enters another; the dialog below edits only this row, and
		// nothing is sent until a slot is picked.
		ii_content.setContent("hello");
		ii_content.setOnInputItemClickListener(new InputItem.OnInputItemListener() {

			@Override
			public void OnClick()
			{
				final EditText et_content = new EditText(VariableActivity.this);
				et_content.setText(ii_content.getContent());
				et_content.setSelection(et_content.length());
				new AlertDialog.Builder(VariableActivity.this)
						.setTitle(Lan.pleaseInputVariableContent[Lan.sel])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(et_content)
						.setPositiveButton(Lan.sure[Lan.sel], new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which)
							{
								ii_content.setContent(et_content.getText().toString());
								dialog.dismiss();
							}
						})
						.setNegativeButton(Lan.cancel[Lan.sel], null)
						.show();

			}
		});

		// Eight slot labels, RAM0 to RAM7; the chosen index, not the label, goes to
		// Protocol.SetRam.
		final String[] ramMatrix = new String[8];

		for (int i = 0; i < ramMatrix.length; i++) {
			ramMatrix[i] = "RAM" + Integer.toString(i);
		}

		ii_ram = (InputItem) findViewById(R.id.ii_ram);
		ii_ram.setAlias(Lan.ramVariable[Lan.sel]);
		ii_ram.setContent(ramMatrix[ramSel]);
		ii_ram.setOnInputItemClickListener(new InputItem.OnInputItemListener() {
			@Override
			public void OnClick()
			{
				new AlertDialog.Builder(VariableActivity.this)
						.setTitle(Lan.pleaseSelectRamVar[Lan.sel])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(ramMatrix, ramSel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Dismissed first so that the progress dialog shown below is the
								// only dialog on screen during the exchange.
								dialog.dismiss();

								ramSel = which;
								ii_ram.setContent(ramMatrix[ramSel]);

								byte [] var = null;
								try {
									// If GB2312 is unsupported the exception is only printed and
									// var stays null, which is still passed to SetRam.
									var = ii_content.getContent().getBytes("gb2312");
								}
								catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								// Not cancelable (see initProgress), so it stays up until a
								// handler branch dismisses it.
								proDlg.show();
								sendBuf = Protocol.GetInstance().SetRam(var, ramSel);
								
								// The handler is set before Open so that the open result reaches
								// this screen.
								TcpClient.GetInstance().SetHandler(handler);
								TcpClient.GetInstance().Open();
							}
						})
						.show();

			}
		});

		// 128 slots, ROM0 to ROM127, built the same way as the RAM list.
		final String[] romMatrix = new String[128];

		for (int i = 0; i < romMatrix.length; i++) {
			romMatrix[i] = "ROM" + Integer.toString(i);
		}

		ii_rom = (InputItem) findViewById(R.id.ii_rom);
		ii_rom.setAlias(Lan.romVariable[Lan.sel]);
		ii_rom.setContent(romMatrix[romSel]);
		ii_rom.setOnInputItemClickListener(new InputItem.OnInputItemListener() {

			@Override
			public void OnClick()
			{
				new AlertDialog.Builder(VariableActivity.this)
						.setTitle(Lan.pleaseSelectRomVar[Lan.sel])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(romMatrix, romSel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();

								romSel = which;
								ii_rom.setContent(romMatrix[romSel]);

								byte [] var = null;
								try {
									var = ii_content.getContent().getBytes("gb2312");
								}
								catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								proDlg.show();
								// Same flow as the RAM branch, but the frame comes from SetRom
								// with the ROM index.
								sendBuf = Protocol.GetInstance().SetRom(var, romSel);
								
								TcpClient.GetInstance().SetHandler(handler);
								TcpClient.GetInstance().Open();
							}
						})
						.show();
			}
		});
	}

	public void initProgress()
	{
		// initInputItem runs before this, but its listeners reach proDlg only when a slot is
		// clicked, by which point it exists.
		proDlg = new ProgressDialog(this);
		proDlg.setTitle(Lan.pleaseWaitAMoment[Lan.sel]);
		proDlg.setTitle(Lan.pleaseWaitAMoment[Lan.sel]);
		proDlg.setMessage(Lan.variableSetting[Lan.sel]);
		proDlg.setCancelable(false);
		proDlg.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_variable);

		initTitleBar();
		initInputItem();
		initProgress();
	}

	// Queued replies are dropped, and the shared client lets this screen go.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TcpClient.GetInstance().ReleaseHandler(handler);
	}

}
