/*
 * Opens the image-text editing screen for a Program read from the "program" extra and sets up its
 * title bar, whose left button finishes the activity. The title bar is looked up by the id
 * tb_imageEdit inside the activity_image_text_edit layout.
 */
package com.ralsaro.ipanels;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.solsanor.common.ViewPagerAdapter;
import com.solsanor.ui.InputItem;
import com.solsanor.ui.Program;
import com.solsanor.ui.TitleBar00;
import com.solsanor.ui.TitleBar00.OnTitleBar00ClickListener;

public class ImageTextEditActivity extends Activity {
	private TitleBar00 tb_imageText;
	private InputItem ii_action, ii_alias, ii_fileSelection, ii_speed, ii_stay;
	private Program pro;
	private ViewPagerAdapter adapter;

	private void initTitleBar() {
		// Uses the id tb_imageEdit, so that id must exist in activity_image_text_edit for the
		// listener call to succeed.
		tb_imageText = (TitleBar00) findViewById(R.id.tb_imageEdit);
		tb_imageText.setOnTitleBar00ClickListener(new OnTitleBar00ClickListener() {
			
			public void OnLeftClick() {
				ImageTextEditActivity.this.finish();
			}
			
			public void OnRightClick() {
				
			}
		});
	}
	
	private void initViewPager() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_text_edit);
		// Read before initTitleBar.
		pro = (Program) this.getIntent().getSerializableExtra("program");
	
		initTitleBar();
	}
}
