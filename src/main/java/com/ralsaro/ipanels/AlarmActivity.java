/*
 * Screen that sends countdown commands to a device over the shared TcpClient: a 24-hour time
 * picker supplies the update time, and four setting bars issue update, start, pause and reset.
 * Each click stores the encoded command in sendBuf, shows a progress dialog, points the client at
 * this screen's handler and opens the connection. Once the connection opens, the handler writes
 * sendBuf and arms a five-second reply timer. The matching reply, a response timeout or a connect
 * failure then dismisses the dialog and shows a toast.
 */
package com.ralsaro.ipanels;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.TimePicker;

import com.solsanor.common.Lan;
import com.solsanor.common.Protocol;
import com.solsanor.common.T;
import com.solsanor.common.TcpClient;
import com.solsanor.ui.SettingBar00;
import com.solsanor.ui.SettingBar00.OnSettingBar00ClickListener;
import com.solsanor.ui.TitleBar00;
import com.solsanor.ui.TitleBar00.OnTitleBar00ClickListener;

public class AlarmActivity extends Activity {
	
	private TitleBar00 tb_alarmSettings;
	private SettingBar00 sb_update;
	private SettingBar00 sb_start;
	private SettingBar00 sb_pause;
	private SettingBar00 sb_reset;
	private TimePicker tp_alarm;
	private ProgressDialog proDlg;
	/**
	 * Encoded command waiting for a connection; each click handler sets it before Open so that the
	 * OPEN_SUCCESS branch writes the right bytes.
	 */
	private byte[] sendBuf = null;
	
	public void initTitleBar(){
		tb_alarmSettings = (TitleBar00)findViewById(R.id.tb_alarmSettings);
		tb_alarmSettings.setOnTitleBar00ClickListener(new OnTitleBar00ClickListener() {
			
			@Override
			public void OnRightClick() {
			}
			
			@Override
			public void OnLeftClick() {
				finish();
			}
		});
	}
	
	public void initSettingBar(){
		sb_update = (SettingBar00)findViewById(R.id.sb_update);
		sb_update.setOnSettingBar00ClickListener(new OnSettingBar00ClickListener() {
			
			@Override
			public void OnClick() {
				proDlg.setMessage(Lan.updating[Lan.sel]);
				proDlg.show();
				// Because initTimePicker turns on 24-hour view, getCurrentHour returns 0 to 23, so
				// 6:30 PM is passed as hour 18, minute 30.
				sendBuf = Protocol.GetInstance().UpdateCountdown(tp_alarm.getCurrentHour(), tp_alarm.getCurrentMinute(), 0);
				// The handler is set before Open so that connection events for this request are
				// routed to this screen.
				TcpClient.GetInstance().SetHandler(handler);
				TcpClient.GetInstance().Open();
			}
		});
		sb_start = (SettingBar00)findViewById(R.id.sb_start);
		sb_start.setOnSettingBar00ClickListener(new OnSettingBar00ClickListener() {
			
			@Override
			public void OnClick() {
				proDlg.setMessage(Lan.starting[Lan.sel]);
				proDlg.show();
				sendBuf = Protocol.GetInstance().StartCountdown();
				TcpClient.GetInstance().SetHandler(handler);
				TcpClient.GetInstance().Open();
			}
		});
		sb_pause = (SettingBar00)findViewById(R.id.sb_pause);
		sb_pause.setOnSettingBar00ClickListener(new OnSettingBar00ClickListener() {
			
			@Override
			public void OnClick() {
				proDlg.setMessage(Lan.pausing[Lan.sel]);
				proDlg.show();
				sendBuf = Protocol.GetInstance().PauseCountdown();
				TcpClient.GetInstance().SetHandler(handler);
				TcpClient.GetInstance().Open();
			}
		});
		sb_reset = (SettingBar00)findViewById(R.id.sb_reset);
		sb_reset.setOnSettingBar00ClickListener(new OnSettingBar00ClickListener() {
			
			@Override
			public void OnClick() {
				proDlg.setMessage(Lan.resetting[Lan.sel]);
				proDlg.show();
				sendBuf = Protocol.GetInstance().ResetCountdown();
				TcpClient.GetInstance().SetHandler(handler);
				TcpClient.GetInstance().Open();
			}
		});
	}

	public void initTimePicker(){
		tp_alarm = (TimePicker)findViewById(R.id.tp_alarm);
		tp_alarm.setIs24HourView(true);
	}
	
	public void initProgress(){
		proDlg = new ProgressDialog(this);
		// Not cancelable, so only the handler's reply, timeout or connect-failure branches dismiss
		// it.
		proDlg.setCancelable(false);
		proDlg.dismiss();
	}
	
	/**
	 * Uses every widget the init methods create, so onCreate must call it last; Lan.sel picks the
	 * language column of each string table.
	 */
	public void updateLanguage(){
		tb_alarmSettings.setTitle(Lan.alarmSettings[Lan.sel]);
		tb_alarmSettings.setLeftText(Lan.back[Lan.sel]);
		sb_update.setLeftText(Lan.update[Lan.sel]);
		sb_start.setLeftText(Lan.start[Lan.sel]);
		sb_pause.setLeftText(Lan.pause[Lan.sel]);
		sb_reset.setLeftText(Lan.reset[Lan.sel]);
		proDlg.setTitle(Lan.pleaseWaitAMoment[Lan.sel]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm);
		initTitleBar();
		initSettingBar();
		initTimePicker();
		initProgress();
		updateLanguage();
	}
	
	/**
	 * Handles each client event: OPEN_SUCCESS sends the pending command, and every reply or
	 * response-timeout case stops the timer, closes the connection and dismisses the dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {  
	        switch (msg.what){  
			        case TcpClient.WAIT_RESPONSE_OVERTIME:  
			            TcpClient.GetInstance().StopTimer();
			            TcpClient.GetInstance().Close();
			            proDlg.dismiss();
						T.showShort(getApplicationContext(), Lan.waitOvertime[Lan.sel]);
			            break;   
			        case TcpClient.CONNECT_OVERTIME:
			        	proDlg.dismiss();
			        	T.showShort(getApplicationContext(), Lan.connectOvertime[Lan.sel]);
			        	break;
			        case TcpClient.OPEN_SUCCESS:
			            TcpClient.GetInstance().Write(sendBuf);
			            // Arms a 5000 ms wait; if no reply arrives, the client reports
			            // WAIT_RESPONSE_OVERTIME, handled above, and the command is not resent.
			            TcpClient.GetInstance().StartTimer(5000);
			            break; 
			        // Each reply type has its own case so that the toast names the command that
			        // succeeded.
			        case TcpClient.UPDATE_COUNTDOWN_ORDER:
			        	Log.e("11","00");
			        	TcpClient.GetInstance().StopTimer();
			        	TcpClient.GetInstance().Close();
			        	proDlg.dismiss();
						T.showShort(getApplicationContext(), Lan.updateSuccess[Lan.sel]);
			        	break;
			        case TcpClient.START_COUNTDOWN_ORDER:
			        	Log.e("11","11");
			        	TcpClient.GetInstance().StopTimer();
			        	TcpClient.GetInstance().Close();
			        	proDlg.dismiss();
						T.showShort(getApplicationContext(), Lan.startSuccess[Lan.sel]);
			        	break;
			        case TcpClient.PAUSE_COUNTDOWN_ORDER:
			        	Log.e("11","22");
			        	TcpClient.GetInstance().StopTimer();
			        	TcpClient.GetInstance().Close();
			        	proDlg.dismiss();
						T.showShort(getApplicationContext(), Lan.pauseSuccess[Lan.sel]);
			        	break;
			        case TcpClient.RESET_COUNTDOWN_ORDER:
			        	Log.e("11","33");
			        	TcpClient.GetInstance().StopTimer();
			        	TcpClient.GetInstance().Close();
			        	proDlg.dismiss();
						T.showShort(getApplicationContext(), Lan.resetSuccess[Lan.sel]);
			        	break;
			        // Other event codes, including NONE, are ignored here.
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
