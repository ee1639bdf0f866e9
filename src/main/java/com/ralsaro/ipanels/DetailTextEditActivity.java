/*
 * Lets the user edit the text of a Program passed in under the "program" extra, then hands the
 * edited Program back as the activity result. onCreate reads pro first, then sets up the title
 * bar, the EditText and six picker rows. Each picker opens a single-choice dialog, and a pick
 * inserts a bracketed tag at the EditText cursor and updates that row's label. The selection index
 * fields are shared between a row's label and its dialog, so reopening a dialog highlights the
 * last pick. Only the save button writes the text back into pro; the back button finishes without
 * setting a result.
 */
package com.ralsaro.ipanels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import com.solsanor.common.Lan;
import com.solsanor.ui.InputItem;
import com.solsanor.ui.InputItem.OnInputItemListener;
import com.solsanor.ui.Program;
import com.solsanor.ui.TitleBar00;
import com.solsanor.ui.TitleBar00.OnTitleBar00ClickListener;

import java.util.HashMap;
import java.util.Map;

public class DetailTextEditActivity extends Activity {
	private TitleBar00 tb_detailTextEdit;
	private EditText et_text;
	private Program pro;
	private InputItem ii_fontColor, ii_datetime, ii_countdown, ii_fontType, ii_ram, ii_rom;
	/**
	 * Last picks for rows whose values pro does not store. They start at 0 on every launch and
	 * last only as long as this activity instance.
	 */
	private int datetimeSel = 0;
	private int countdownSel = 0;
	private int romSel = 0;
	private int ramSel = 0;

	/**
	 * Keys are 24-bit RGB values with no alpha byte, each paired with a colour tag. initHashMap
	 * fills it once during onCreate.
	 */
	private Map<Integer, String> map = null;
	@SuppressLint("UseSparseArrays")
	public void initHashMap() {
		map = new HashMap<Integer, String>();
		map.put(0xff0000, "[FC1]");
		map.put(0x00ff00, "[FC2]");
		map.put(0x0000ff, "[FC7]");
		map.put(0xffff00, "[FC3]");
		map.put(0xff00ff, "[FC8]");
		map.put(0x00ffff, "[FC9]");
		map.put(0xffffff, "[FC13]");
	}

	public void initTitleBar() {
		tb_detailTextEdit = (TitleBar00) findViewById(R.id.tb_detailTextEdit);
		tb_detailTextEdit.setOnTitleBar00ClickListener(new OnTitleBar00ClickListener() {
			@Override
			public void OnLeftClick() {
				DetailTextEditActivity.this.finish();
			}

			@Override
			public void OnRightClick() {
				// Only this path copies the edited text into pro. The result code is 1, not
				// RESULT_OK (-1).
				pro.setContent(et_text.getText().toString());
				Intent intent = new Intent();
				intent.putExtra("program", pro);
				DetailTextEditActivity.this.setResult(1, intent);
				DetailTextEditActivity.this.finish();
			}
		});
	}

	/**
	 * Current indices into the font colour and font type tables, seeded from pro in initInputItem.
	 */
	private int fontColorSel = 0, fontTypeSel = 0;
	public void initEditText() {
		// Indexed by pro.getColor(), so that value must be 0 to 7. For example, 3 gives
		// Color.rgb(0xff, 0xff, 0), yellow, which becomes the colour of all text in the field.
		int[] colorMatrix = {Color.rgb(0xff, 0, 0), Color.rgb(0xff, 0, 0), Color.rgb(0, 0xff, 0), Color.rgb(0xff, 0xff, 0),
				Color.rgb(0,0,0xff), Color.rgb(0xff,0,0xff), Color.rgb(0,0xff,0xff), Color.rgb(0xff, 0xff, 0xff)};

		et_text = (EditText)findViewById(R.id.et_text);
		et_text.setText(pro.getContent());
		et_text.setTextColor(colorMatrix[pro.getColor()]);
		// Puts the cursor at the end, so tags inserted from the dialogs land after the loaded text
		// until the user moves the cursor.
		et_text.setSelection(et_text.length());
		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void initInputItem() {
		ii_fontColor = (InputItem) findViewById(R.id.ii_fontColor);
		ii_fontColor.setAlias(Lan.fontColor[Lan.sel]);

		// Gives the tag for each dialog index: index 2 inserts "[FC2]" and index 4 inserts
		// "[FC7]". The dialog's item list comes from Lan.fontColorMatrix, so its order must match
		// this array.
		final String[] colorsMatrix = {"[FC0]", "[FC1]", "[FC2]", "[FC3]",  "[FC7]", "[FC8]", "[FC9]", "[FC13]"};
		// The label and the dialog start at pro's color.
		fontColorSel = pro.getColor();
		ii_fontColor.setContent(Lan.fontColorMatrix[Lan.sel][fontColorSel]);
		ii_fontColor.setOnInputItemClickListener(new OnInputItemListener() {
			@Override
			public void OnClick() {
				new AlertDialog.Builder(DetailTextEditActivity.this).setTitle(Lan.pleaseSelectFontColor[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(Lan.fontColorMatrix[Lan.sel], fontColorSel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The pick only inserts a tag at the cursor. pro's color and the field's
						// text colour stay as loaded.
						fontColorSel = which;
						et_text.getText().insert(et_text.getSelectionStart(), colorsMatrix[fontColorSel]);
						ii_fontColor.setContent(Lan.fontColorMatrix[Lan.sel][fontColorSel]);
						dialog.dismiss();
					}
				}).show();
			}
		});

		ii_fontType = (InputItem) findViewById(R.id.ii_fontType);
		ii_fontType.setAlias(Lan.fontType[Lan.sel]);
		// pro.getEngFont() indexes both tables below, so it must fall within their 12 entries.
		fontTypeSel = pro.getEngFont();

		// Parallel to fontTypeMatrix: index 3 shows "12x8 EFont" in the dialog and inserts
		// "[FT108]".
		final String[] engFontMatrix = {"7x5 Scans Serif", "7x6 Scans Serif", "7x7 Scans Serif", "12x8 EFont", 
				"16x8 Normal", "16x8 Thin", "16x8 Thick", "16x8 Digit", "16x8 MinCho", "14x12 PMinCho", "16繁体","12繁体"};
		final String[] fontTypeMatrix = {"[FT100]", "[FT101]", "[FT102]", "[FT108]", 
				"[FT110]", "[FT111]", "[FT112]", "[FT118]", "[FT120]", "[FT121]", "[FT301]","[FT300]"};
		ii_fontType.setContent(engFontMatrix[fontTypeSel]);
		ii_fontType.setOnInputItemClickListener(new OnInputItemListener() {
			@Override
			public void OnClick() {
				new AlertDialog.Builder(DetailTextEditActivity.this).setTitle(Lan.pleaseSelectEngFont[Lan.sel]).setIcon(
						android.R.drawable.ic_dialog_info).setSingleChoiceItems(engFontMatrix, fontTypeSel,
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fontTypeSel = which;
								et_text.getText().insert(et_text.getSelectionStart(), fontTypeMatrix[fontTypeSel]);
								ii_fontType.setContent(engFontMatrix[fontTypeSel]);
								dialog.dismiss();
							}
						}).show();
			}
		});

		ii_datetime = (InputItem) findViewById(R.id.ii_datetime);
		ii_datetime.setAlias(Lan.datetime[Lan.sel]);

		// One of two parallel arrays of 7 entries: the dialog lists datetimeFormat, and picking
		// index 3 inserts "[DHH]:[DMM]:[DSS]" into the text.
		final String[] datetimeFormat = {"日期2017-01-06", "日期2017/01/06", "日期2017年1月6号", "时分秒17:09:09", "时分秒17:9:9", "时分秒17时9分9秒","星期"};
		final String[] datetimeMatrix = {"20[DY]-[Dl]-[Dd]", "20[DY]/[Dl]/[Dd]", "20[DY]年[Dl]月[Dd]日", "[DHH]:[DMM]:[DSS]", "[DH]:[DM]:[DS]", "[DH]时[DM]分[DS]秒","[DW]"};
		ii_datetime.setContent(datetimeFormat[datetimeSel]);

		ii_datetime.setOnInputItemClickListener(new OnInputItemListener() {
			@Override
			public void OnClick() {
				new AlertDialog.Builder(DetailTextEditActivity.this)
				.setTitle(Lan.pleaseSelectDatetimeFormat[Lan.sel]).setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(datetimeFormat, datetimeSel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datetimeSel = which;
						ii_datetime.setContent(datetimeFormat[datetimeSel]);
						et_text.getText().insert(et_text.getSelectionStart(), datetimeMatrix[datetimeSel]);
						dialog.dismiss();
					}
				}).show();
			}
		});

		// The tag is built from the index, so these three choices insert "[TC0]", "[TC1]" or
		// "[TC2]".
		final String[] countdownFormat = {"HH:MM:SS", "HH:MM", "MM:SS"};
		ii_countdown = (InputItem) findViewById(R.id.ii_countdown);
		ii_countdown.setAlias(Lan.countdown[Lan.sel]);
		ii_countdown.setContent(countdownFormat[countdownSel]);
		ii_countdown.setOnInputItemClickListener(new OnInputItemListener() {
			@Override
			public void OnClick() {
				new AlertDialog.Builder(DetailTextEditActivity.this)
				.setTitle(Lan.pleaseSelectCountdown[Lan.sel]).setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(countdownFormat, countdownSel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						countdownSel = which;
						ii_countdown.setContent(countdownFormat[countdownSel]);
						et_text.getText().insert(et_text.getSelectionStart(), "[TC" + Integer.toString(countdownSel) + "]");
						dialog.dismiss();
					}
				}).show();
			}
		});

		ii_ram = (InputItem) findViewById(R.id.ii_ram);
		ii_ram.setAlias(Lan.ramVariable[Lan.sel]);
		ii_ram.setOnInputItemClickListener(new OnInputItemListener() {
			@Override
			public void OnClick() {
				// Labels RAM0 to RAM7 are rebuilt on every click. Picking RAM5 inserts "[Cv5]".
				final String[] ramMatrix = new String[8];
				for (int i = 0; i < 8; i++) {
					ramMatrix[i] = "RAM" + Integer.toString(i);
				}
				new AlertDialog.Builder(DetailTextEditActivity.this).setTitle(Lan.pleaseSelectRamVar[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(ramMatrix, ramSel,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ramSel = which;
						ii_ram.setContent(ramMatrix[ramSel]);
						et_text.getText().insert(et_text.getSelectionStart(), "[Cv" + Integer.toString(ramSel) + "]");
						dialog.dismiss();
					}
				}).show();
			}
		});

		ii_rom = (InputItem) findViewById(R.id.ii_rom);
		ii_rom.setAlias(Lan.romVariable[Lan.sel]);
		ii_rom.setOnInputItemClickListener(new OnInputItemListener() {
			@Override
			public void OnClick() {
				// Builds 128 labels, ROM0 to ROM127, on each click. Picking ROM42 inserts
				// "[CV42]", with an upper-case V, unlike the RAM tag.
				final String[] romMatrix = new String[128];
				for (int i = 0; i < 128; i++) {
					romMatrix[i] = "ROM" + Integer.toString(i);
				}
				new AlertDialog.Builder(DetailTextEditActivity.this).setTitle(Lan.pleaseSelectRomVar[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(romMatrix, romSel,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						romSel = which;
						ii_rom.setContent(romMatrix[romSel]);
						et_text.getText().insert(et_text.getSelectionStart(), "[CV" + Integer.toString(romSel) + "]");
						dialog.dismiss();
					}
				}).show();
			}
		});

	}

	public void updateLanguage() {
		// The title shows the program's alias rather than a fixed caption. The buttons take their
		// text from the Lan tables for language Lan.sel.
		tb_detailTextEdit.setTitle(pro.getAlias());
		tb_detailTextEdit.setLeftText(Lan.back[Lan.sel]);
		tb_detailTextEdit.setRightText(Lan.save[Lan.sel]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_text_edit);

		// pro must be read before the init methods below, since each of them dereferences it.
		// updateLanguage runs last because it uses the title bar that initTitleBar looks up.
		pro = (Program) this.getIntent().getSerializableExtra("program");
		initHashMap();

		initTitleBar();
		initEditText();
		initInputItem();
		updateLanguage();
	}

}
