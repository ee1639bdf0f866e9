/*
 * Editor for one animation entry of a Program passed in through the "program" intent extra: the
 * user picks a GIF image, types an alias and chooses a stay value, and each change is written
 * straight into that Program and its InputItem. The image pick goes through the system content
 * chooser, and onActivityResult turns the returned Uri into a filesystem path with
 * getRealFilePath. The title bar's right button returns the edited Program to the caller; the left
 * one closes without a result.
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
import android.provider.MediaStore.Images.ImageColumns;
import android.view.Window;
import android.widget.EditText;

import com.solsanor.common.Lan;
import com.solsanor.ui.InputItem;
import com.solsanor.ui.InputItem.OnInputItemListener;
import com.solsanor.ui.Program;
import com.solsanor.ui.TitleBar00;
import com.solsanor.ui.TitleBar00.OnTitleBar00ClickListener;

public class AnimationEditActivity extends Activity {

	private InputItem ii_fileSelection;
	private InputItem ii_alias;
	private InputItem ii_stay;
	private TitleBar00 tb_animationEdit;
	private Program pro;
	
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// Closed whether or not a row was found.
				cursor.close();
			}
		}
		return data;
	}
	
	public void initTitleBar(){
		tb_animationEdit = (TitleBar00)findViewById(R.id.tb_animationEdit);
		tb_animationEdit.setOnTitleBar00ClickListener(new OnTitleBar00ClickListener() {
			
			@Override
			public void OnRightClick() {
				Intent intent = new Intent();
				intent.putExtra("program", pro);
				// Returns with result code 1 and the edited Program in the "program" extra; the
				// left button finishes without setting a result.
				setResult(1,intent);
				finish();
			}
			
			@Override
			public void OnLeftClick() {
				finish();
			}
		});
	}
	
	public void initInputItem(){
		ii_fileSelection = (InputItem)findViewById(R.id.ii_fileSelection);
		ii_fileSelection.setContent(pro.getContent());
		ii_fileSelection.setOnInputItemClickListener(new OnInputItemListener() {
			
			@Override
			public void OnClick() {
				// Asks any app that can open images to supply one; the choice comes back through
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, 1);
			}
		});
		ii_alias = (InputItem)findViewById(R.id.ii_alias);
		ii_alias.setAlias(Lan.alias[Lan.sel]);
		ii_alias.setContent(pro.getAlias());
		ii_alias.setOnInputItemClickListener(new OnInputItemListener() {
			
			@Override
			public void OnClick() {
				final EditText alias = new EditText(AnimationEditActivity.this);
				alias.setText(ii_alias.getContent());
				// Puts the cursor after the existing alias so that typing appends to it.
				alias.setSelection(alias.length());
				new AlertDialog.Builder(AnimationEditActivity.this)
				.setTitle(Lan.pleaseInputAlias[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(alias)
				.setPositiveButton(Lan.sure[Lan.sel], new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The Program and the field change only on confirm; cancel leaves both as
						// they were.
						pro.setAlias(alias.getText().toString());
						ii_alias.setContent(alias.getText().toString());
						dialog.dismiss();						
					}
				})
				.setNegativeButton(Lan.cancel[Lan.sel], null)
				.show();
			}
		});
		// Stay indices 0 to 99 are shown as 1 to 100, so a stored stay of 0 displays "1" and
		// picking the third row stores 2.
		final String[] stayMatrix = new String[100];
    	for(int i=0; i<stayMatrix.length; i++){
    		stayMatrix[i] = Integer.toString(i + 1);
    	}
		ii_stay = (InputItem)findViewById(R.id.ii_stay);
		ii_stay.setAlias(Lan.stay[Lan.sel]);
		// getStay must be between 0 and 99, or this lookup throws.
		ii_stay.setContent(stayMatrix[pro.getStay()]);
		ii_stay.setOnInputItemClickListener(new OnInputItemListener() {
			
			@Override
			public void OnClick() {
				new AlertDialog.Builder(AnimationEditActivity.this)
				.setTitle(Lan.pleaseSelectStay[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(stayMatrix, pro.getStay(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pro.setStay(which);
						ii_stay.setContent(stayMatrix[pro.getStay()]);
						dialog.dismiss();
					}
				})
				.show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked because this class starts only one request, code 1.
		if(resultCode == RESULT_OK){
			Uri uri = data.getData();
			String filePath = getRealFilePath(AnimationEditActivity.this,uri);
			// only GIF files are accepted; the path may be unresolvable
			if(filePath != null && filePath.endsWith(".gif")){
				ii_fileSelection.setContent(filePath);
				pro.setContent(filePath);
			}
		}
	}

	public void updateLanguage(){
		tb_animationEdit.setTitle(Lan.animationEditor[Lan.sel]);
		ii_alias.setAlias(Lan.alias[Lan.sel]);
		ii_fileSelection.setAlias(Lan.fileSelection[Lan.sel]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_animation_edit);
		Intent intent = getIntent();
		// Read before the init methods run, because initInputItem fills the fields from pro.
		pro = (Program) intent.getSerializableExtra("program");
		initTitleBar();
		initInputItem();
		updateLanguage();
	}
	
}
