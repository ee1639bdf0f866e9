/*
 * Builds each custom view in com.solsanor.ui from a Robolectric AttributeSet and checks that every
 * attribute reached the child view it names: text, background colour or visibility. InputItem is
 * also driven through its getters, a click on its row with no listener set, and setShow in both
 * directions. SettingBar01 is only constructed from the setting attributes, so just its
 * constructor is exercised.
 */
package com.solsanor.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsaro.ipanels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each view takes its XML attributes at the indexes its styleable gives them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * JUnit creates a new test instance per method, so each test gets a fresh Activity as its
	 * context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void attributesReachTheViewsTheyName() {
		AttributeSet title = Robolectric.buildAttributeSet().addAttribute(R.attr.leftText, "Back")
				.addAttribute(R.attr.rightText, "Save").addAttribute(R.attr.titleText, "Editor")
				.addAttribute(R.attr.titleBackground, "#1A5FB4").build();
		TitleBar00 titleBar = new TitleBar00(activity, title);
		assertEquals("Back", text(titleBar, R.id.tv_leftText));
		assertEquals("Save", text(titleBar, R.id.tv_rightText));
		assertEquals("Editor", text(titleBar, R.id.tv_title));
		// The "#1A5FB4" string is parsed into an opaque colour, so the background reads
		// 0xFF1A5FB4.
		assertEquals(0xFF1A5FB4, ((ColorDrawable) titleBar.findViewById(R.id.rl_title).getBackground()).getColor());

		AttributeSet setting = Robolectric.buildAttributeSet().addAttribute(R.attr.leftText, "Search")
				.addAttribute(R.attr.rightText, "On").addAttribute(R.attr.bottomBorderIsHide, "true").build();
		SettingBar00 settingBar = new SettingBar00(activity, setting);
		assertEquals("Search", text(settingBar, R.id.tv_leftText));
		assertEquals("On", text(settingBar, R.id.tv_rightText));
		// bottomBorderIsHide "true" hides the bottom border with GONE.
		assertEquals(View.GONE, settingBar.findViewById(R.id.v_bottom).getVisibility());
		// No assertion here; construction from the same set must simply not throw.
		new SettingBar01(activity, setting);

		AttributeSet input = Robolectric.buildAttributeSet().addAttribute(R.attr.nameText, "Alias")
				.addAttribute(R.attr.contentText, "Shop").addAttribute(R.attr.isShowArrow, "false").build();
		InputItem inputItem = new InputItem(activity, input);
		assertEquals("Alias", inputItem.getAlias());
		assertEquals("Shop", inputItem.getContent());
		// isShowArrow "false" leaves the arrow INVISIBLE, so it still takes up its space.
		assertEquals(View.INVISIBLE, inputItem.findViewById(R.id.tv_arrow).getVisibility());
		// A row whose owner set no listener takes a tap.
		inputItem.findViewById(R.id.rl_input).performClick();
		// setShow switches the whole row between GONE and VISIBLE, and both directions are
		// checked.
		inputItem.setShow(false);
		assertEquals(View.GONE, inputItem.findViewById(R.id.rl_input).getVisibility());
		inputItem.setShow(true);
		assertEquals(View.VISIBLE, inputItem.findViewById(R.id.rl_input).getVisibility());

		AttributeSet program = Robolectric.buildAttributeSet().addAttribute(R.attr.serialNumber, "7")
				.addAttribute(R.attr.contentText, "welcome").addAttribute(R.attr.tipText, "Alias:Shop").build();
		ProgramItem programItem = new ProgramItem(activity, program);
		// The serial number comes from the attribute string "7" and is shown as is.
		assertEquals("7", text(programItem, R.id.tv_serialNumber));
		assertEquals("welcome", text(programItem, R.id.tv_content));
		assertEquals("Alias:Shop", text(programItem, R.id.tv_tip));
	}
}
