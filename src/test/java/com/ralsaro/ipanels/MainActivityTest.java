package com.ralsaro.ipanels;

import static com.ralsaro.ipanels.Ui.click;
import static com.ralsaro.ipanels.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithSavedProgramsInSavedLanguageAndToolsMenuOpensAndCloses() {
		Ui.saveProgram(0, 0, "Shop", "Open today");
		RuntimeEnvironment.getApplication().getSharedPreferences("program", Context.MODE_PRIVATE).edit()
				.putInt("language", 2).commit();

		MainActivity main = Ui.launch();

		View title = main.findViewById(R.id.tb_program);
		assertEquals("Liste", text(title, R.id.tv_title));
		assertEquals("Werkzeug", text(title, R.id.tv_leftText));
		assertEquals("Wählen sie alle", text(main.getWindow().getDecorView(), R.id.tv_allSelection));
		ListView list = (ListView) main.findViewById(R.id.listview);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("1", text(row, R.id.tv_serialNumber));
		assertEquals("Open today", text(row, R.id.tv_content));
		assertEquals("Alias:Shop Wirkung:Sofort Bleiben:1Sekunden", text(row, R.id.tv_tip));

		View search = main.findViewById(R.id.sb_search);
		assertFalse(search.isShown());
		click(title, R.id.rl_left);
		assertTrue(search.isShown());
		assertEquals("Suchen", text(search, R.id.tv_leftText));
		click(title, R.id.rl_left);
		assertFalse(search.isShown());
	}
}
