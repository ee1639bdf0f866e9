package com.ralsaro.ipanels;

import android.view.View;
import android.widget.ListView;

import com.solsanor.panel.LedPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: the LED panel stand-in on 127.0.0.1, then MainActivity as the
 * launcher starts it; prints what the screen shows and what the panel answers to Search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launch() throws Exception {
		LedPanel panel = new LedPanel("ARM V2.1", "AVR V1.3", 32, 192);
		panel.start(2015);
		try {
			MainActivity main = Ui.launch();
			View title = main.findViewById(R.id.tb_program);
			System.out.println("[" + Ui.text(title, R.id.tv_leftText) + "]  " + Ui.text(title, R.id.tv_title)
					+ "  [" + Ui.text(title, R.id.tv_rightText) + "]");
			ListView list = (ListView) main.findViewById(R.id.listview);
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println(Ui.text(list.getChildAt(i), R.id.tv_serialNumber) + ". "
						+ Ui.text(list.getChildAt(i), R.id.tv_content));
			}
			Ui.click(title, R.id.rl_left);
			Ui.click(main.findViewById(R.id.sb_search), R.id.rl_tool);
			Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			System.out.println(ShadowToast.getTextOfLatestToast());
		}
		finally {
			panel.stop();
		}
	}
}
