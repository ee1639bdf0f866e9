/*
 * Edits one Program record passed in through the "program" intent extra and hands it back to the
 * caller. onCreate must read pro before the init methods run, because each of them dereferences it
 * to fill the title bar, the colored text view and the seven input rows. Each input row opens a
 * dialog whose choice is written straight into pro and mirrored in the row. The text itself is
 * edited in DetailTextEditActivity, whose returned Program replaces pro. Saving returns pro with
 * result code 1, while going back finishes without setting a result.
 */
package com.ralsaro.ipanels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.solsanor.common.Lan;
import com.solsanor.ui.InputItem;
import com.solsanor.ui.Program;
import com.solsanor.ui.TitleBar00;

public class TextEditActivity extends Activity {
	
	/**
	 * Serves as the request code for DetailTextEditActivity and as the result code this screen
	 * sets on save; onActivityResult accepts a returned program only when the result code also
	 * equals 1.
	 */
	private final static int			DETAIL_TEXT_EDIT			= 1;
	
	private TitleBar00					tb_textEdit;
	private EditText					et_text;
	private InputItem					ii_alias;
	private InputItem					ii_action;
	private InputItem					ii_speed;
	private InputItem					ii_stay;
	private InputItem					ii_chiFont;
	private InputItem					ii_engFont;
	private InputItem					ii_fontColor;
	
	/**
	 * The record being edited; every listener reads this field at click time, so after
	 * onActivityResult assigns a new object, later dialogs act on that one.
	 */
	private Program						pro;
	
	public void initTitleBar()
	{
		tb_textEdit = (TitleBar00) findViewById(R.id.tb_textEdit);
		tb_textEdit.setOnTitleBar00ClickListener(new TitleBar00.OnTitleBar00ClickListener() {
			
			// Save: the Intent names no target and only carries pro back, and the result code is
			// this class's constant 1 rather than RESULT_OK.
			public void OnRightClick()
			{
				Intent intent = new Intent();
				intent.putExtra("program", pro);
				TextEditActivity.this.setResult(DETAIL_TEXT_EDIT, intent);
				TextEditActivity.this.finish();
			}
			
			// Back finishes without calling setResult, so the caller gets the default canceled
			// result and the edits made here go nowhere.
			public void OnLeftClick()
			{
				TextEditActivity.this.finish();
			}
		});
	}
	
	public void initEditText()
	{
		// Indexed by pro.getColor(), the same index the font color dialog stores; for example
		// index 2 gives Color.rgb(0, 255, 0), and an index of 8 or more would throw
		// ArrayIndexOutOfBoundsException.
		final int [] colorMatrix = {Color.rgb(255, 0, 0), Color.rgb(255, 0, 0), Color.rgb(0, 255, 0), Color.rgb(255, 255, 0), Color.rgb(0, 0, 255), Color.rgb(255, 0, 255), Color.rgb(0, 255, 255), Color.rgb(255, 255, 255)};
		
		et_text = (EditText) findViewById(R.id.et_text);
		// Not focusable, so a tap never brings up the keyboard here and instead reaches the click
		// listener that opens the detail editor.
		et_text.setFocusable(false);
		et_text.setTextColor(colorMatrix[pro.getColor()]);
		et_text.setText(pro.getContent());
		et_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TextEditActivity.this, DetailTextEditActivity.class);
				intent.putExtra("program", pro);
				// Started for result with request code 1 so onActivityResult can take the edited
				// program back.
				startActivityForResult(intent, DETAIL_TEXT_EDIT);
			}
		});
	}
	
	public void initInputItem()
	{
		ii_alias = (InputItem) findViewById(R.id.ii_alias);
		ii_alias.setAlias(Lan.alias[Lan.sel]);
		ii_alias.setContent(pro.getAlias());
		ii_alias.setOnInputItemClickListener(new InputItem.OnInputItemListener() {
			
			@Override
			public void OnClick()
			{
				// A fresh EditText per tap, prefilled with the row's current text and with the
				// cursor placed at its end; Cancel passes a null listener, so it only closes the
				// dialog and pro keeps its alias.
				final EditText alias = new EditText(TextEditActivity.this);
				alias.setText(ii_alias.getContent());
				alias.setSelection(alias.length());
				new AlertDialog.Builder(TextEditActivity.this)
						.setTitle(Lan.pleaseInputAlias[Lan.sel]).setIcon(android.R.drawable.ic_dialog_info).setView(alias)
						.setPositiveButton(Lan.sure[Lan.sel], new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								// The alias goes to both pro and the row, but the title bar still
								// shows the alias set by updateLanguage during onCreate.
								pro.setAlias(alias.getText().toString());
								ii_alias.setContent(alias.getText().toString());
								dialog.dismiss();
							}
						})
						.setNegativeButton(Lan.cancel[Lan.sel], null)
						.show();

			}
		});
		
		ii_action = (InputItem) findViewById(R.id.ii_action);
		ii_action.setAlias(Lan.action[Lan.sel]);
		// Labels come from Lan arrays indexed first by the selected language Lan.sel and then by
		// the stored index, so action 0 shows Lan.actionMatrix[Lan.sel][0].
		ii_action.setContent(Lan.actionMatrix[Lan.sel][pro.getAction()]);
		ii_action.setOnInputItemClickListener(new InputItem.OnInputItemListener() {
			@Override
			public void OnClick()
			{
				new AlertDialog.Builder(TextEditActivity.this)
						.setTitle(Lan.pleaseSelectAction[Lan.sel])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(Lan.actionMatrix[Lan.sel], pro.getAction(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								pro.setAction(which);
								ii_action.setContent(Lan.actionMatrix[Lan.sel][pro.getAction()]);
								dialog.dismiss();
							}
						})
						.show();
			}
		});
		
		ii_speed = (InputItem) findViewById(R.id.ii_speed);
		ii_speed.setAlias(Lan.speed[Lan.sel]);
		// Only the first character of the localized speed label is shown in the row, while the
		// dialog lists the full labels.
		ii_speed.setContent(Lan.speedMatrix[Lan.sel][pro.getSpeed()].substring(0, 1));
		ii_speed.setOnInputItemClickListener(new InputItem.OnInputItemListener() {
			@Override
			public void OnClick()
			{
				new AlertDialog.Builder(TextEditActivity.this)
						.setTitle(Lan.pleaseSelectSpeed[Lan.sel])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(Lan.speedMatrix[Lan.sel], pro.getSpeed(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								pro.setSpeed(which);
								ii_speed.setContent(Lan.speedMatrix[Lan.sel][pro.getSpeed()].substring(0, 1));
								dialog.dismiss();
							}
						})
						.show();
			}
		});
		
		ii_stay = (InputItem) findViewById(R.id.ii_stay);
		ii_stay.setAlias(Lan.stay[Lan.sel]);
		ii_stay.setContent(Lan.stayMatrix[Lan.sel][pro.getStay()]);
		ii_stay.setOnInputItemClickListener(new InputItem.OnInputItemListener() {
			
			@Override
			public void OnClick()
			{
				new AlertDialog.Builder(TextEditActivity.this)
						.setTitle(Lan.pleaseSelectStay[Lan.sel])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(Lan.stayMatrix[Lan.sel], pro.getStay(), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pro.setStay(which);
								ii_stay.setContent(Lan.stayMatrix[Lan.sel][pro.getStay()]);
								dialog.dismiss();
							}
						}).show();
			}
		});
		
		ii_chiFont = (InputItem) findViewById(R.id.ii_chiFont);
		ii_chiFont.setAlias(Lan.chiFont[Lan.sel]);
		// Chinese font names are one list for all languages, so unlike the other rows there is no
		// Lan.sel index.
		ii_chiFont.setContent(Lan.chiFontMatrix[pro.getChiFont()]);
		ii_chiFont.setOnInputItemClickListener(new InputItem.OnInputItemListener() {
			
			@Override
			public void OnClick()
			{
				new AlertDialog.Builder(TextEditActivity.this)
						.setTitle(Lan.pleaseSelectChiFont[Lan.sel])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(Lan.chiFontMatrix, pro.getChiFont(), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pro.setChiFont(which);
								ii_chiFont.setContent(Lan.chiFontMatrix[pro.getChiFont()]);
								dialog.dismiss();
							}
						}).show();
			}
		});
		
		// English font names are fixed literals local to this method, and the stored engFont value
		// is an index into this array.
		final String [] engFontMatrix = {"7x5 Scans Serif", "7x6 Scans Serif", "7x7 Scans Serif", "12x8 EFont", "16x8 Normal", "16x8 Thin", "16x8 Thick", "16x8 Digit", "16x8 MinCho", "14x12 PMinCho"};
		
		ii_engFont = (InputItem) findViewById(R.id.ii_engFont);
		ii_engFont.setAlias(Lan.engFont[Lan.sel]);
		ii_engFont.setContent(engFontMatrix[pro.getEngFont()]);
		
		ii_engFont.setOnInputItemClickListener(new InputItem.OnInputItemListener() {
			
			@Override
			public void OnClick() {
				new AlertDialog.Builder(TextEditActivity.this)
				.setTitle(Lan.pleaseSelectEngFont[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(engFontMatrix, pro.getEngFont(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pro.setEngFont(which);
						ii_engFont.setContent(engFontMatrix[pro.getEngFont()]);
						dialog.dismiss();
					}
				}).show();
			}
		});
		
		ii_fontColor = (InputItem) findViewById(R.id.ii_fontColor);
		ii_fontColor.setAlias(Lan.fontColor[Lan.sel]);
		// The color index chosen here also selects the text view's color in initEditText, which
		// runs only from onCreate.
		ii_fontColor.setContent(Lan.fontColorMatrix[Lan.sel][pro.getColor()]);
		ii_fontColor.setOnInputItemClickListener(new InputItem.OnInputItemListener() {
			
			@Override
			public void OnClick()
			{
				new AlertDialog.Builder(TextEditActivity.this)
						.setTitle(Lan.pleaseSelectFontColor[Lan.sel])
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(Lan.fontColorMatrix[Lan.sel], pro.getColor(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								pro.setColor(which);
								ii_fontColor.setContent(Lan.fontColorMatrix[Lan.sel][pro.getColor()]);
								dialog.dismiss();
							}
						})
						.show();
			}
		});
	}
	
	/**
	 * Accepts the returned program only when both codes equal 1; any other result, such as a
	 * cancel, keeps the current pro. Only the text view is refreshed from the new object.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode) {
			case DETAIL_TEXT_EDIT:
				if (resultCode == DETAIL_TEXT_EDIT) {
					// Reads the program back under the same "program" key that was used to send
					// it.
					pro = (Program)data.getSerializableExtra("program");
					et_text.setText(pro.getContent());
				}
				
				break;
		}
	}
	
	public void updateLanguage()
	{
		// The title shows the program's alias rather than a fixed caption; the side buttons use
		// the Back and Save labels of the current language.
		tb_textEdit.setTitle(pro.getAlias());
		tb_textEdit.setLeftText(Lan.back[Lan.sel]);
		tb_textEdit.setRightText(Lan.save[Lan.sel]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; the layout supplies its own TitleBar00 in place of the
		// window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text_edit);
		
		pro = (Program)getIntent().getSerializableExtra("program");
		
		// pro is assigned above because all three init methods read it; updateLanguage comes last
		// since it needs tb_textEdit from initTitleBar.
		initTitleBar();
		initEditText();
		initInputItem();

		updateLanguage();
	}
}
