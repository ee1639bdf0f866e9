/*
 * Shows and sets a device's power state over the shared TCP client, with further rows showing the
 * weekdays and on/off times held in fields. Each exchange builds sendBuf, registers handler with
 * the client and opens it. On OPEN_SUCCESS the handler writes sendBuf and starts a 5 second timer.
 * A power reply or a timeout then stops the timer, closes the connection and hides the progress
 * dialog. onCreate sends one request at once with 0 as first argument, and picking a status in the
 * dialog sends another with the status plus one.
 */
package com.ralsaro.ipanels;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.solsanor.common.Lan;
import com.solsanor.common.Protocol;
import com.solsanor.common.T;
import com.solsanor.common.TcpClient;
import com.solsanor.ui.InputItem;
import com.solsanor.ui.TitleBar00;

public class PowerActivity extends Activity {//电源设置式图
	private TitleBar00 tb_power;//标题栏
	private InputItem ii_status,ii_timing,ii_open,ii_close;
	
	/**
	 * Index into the current language's power status list; the handler clamps reply values above 1
	 * down to 1.
	 */
	private int statusSel=0;//电源状态选择
	private int openHour=8,openMinute=30;//开启的时间
	private int closeHour=18,closeMinute=0;//关闭的时间
	/**
	 * Index 0 to 6 maps to the day numbers 1 to 7 shown by getWeekdayContent.
	 */
	private boolean weekSel[]={true,true,true,true,true,true,true};//周期的选择标志

	private ProgressDialog proDlg;//进度对话框对象
	
	/**
	 * Request built before Open and written only once the connection reports success, so it must
	 * be set before calling Open.
	 */
	private byte sendBuf[];
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			// The request goes out only after the connect succeeds; the 5000 ms timer turns a
			// missing reply into WAIT_RESPONSE_OVERTIME.
			case TcpClient.OPEN_SUCCESS://发送
				TcpClient.GetInstance().Write(sendBuf);
				TcpClient.GetInstance().StartTimer(5000);
				break;
			case TcpClient.CONNECT_OVERTIME://连接超时
				proDlg.dismiss();
				T.showShort(PowerActivity.this.getApplicationContext(), Lan.connectOvertime[Lan.sel]);
				break;
			case TcpClient.WAIT_RESPONSE_OVERTIME://等待超时
				TcpClient.GetInstance().StopTimer();
				TcpClient.GetInstance().Close();
				proDlg.dismiss();
				T.showShort(PowerActivity.this.getApplicationContext(), Lan.waitOvertime[Lan.sel]);
				break;
			case TcpClient.SET_POWER_ORDER://作为接收
				TcpClient.GetInstance().StopTimer();
				TcpClient.GetInstance().Close();
				proDlg.dismiss();
				// The reply value arrives in arg1; a value above 1, such as 3, is shown as index 1
				// so the status list lookup stays in range.
				statusSel=msg.arg1;
				if(statusSel>1){
					statusSel=1;
				}
				ii_status.setContent(Lan.powerStatusMatrix[Lan.sel][statusSel]);
				T.showShort(PowerActivity.this.getApplicationContext(), Lan.powerStatusUpdateSuccess[Lan.sel]);
				break;
			}
		}
	};

	public void initTitleBar(){//初始化标题栏
		tb_power= (TitleBar00) this.findViewById(R.id.tb_power);
		tb_power.setOnTitleBar00ClickListener(new TitleBar00.OnTitleBar00ClickListener(){
			@Override
			public void OnLeftClick() {//返回
				PowerActivity.this.finish();
			}
			@Override
			public void OnRightClick() {
			}
		});
	}
	public void initInputItem(){//初始化输入条目
		ii_status=(InputItem) this.findViewById(R.id.ii_status);//电源状态
		ii_status.setOnInputItemClickListener(new InputItem.OnInputItemListener(){
			@Override
			public void OnClick() {
				new AlertDialog.Builder(PowerActivity.this)
				.setTitle(Lan.pleaseSelectPowerStatus[Lan.sel])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(Lan.powerStatusMatrix[Lan.sel], statusSel,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int which){
						statusSel=which;
						ii_status.setContent(Lan.powerStatusMatrix[Lan.sel][statusSel]);
						dialog.dismiss();
						proDlg.setMessage(Lan.powerStatusSetting[Lan.sel]);
						proDlg.show();
						// Choice 0 is sent as 1 and choice 1 as 2; the row already shows the new
						// status before the device answers.
						sendBuf=Protocol.GetInstance().SetPower(statusSel+1,0, 0, 0, 0, 0);
						TcpClient.GetInstance().SetHandler(handler);
						TcpClient.GetInstance().Open();
					}
				})
				.show();
			}
		});
		ii_timing=(InputItem) this.findViewById(R.id.ii_time);//定时
		ii_timing.setOnInputItemClickListener(new InputItem.OnInputItemListener(){
			@Override
			public void OnClick() {
			}
		});
		ii_open=(InputItem) this.findViewById(R.id.ii_open);//开启
		ii_open.setOnInputItemClickListener(new InputItem.OnInputItemListener(){
			@Override
			public void OnClick() {
			}
		});
		ii_close=(InputItem) this.findViewById(R.id.ii_close);//关闭
		ii_close.setOnInputItemClickListener(new InputItem.OnInputItemListener(){
			@Override
			public void OnClick() {
			}
		});
	}
	/**
	 * Must run before updateLanguage, which sets this dialog's title; it is not cancelable, so the
	 * user waits for a reply or a timeout.
	 */
	public void initProgress(){//初始化进度对话框
		proDlg=new ProgressDialog(this);
		proDlg.setCancelable(false);
		proDlg.dismiss();
	}
	
	/**
	 * Joins the 1-based numbers of selected days with commas, so all seven selected gives
	 * "1,2,3,4,5,6,7"; the substring drops the trailing comma, so at least one day must be
	 * selected.
	 */
	public String getWeekdayContent(){//得到星期条目内容
		String str="";
		for(int i=0;i<7;i++){
			if(weekSel[i]){//星期选中
				str+=Integer.toString(i+1);
				str+=",";
			}
		}
		return str.substring(0, str.length()-1);
	}
	
	/**
	 * Pads both parts to two digits, so 8 and 30 give "08:30".
	 */
	public String getTime(int hour,int minute){//将时分转化为时间字符串
		return String.format("%02d:%02d", hour,minute);
	}
	
	/**
	 * Reapplies every label in the current language and refreshes row contents from statusSel,
	 * weekSel and the time fields.
	 */
	public void updateLanguage(){//根据语言设置刷新界面
		tb_power.setTitle(Lan.powerSettings[Lan.sel]);
		tb_power.setLeftText(Lan.back[Lan.sel]);
		tb_power.setRightText(Lan.timing[Lan.sel]);
		ii_status.setAlias(Lan.powerStatus[Lan.sel]);
		ii_status.setContent(Lan.powerStatusMatrix[Lan.sel][statusSel]);
		ii_timing.setAlias(Lan.timing[Lan.sel]);
		ii_timing.setContent(getWeekdayContent());
		ii_open.setAlias(Lan.open[Lan.sel]);
		ii_open.setContent(getTime(openHour, openMinute));
		ii_close.setAlias(Lan.close[Lan.sel]);
		ii_close.setContent(getTime(closeHour, closeMinute));
		proDlg.setTitle(Lan.pleaseWaitAMoment[Lan.sel]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不需要窗口标题栏
		this.setContentView(R.layout.activity_power);
		initTitleBar();
		initInputItem();
		initProgress();
		updateLanguage();
		
		proDlg.setMessage(Lan.powerStatusSetting[Lan.sel]);
		proDlg.show();
		// The first request uses 0 as first argument, unlike the 1 or 2 sent for a user choice;
		// its answer sets the status row through SET_POWER_ORDER.
		sendBuf=Protocol.GetInstance().SetPower(0, 0, 0, 0, 0, 0);
		TcpClient.GetInstance().SetHandler(handler);//设置TCP客户端的消息句柄
		TcpClient.GetInstance().Open();
	}

	// Queued replies are dropped, and the shared client lets this screen go.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TcpClient.GetInstance().ReleaseHandler(handler);
	}

}
