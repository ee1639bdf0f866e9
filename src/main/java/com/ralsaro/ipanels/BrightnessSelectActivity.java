/*
 * Screen that sets a device's brightness through the shared TcpClient: one picker chooses the mode
 * and a second chooses the level. Choosing mode 1 sends SetLight at once with level 0 and hides
 * the level picker; any other mode shows it, and picking a level sends SetLight with the current
 * mode and level. The handler writes the stored command when the connection opens and resends it
 * on each response timeout until MAX_SEND_COUNT sends have gone out. It closes the connection when
 * the SET_LIGHT_ORDER reply arrives.
 */
package com.ralsaro.ipanels;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.solsanor.common.Lan;
import com.solsanor.common.Protocol;
import com.solsanor.common.T;
import com.solsanor.common.TcpClient;
import com.solsanor.ui.InputItem;
import com.solsanor.ui.InputItem.OnInputItemListener;
import com.solsanor.ui.TitleBar00;
import com.solsanor.ui.TitleBar00.OnTitleBar00ClickListener;

public class BrightnessSelectActivity extends Activity {

	private TitleBar00 tb_brightnessSelect;
	private InputItem ii_mode;
	private InputItem ii_level;
	/**
	 * Indices into the Lan.modeMatrix and Lan.levelMatrix rows; both start at the first entry.
	 */
	private int modeSel = 0;
	private int levelSel = 0;
	private ProgressDialog proDlg;
	/**
	 * Send attempts left, reset to MAX_SEND_COUNT on each successful open and decremented on each
	 * timeout.
	 */
	private int sendCount = 0;
	/**
	 * Command bytes written on open and on each resend; assigned before Open is called.
	 */
	private byte[] sendBuf;
	private final int MAX_SEND_COUNT = 5;
	
	public void initTitleBar(){
		tb_brightnessSelect = (TitleBar00)findViewById(R.id.tb_brightnessSelect);
		tb_brightnessSelect.setTitle(Lan.brightnessSelection[Lan.sel]);
		tb_brightnessSelect.setLeftText(Lan.back[Lan.sel]);
		tb_brightnessSelect.setOnTitleBar00ClickListener(new OnTitleBar00ClickListener() {
			
			@Override
			public void OnRightClick() {
			}
			
			@Override
			public void OnLeftClick() {
				BrightnessSelectActivity.this.finish();
			}
		});
	}
	
	public void initInputItem(){
		ii_mode = (InputItem)findViewById(R.id.ii_mode);
		ii_mode.setAlias(Lan.mode[Lan.sel]);
		ii_mode.setContent(Lan.modeMatrix[Lan.sel][modeSel]);
		ii_mode.setOnInputItemClickListener(new OnInputItemListener() {
			
			@Override
			public void OnClick() {
				new AlertDialog.Builder(BrightnessSelectActivity.this)
				.setTitle(Lan.pleaseSelectBrightnessMode[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(Lan.modeMatrix[Lan.sel], modeSel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						modeSel = which;
						ii_mode.setContent(Lan.modeMatrix[Lan.sel][modeSel]);
						// Mode 1 is sent at once with level 0 and the level picker is hidden;
						// other modes send nothing until a level is chosen.
						if(modeSel == 1){
							proDlg.setMessage(Lan.brightnessSelecting[Lan.sel]);
							proDlg.show();
							TcpClient.GetInstance().SetHandler(handler);
							sendBuf = Protocol.GetInstance().SetLight(modeSel,0);
							TcpClient.GetInstance().Open();
							ii_level.setVisibility(View.INVISIBLE);
						}
						else{
							ii_level.setVisibility(View.VISIBLE);
						}
					}
				})
				.show();
				
			}
		});
		ii_level = (InputItem)findViewById(R.id.ii_level);
		ii_level.setAlias(Lan.level[Lan.sel]);
		ii_level.setContent(Lan.levelMatrix[Lan.sel][levelSel]);
		ii_level.setOnInputItemClickListener(new OnInputItemListener() {
			
			@Override
			public void OnClick() {
				new AlertDialog.Builder(BrightnessSelectActivity.this)
				.setTitle(Lan.pleaseSelectBrightnessLevel[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(Lan.levelMatrix[Lan.sel], levelSel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						levelSel = which;
						// The dialog keeps the last message set, which both initProgress and the
						// mode-1 branch set to the brightness text.
						proDlg.show();
						ii_level.setContent(Lan.levelMatrix[Lan.sel][levelSel]);
						TcpClient.GetInstance().SetHandler(handler);
						// modeSel here is whichever non-1 mode was last picked, or 0 if the mode
						// was never changed.
						sendBuf = Protocol.GetInstance().SetLight(modeSel,levelSel);
						TcpClient.GetInstance().Open();
					}
				})
				.show();
				
			}
		});
	}
	
	public void initProgress(){
		proDlg = new ProgressDialog(this);
		proDlg.setTitle(Lan.pleaseWaitAMoment[Lan.sel]);
		proDlg.setMessage(Lan.brightnessSelecting[Lan.sel]);
		proDlg.setCancelable(false);
		proDlg.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brightness_select);
		initTitleBar();
		initInputItem();
		initProgress();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {  
	        switch (msg.what){  
	        		// NONE falls through and is handled exactly like WAIT_RESPONSE_OVERTIME.
	        		case TcpClient.NONE: 
			        case TcpClient.WAIT_RESPONSE_OVERTIME:
			        	// resend until the retry budget runs out
			        	sendCount--; 
			        	// Trace: OPEN_SUCCESS sets 5 and sends once; later timeouts leave 4, 3, 2
			        	// and 1 and resend each time, so the fifth timeout reaches 0 and gives up
			        	// after five sends in all.
			        	if(sendCount<=0){
				            TcpClient.GetInstance().StopTimer();
				            TcpClient.GetInstance().Close();
				            proDlg.dismiss();
							T.showShort(getApplicationContext(), Lan.waitOvertime[Lan.sel]);
				            // This break leaves the switch and skips the resend below.
				            break;
			        	}
			            TcpClient.GetInstance().Write(sendBuf);
			            // Resends wait 3000 ms, shorter than the 5000 ms after the first send.
			            TcpClient.GetInstance().StartTimer(3000);
			            break;   
			        // A connect failure only dismisses the dialog and shows a toast; no resend is
			        // tried.
			        case TcpClient.CONNECT_OVERTIME:
			        	proDlg.dismiss();
			        	T.showShort(getApplicationContext(), Lan.connectOvertime[Lan.sel]);
			        	break;
			        case TcpClient.OPEN_SUCCESS:
			        	sendCount = MAX_SEND_COUNT;
			            TcpClient.GetInstance().Write(sendBuf);
			            TcpClient.GetInstance().StartTimer(5000);
			            break; 
			        case TcpClient.SET_LIGHT_ORDER:
			        	TcpClient.GetInstance().StopTimer();
			        	TcpClient.GetInstance().Close();
			        	proDlg.dismiss();
						T.showShort(getApplicationContext(), Lan.brightnessSelectSuccess[Lan.sel]);
			        	break;
			        default:  
			            break;  
	         }    
	    }      
	}; 	

	// Queued replies are dropped, and the shared client lets this screen go.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TcpClient.GetInstance().ReleaseHandler(handler);
	}

}
