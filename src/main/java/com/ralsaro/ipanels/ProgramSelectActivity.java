/*
 * Loads the list of programs from a device over the shared TCP client, then lets the user pick one
 * to play or switch to automatic play. Loading runs as a chain: onCreate opens with a read request
 * for argument 0, and each reply carrying a program appends its numbered name and id and writes a
 * read for argument 1. A reply without a program closes the connection and shows the first name.
 * Each wait for a reply runs under a 3 second timer whose expiry closes the connection. aliasList
 * and idList are filled together, so an index into one matches the other.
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

import java.util.ArrayList;
import java.util.List;

public class ProgramSelectActivity extends Activity {//节目选择视图
	private TitleBar00 tb_programSelect;//标题栏
	private InputItem ii_programSelect;//节目选择
	
	/**
	 * Index into aliasList and idList of the last picked program; it is also the item preselected
	 * when the dialog opens.
	 */
	private int proSel=0;//节目选择
	private int sendCount=0;//发送计数
	private final int MAX_SEND_COUNT=5;//最大发送计数
	
	private List<String> aliasList=new ArrayList<String>();//节目别名列表
	private List<Integer> idList=new ArrayList<Integer>();//节目ID列表
	private ProgressDialog proDlg;//进度对话框对象
	
	/**
	 * Request written on OPEN_SUCCESS; each action sets it before calling Open.
	 */
	private byte sendBuf[];
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case TcpClient.OPEN_SUCCESS:
				TcpClient.GetInstance().Write(sendBuf);
				TcpClient.GetInstance().StartTimer(3000);
				sendCount=MAX_SEND_COUNT;
				break;
			case TcpClient.CONNECT_OVERTIME://连接超时
				proDlg.dismiss();
				T.showShort(ProgramSelectActivity.this.getApplicationContext(), Lan.connectOvertime[Lan.sel]);
				break;
			case TcpClient.WAIT_RESPONSE_OVERTIME://等待超时
				TcpClient.GetInstance().StopTimer();
				TcpClient.GetInstance().Close();
				proDlg.dismiss();
				T.showShort(ProgramSelectActivity.this.getApplicationContext(), Lan.waitOvertime[Lan.sel]);
				break;
			case TcpClient.READ_PROGRAM_NAME_ORDER:
				TcpClient.GetInstance().StopTimer();
				TcpClient.ProgramNameStruct pro=(TcpClient.ProgramNameStruct) msg.obj;
				if(pro.isHasProgram){
					// Names are numbered from one in arrival order, so the second program called X
					// becomes "2 X".
					aliasList.add((aliasList.size()+1)+" "+pro.name);
					idList.add(pro.id);
					// Follow-up reads use argument 1 rather than the 0 of the first read, and each
					// one restarts the 3 second timer, so the chain stops on an empty reply or a
					// timeout.
					TcpClient.GetInstance().Write(Protocol.GetInstance().ReadProgramName(1));
					TcpClient.GetInstance().StartTimer(3000);
				}
				else{
					TcpClient.GetInstance().StopTimer();
					TcpClient.GetInstance().Close();
					proDlg.dismiss();
					if(aliasList.size()>0){
						ii_programSelect.setContent(aliasList.get(0));
					}
					else{
						ii_programSelect.setContent("");
					}
					T.showShort(ProgramSelectActivity.this.getApplicationContext(), Lan.loadSuccess[Lan.sel]);
				}
				break;
			// Both a chosen program and the automatic mode are confirmed by this message.
			case TcpClient.SET_PLAY_ROM_ID:
				TcpClient.GetInstance().StopTimer();
				TcpClient.GetInstance().Close();
				proDlg.dismiss();
				T.showShort(ProgramSelectActivity.this.getApplicationContext(), Lan.programSelectSuccess[Lan.sel]);
				break;
			}
		}
	};
	
	public void initTitleBar(){
		tb_programSelect=(TitleBar00) this.findViewById(R.id.tb_programSelect);
		tb_programSelect.setTitle(Lan.programSelection[Lan.sel]);
		tb_programSelect.setLeftText(Lan.back[Lan.sel]);
		tb_programSelect.setRightText(Lan.auto[Lan.sel]);
		tb_programSelect.setOnTitleBar00ClickListener(new TitleBar00.OnTitleBar00ClickListener(){
			public void OnLeftClick(){
				ProgramSelectActivity.this.finish();
			}
			@Override
			public void OnRightClick() {
				// Automatic mode sends the pair 0 and 599 instead of one program id twice.
				sendBuf=Protocol.GetInstance().SetPlayRomID(0, 599);
				TcpClient.GetInstance().SetHandler(handler);//设置TCP客户端的消息句柄
				TcpClient.GetInstance().Open();
				proDlg.setMessage(Lan.programSelecting[Lan.sel]);
				proDlg.show();
			}
		});
	}
	
	public void initInputItem(){
		ii_programSelect=(InputItem) this.findViewById(R.id.ii_programSelect);
		ii_programSelect.setAlias(Lan.program[Lan.sel]);
		ii_programSelect.setContent("");
		ii_programSelect.setOnInputItemClickListener(new InputItem.OnInputItemListener(){
			@Override
			public void OnClick() {
				// The list stays empty until loading succeeds, so a click before then only shows a
				// notice.
				if(aliasList.size()>0){//有节目
					final String []proMatrix=new String[aliasList.size()];
					for(int i=0;i<aliasList.size();i++){
						proMatrix[i]=aliasList.get(i);
					}
					new AlertDialog.Builder(ProgramSelectActivity.this)
					.setTitle(Lan.pleaseSelectProgram[Lan.sel])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(proMatrix, proSel, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							proSel=which;
							ii_programSelect.setContent(proMatrix[proSel]);
							dialog.dismiss();
							// Sends the same id as both arguments, taken from idList at the picked
							// index.
							sendBuf=Protocol.GetInstance().SetPlayRomID(idList.get(proSel), idList.get(proSel));
							TcpClient.GetInstance().SetHandler(handler);//设置TCP客户端的消息句柄
							TcpClient.GetInstance().Open();
							proDlg.setMessage(Lan.programSelecting[Lan.sel]);
							proDlg.show();
						}})
					.show();
				}
				else{
					T.showShort(ProgramSelectActivity.this.getApplicationContext(), Lan.programEmpty[Lan.sel]);
				}
			}});
	}
	
	/**
	 * The message starts as the loading text; later actions overwrite it before showing the
	 * dialog.
	 */
	public void initProgress(){//初始化进度对话框
		proDlg=new ProgressDialog(this);
		proDlg.setTitle(Lan.pleaseWaitAMoment[Lan.sel]);
		proDlg.setMessage(Lan.programLoading[Lan.sel]);
		proDlg.setCancelable(false);
		proDlg.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不需要窗口标题栏
		this.setContentView(R.layout.activity_program_select);
		initTitleBar();
		initInputItem();
		initProgress();
		// Both lists are cleared so the read chain starts empty and the numbering starts at 1.
		aliasList.clear();
		idList.clear();
		sendBuf=Protocol.GetInstance().ReadProgramName(0);
		TcpClient.GetInstance().SetHandler(handler);//设置TCP客户端的消息句柄
		TcpClient.GetInstance().Open();
		proDlg.show();
	}

	// Queued replies are dropped, and the shared client lets this screen go.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TcpClient.GetInstance().ReleaseHandler(handler);
	}

}
