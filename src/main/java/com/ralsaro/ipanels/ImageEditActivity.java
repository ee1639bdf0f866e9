/*
 * Edits an image Program received under the "program" extra. A file row picks an image through the
 * system content picker, and the alias, action, speed and stay rows edit pro through dialogs.
 * Dialog picks write into pro at once and each row's label is refreshed from pro. The save button
 * returns pro with result code 1, and the back button finishes without a result. Picker results
 * come back through onActivityResult, which turns the returned Uri into a file path with
 * getRealFilePath and keeps it only for .bmp files.
 */
package com.ralsaro.ipanels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.EditText;

import com.solsanor.common.Lan;
import com.solsanor.ui.InputItem;
import com.solsanor.ui.InputItem.OnInputItemListener;
import com.solsanor.ui.Program;
import com.solsanor.ui.TitleBar00;
import com.solsanor.ui.TitleBar00.OnTitleBar00ClickListener;

public class ImageEditActivity extends Activity {
	private TitleBar00 tb_imageEdit;
	private InputItem ii_fileSelection, ii_alias, ii_action, ii_speed, ii_stay;
	private Program pro;
	
	/**
	 * Returns a filesystem path for uri, or null. A null uri gives null, and a uri with no scheme
	 * or the file scheme gives its path. A content uri is queried for the MediaStore DATA column,
	 * and the first row's value is used. Any other scheme, a null cursor, an empty result or a
	 * missing column also gives null.
	 */
	public static String getRealFilePath( final Context context, final Uri uri ) {
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if ( scheme == null )
	        data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            // Closed whether or not a row was found.
	            cursor.close();
	        }
	    }
	    return data;
	}
	
	public void initTitleBar() {
		tb_imageEdit = (TitleBar00) findViewById(R.id.tb_imageEdit);
		tb_imageEdit.setOnTitleBar00ClickListener(new OnTitleBar00ClickListener() {
			public void OnLeftClick() {
				ImageEditActivity.this.finish();
			}
			public void OnRightClick() {
				Intent intent = new Intent();
				intent.putExtra("program", pro);
				ImageEditActivity.this.setResult(1, intent);
				ImageEditActivity.this.finish();
			}
		});
	}
	
	public void initInputItem() {
		ii_fileSelection = (InputItem) findViewById(R.id.ii_fileSelection);
		ii_fileSelection.setContent(pro.getContent());
		ii_fileSelection.setOnInputItemClickListener(new OnInputItemListener() {
			public void OnClick() {
				// Request code 1 opens an openable image picker; the pick arrives in
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, 1);
			}
		});
		
		ii_alias = (InputItem) findViewById(R.id.ii_alias);
		ii_alias.setAlias(Lan.alias[Lan.sel]);
		ii_alias.setContent(pro.getAlias());
		ii_alias.setOnInputItemClickListener(new OnInputItemListener() {
			public void OnClick() {
				// Prefilled with the row's current label, with the cursor at the end. Cancel has
				// no listener, so it only closes the dialog and pro keeps its alias.
				final EditText alias = new EditText(ImageEditActivity.this);
			 	alias.setText(ii_alias.getContent());
			 	alias.setSelection(alias.length());
				new AlertDialog.Builder(ImageEditActivity.this).setTitle(Lan.pleaseInputAlias[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info).setView(alias)
				.setPositiveButton(Lan.sure[Lan.sel], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pro.setAlias(alias.getText().toString());
						ii_alias.setContent(alias.getText().toString());
						dialog.dismiss();
					}
				}).setNegativeButton(Lan.cancel[Lan.sel], null).show();
			}
		});
		
		ii_action = (InputItem) findViewById(R.id.ii_action);
		ii_action.setAlias(Lan.action[Lan.sel]);
		ii_action.setContent(Lan.actionMatrix[Lan.sel][pro.getAction()]);
		ii_action.setOnInputItemClickListener(new OnInputItemListener() {
			public void OnClick() {
				new AlertDialog.Builder(ImageEditActivity.this).setTitle(Lan.pleaseSelectAction[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(Lan.actionMatrix[Lan.sel], pro.getAction(), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Written into pro at once, but the change reaches the caller only if the
						// user then saves.
						pro.setAction(which);
						ii_action.setContent(Lan.actionMatrix[Lan.sel][pro.getAction()]);
						dialog.dismiss();
					}
				}).show();
			}
		});
		
		ii_speed = (InputItem) findViewById(R.id.ii_speed);
		ii_speed.setAlias(Lan.speed[Lan.sel]);
		// The row shows only the first character of the speed text at index pro.getSpeed().
		ii_speed.setContent(Lan.speedMatrix[Lan.sel][pro.getSpeed()].substring(0, 1));
		ii_speed.setOnInputItemClickListener(new OnInputItemListener() {
			public void OnClick() {
				new AlertDialog.Builder(ImageEditActivity.this).setTitle(Lan.pleaseSelectSpeed[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(Lan.speedMatrix[Lan.sel],
						pro.getSpeed(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pro.setSpeed(which);
						// The same first-character rule as the initial label, applied to the new
						// pick.
						ii_speed.setContent(Lan.speedMatrix[Lan.sel][pro.getSpeed()].substring(0, 1));
						dialog.dismiss();
					}
				}).show();
			}
		});
		
		ii_stay = (InputItem) findViewById(R.id.ii_stay);
		ii_stay.setAlias(Lan.stay[Lan.sel]);
		ii_stay.setContent(Lan.stayMatrix[Lan.sel][pro.getStay()]);
		ii_stay.setOnInputItemClickListener(new OnInputItemListener() {
			public void OnClick() {
				new AlertDialog.Builder(ImageEditActivity.this).setTitle(Lan.pleaseSelectStay[Lan.sel]).setIcon(
						android.R.drawable.ic_dialog_info).setSingleChoiceItems(
								Lan.stayMatrix[Lan.sel], pro.getStay(),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										pro.setStay(which);
										ii_stay.setContent(Lan.stayMatrix[Lan.sel][pro.getStay()]);
										dialog.dismiss();
									}
								}
						).show();
			}
		});
	}
	
	/**
	 * requestCode is not checked, so any OK result is treated as an image pick. A path that does
	 * not end in lower-case ".bmp", or a Uri that resolves to null, leaves the row and pro
	 * unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			String imagePath = getRealFilePath(this, uri);
			if (imagePath != null && imagePath.endsWith(".bmp")) {
				ii_fileSelection.setContent(imagePath);
				pro.setContent(imagePath);
			}
		}
	}
	
	public void updateLanguage() {
		tb_imageEdit.setTitle(Lan.imageEditor[Lan.sel]);
		ii_alias.setAlias(Lan.alias[Lan.sel]);
		ii_fileSelection.setAlias(Lan.fileSelection[Lan.sel]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_edit);
		
		// pro must be set before initInputItem, which reads it for every row's label.
		// updateLanguage needs the views found by the two init calls.
		pro = (Program) this.getIntent().getSerializableExtra("program");
		
		initTitleBar();
		initInputItem();
		updateLanguage();
	}
}
