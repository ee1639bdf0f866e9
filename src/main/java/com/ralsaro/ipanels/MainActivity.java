/*
 * Keeps the user's list of display programs and sends them to a panel over the shared TcpClient.
 * The list is read from a SQLite table at start and written back when the screen pauses or on
 * confirmed exit. New and changed programs come back from editor screens started for a result, and
 * are appended or replaced by serial number. A side menu offers tools: the screen search and time
 * tools run their own TCP exchange, and the others open other screens. Sending builds a queue of
 * protocol byte arrays that the main-thread handler writes one at a time, advancing on each reply
 * and retrying on timeouts. The language index Lan.sel, kept in SharedPreferences, picks every
 * label.
 */
package com.ralsaro.ipanels;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solsanor.common.GifImageDecoder;
import com.solsanor.common.Lan;
import com.solsanor.common.Protocol;
import com.solsanor.common.T;
import com.solsanor.common.TcpClient;
import com.solsanor.ui.Program;
import com.solsanor.ui.SettingBar00;
import com.solsanor.ui.TitleBar00;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private TitleBar00 tb_program;
	private ProgramAdapter proAdapter;
	private ListView listview;
	private SlidingMenu menu;
	private TitleBar00 tb_tool;
	private SettingBar00 sb_search;
	private SettingBar00 sb_checktime;
	private SettingBar00 sb_program;
	private SettingBar00 sb_brightness;
	private SettingBar00 sb_power;
	private SettingBar00 sb_alarm;
	private SettingBar00 sb_variable;
	private SettingBar00 sb_languageSettings;	
	private SettingBar00 sb_version;
	private ProgressDialog proDlg;
	private ProgressDialog sendProDlg;
	private TextView tv_allSelection;
	private TextView tv_sendProgram;
	/**
	 * Programs in list order. Adding and deleting keep each program's serial number equal to its
	 * index, and onActivityResult relies on that to replace an edited entry in place.
	 */
	private List<Program> proList = new ArrayList<Program>();
	/**
	 * Packets still waiting to go out. The handler removes the head each time the previous packet
	 * is acknowledged.
	 */
	private List<byte[]> sendList = new ArrayList<byte[]>();
	/**
	 * When true, the next tap on select-all clears every check; each tap flips it.
	 */
	private boolean allSelection = true;
	/**
	 * Packet currently in flight. It is set before Open so that OPEN_SUCCESS can write it, and it
	 * is written again on each retry.
	 */
	private byte[] sendBuf = null;
	private Abin6DatabaseHelper dbHelper;
	/**
	 * Retries left for sendBuf. It is reset to MAX_SEND_COUNT after every fresh write and counted
	 * down on each timeout.
	 */
	private int sendCount = 0;
	/**
	 * Trace: the count is reset to 5 after the first write, and timeouts bring it to 4, 3, 2 and
	 * 1, writing again each time. The fifth timeout reaches 0 and gives up, so one packet goes out
	 * at most five times, with 3000 ms waits.
	 */
	private final int MAX_SEND_COUNT = 5;
	/**
	 * Request code shared by all four editor screens. onActivityResult handles add and edit
	 * results the same way.
	 */
	public static final int EDIT_PROGRAM = 0;

	// 初始化sliding menu
	private void initSlidingMenu() {
		// The menu layout set below holds the tool views, so onCreate must run this before
		// initSettingBar looks them up.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);// 设置滑动方向
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 设置触发方式
		menu.setBehindOffsetRes(R.dimen.slidingmenu_behind_offset_res);// 设置边界的偏移值
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.activity_tool);
		// 设置开启监听器
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});
		// 设置关闭监听器
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});
		menu.showMenu(true); // 设置首先显示menu
		menu.toggle();// 设置初始状态menu为隐藏
	}
	
	// 初始化Sliding Menu中的SettingBar00
	private void initSettingBar() {
		// 初始化Sliding Menu中的Title Bar 小工具
		tb_tool = (TitleBar00)findViewById(R.id.tb_tool);
		
		// 初始化小工具（搜索屏幕）
		sb_search = (SettingBar00)findViewById(R.id.sb_search);
		// The handler is attached again before every Open, so the version reply reaches this
		// screen.
		sb_search.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				// proDlg cannot be cancelled by the user. Only the handler's outcomes (reply,
				// connect timeout or retries used up) dismiss it.
				proDlg.setMessage(Lan.searchingScreen[Lan.sel]);
				proDlg.show();
				sendBuf = Protocol.GetInstance().RequestVersion();
				TcpClient.GetInstance().SetHandler(handler);
				TcpClient.GetInstance().Open();
			}			
		});
		
		// 初始化小工具（校时）
		sb_checktime = (SettingBar00)findViewById(R.id.sb_checktime);
		sb_checktime.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				proDlg.setMessage(Lan.checkingTime[Lan.sel]);
				proDlg.show();
				Time dt = new Time();
				dt.setToNow();//得到当前时间
				// Time.month counts from 0, so it is sent plus one. The year is sent as an offset
				// from 2000.
				sendBuf = Protocol.GetInstance().SetTime(dt.year - 2000, dt.month + 1, dt.monthDay,  
						dt.hour, dt.minute, dt.second, dt.weekDay);
				TcpClient.GetInstance().SetHandler(handler);
				TcpClient.GetInstance().Open();
			}			
		});

		// 初始化小工具（节目选择）
		sb_program = (SettingBar00)findViewById(R.id.sb_program);
		// This tool and the four after it only open another screen with startActivity; nothing
		// comes back to this activity.
		sb_program.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				Intent intent = new Intent(MainActivity.this, ProgramSelectActivity.class);
				startActivity(intent);
			}			
		});
		
		// 初始化小工具（亮度选择）
		sb_brightness = (SettingBar00)findViewById(R.id.sb_brightness);
		sb_brightness.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				Intent intent = new Intent(MainActivity.this, BrightnessSelectActivity.class);
				startActivity(intent);
			}			
		});
		
		// 初始化小工具（电源设定）
		sb_power = (SettingBar00)findViewById(R.id.sb_power);
		sb_power.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				Intent intent = new Intent(MainActivity.this, PowerActivity.class);
				startActivity(intent);
			}			
		});
		
		// 初始化小工具（闹钟设定）
		sb_alarm = (SettingBar00)findViewById(R.id.sb_alarm);
		sb_alarm.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
				startActivity(intent);
			}			
		});
		
		// 初始化小工具（变数设置）
		sb_variable = (SettingBar00)findViewById(R.id.sb_variable);
		sb_variable.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				Intent intent = new Intent(MainActivity.this, VariableActivity.class);
				startActivity(intent);
			}			
		});

		// 初始化小工具（语言设定）
		sb_languageSettings = (SettingBar00)findViewById(R.id.sb_languageSettings);
		sb_languageSettings.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				// The order here must match the Lan arrays, because the chosen position becomes
				// Lan.sel, which indexes every one of them.
				String[] languageMatrix = {"English","简体中文", "Deutsch", "한국어"};
				new AlertDialog.Builder(MainActivity.this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(languageMatrix, Lan.sel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The new choice is saved at once, then labels are reset and the list rows
						// are rebound in the new language.
						Lan.sel = which;
						saveLocalVariable();
						updateLanguage();
						proAdapter.notifyDataSetChanged();
					}
				}).show();
			}			
		});
		
		// 初始化小工具（版本号）
		sb_version = (SettingBar00)findViewById(R.id.sb_version);
		sb_version.setOnSettingBar00ClickListener(new SettingBar00.OnSettingBar00ClickListener() {
			@Override
			public void OnClick() {
				// The version name comes from the package manager. A lookup failure is only
				// printed.
				PackageManager pm = getPackageManager();   
				PackageInfo pi;   
				try {   
				     pi = pm.getPackageInfo(getPackageName(), 0);   
				     T.showShort(getApplicationContext(), "V" + pi.versionName);
				} 
				catch (PackageManager.NameNotFoundException e) {   
				     e.printStackTrace();   
				}   
			}			
		});
	}
	
	// 初始化数据库
	public void initAbin6Db() {
		// This fills proList before initListView hands the same list to the adapter.
		dbHelper = new Abin6DatabaseHelper(getApplicationContext(), "program.db", null, 1);
		loadAbin6Db();
	}
	
	// 从SharedPreferences读取语言设置
	public void loadLocalVariable() {
		SharedPreferences pref = getSharedPreferences("program", MODE_PRIVATE);
	    // With no saved choice, index 0 is used, the first entry in the language dialog.
	    Lan.sel = pref.getInt("language", 0);
	}
	
	public void saveLocalVariable() {
		SharedPreferences.Editor editor = getSharedPreferences("program", MODE_PRIVATE).edit();
		editor.putInt("language", Lan.sel);
		// commit writes synchronously, so the choice is stored before the labels change.
		editor.commit();
	}
	
	// 加载数据库
	public void loadAbin6Db() {
		// Rows are appended to proList in query order without clearing it first, so this runs
		// once, from onCreate.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
	    Cursor cursor = db.query("program", null, null, null, null, null, null);// 加载数据
	    if (cursor.moveToFirst()) {
	        do {
	        	Program pro = new Program();
	        	int type = cursor.getInt(cursor.getColumnIndex("type"));
	        	pro.setSerialNumber(cursor.getInt(cursor.getColumnIndex("serialNumber")));
	        	pro.setType(type);
	        	pro.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
	        	pro.setContent(cursor.getString(cursor.getColumnIndex("content")));
	        	pro.setCheck(cursor.getInt(cursor.getColumnIndex("isCheck")));
	        	// The columns read depend on type. Type 0 reads all six style columns, type 2
	        	// reads action, speed and stay, and type 3 reads only stay. Type 1 reads only the
	        	// common columns.
	        	if(type == 0) {
		        	pro.setAction(cursor.getInt(cursor.getColumnIndex("action")));
		        	pro.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
		        	pro.setStay(cursor.getInt(cursor.getColumnIndex("stay")));
		        	pro.setColor(cursor.getInt(cursor.getColumnIndex("color")));
		        	pro.setEngFont(cursor.getInt(cursor.getColumnIndex("engFont")));
		        	pro.setChiFont(cursor.getInt(cursor.getColumnIndex("chiFont")));
	        	}
	        	else if(type == 2) {
		        	pro.setAction(cursor.getInt(cursor.getColumnIndex("action")));
		        	pro.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
		        	pro.setStay(cursor.getInt(cursor.getColumnIndex("stay")));
		        	
	        	}
	        	else if(type == 3) {
	        		pro.setStay(cursor.getInt(cursor.getColumnIndex("stay")));
	        	}
	        	proList.add(pro);
	        } while (cursor.moveToNext());
	    }
	    cursor.close();		
	}
	
	// 保存数据
	public void saveAbin6Db() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Every row with a serial number of 0 or more is deleted, and then the whole list is
		// inserted again, so the table mirrors proList.
		db.delete("program", "serialNumber >= ?", new String[] { "0" });		
		for(int i = 0; i < proList.size(); i++) {
			ContentValues values = new ContentValues();
			Program pro = proList.get(i);
			int type = pro.getType();
			values.put("serialNumber", pro.getSerialNumber());
			values.put("type", type);
			values.put("isCheck", pro.getCheck());
			values.put("alias", pro.getAlias());
			values.put("content", pro.getContent());
			// The columns written per type match the ones loadAbin6Db reads back. Type 1 stores
			// only the common columns.
			if(type == 0) {
				values.put("action", pro.getAction());
				values.put("speed", pro.getSpeed());
				values.put("stay", pro.getStay());
				values.put("color", pro.getColor());
				values.put("engFont", pro.getEngFont());
				values.put("chiFont", pro.getChiFont());
			}
			else if(type == 1) {
				
			}
			else if(type == 2) {
				values.put("action", pro.getAction());
				values.put("speed", pro.getSpeed());
				values.put("stay", pro.getStay());				
			}
			else if(type == 3) {
				values.put("stay", pro.getStay());
			}
			// One row per program, inserted in list order.
			db.insert("program", null, values);
		}
	}
	
	// 初始化标题栏
	private void initTitleBar() {
		tb_program = (TitleBar00)findViewById(R.id.tb_program);
		tb_program.setOnTitleBar00ClickListener(new TitleBar00.OnTitleBar00ClickListener() {

			@Override
			public void OnLeftClick() {
				// The left title button opens or closes the tool menu.
				menu.toggle();
			}

			@Override
			public void OnRightClick() {
				// Entries 0 to 3 of the add dialog make types 0 to 3 and open the matching editor.
				// Nothing joins the list until the editor returns result 1.
				new AlertDialog.Builder(MainActivity.this)				
				.setSingleChoiceItems(Lan.addMatrix[Lan.sel], 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(which == 0) {
							Program pro = new Program();
							// The serial number equals the current size, so onActivityResult
							// appends the program. With three programs, the new one gets serial 3
							// and an alias ending in 4.
							pro.setSerialNumber(proList.size());
							pro.setType(0);
							pro.setCheck(1);
							pro.setAlias(Lan.program[Lan.sel] + Integer.toString(proList.size() + 1));
							pro.setAction(1);
							pro.setSpeed(0);
							pro.setStay(0);
							pro.setChiFont(1);
							// EngFont indexes fontTypeMatrix in initBottom, which has 12 entries
							// (0 to 11).
							pro.setEngFont(4);
							pro.setColor(0);
							pro.setContent(Lan.welcome[Lan.sel]);
							Intent intent = new Intent(MainActivity.this, TextEditActivity.class);
							intent.putExtra("program", pro);
							startActivityForResult(intent, EDIT_PROGRAM);
						}
						else if(which == 1) {
							Program pro = new Program();
							Log.e("hwb", "add program image-text");
							pro.setSerialNumber(proList.size());
							pro.setType(1);
							pro.setCheck(1);
							pro.setAlias(Lan.program[Lan.sel] + Integer.toString(proList.size() + 1));
							pro.setAction(1);
							pro.setSpeed(0);
							pro.setStay(0);
							Intent intent = new Intent(MainActivity.this, ImageTextEditActivity.class);
							intent.putExtra("program", pro);
							startActivityForResult(intent, EDIT_PROGRAM);
						}
						else if(which == 2) {
							Program pro = new Program();
							pro.setSerialNumber(proList.size());
							pro.setType(2);
							pro.setCheck(1);
							pro.setAlias(Lan.program[Lan.sel] + Integer.toString(proList.size() + 1));
							pro.setContent("");
							pro.setAction(1);
							pro.setSpeed(0);
							pro.setStay(0);
							Intent intent = new Intent(MainActivity.this, ImageEditActivity.class);
							intent.putExtra("program", pro);
							startActivityForResult(intent, EDIT_PROGRAM);
						}
						else if(which == 3) {
							Program pro = new Program();
							pro.setSerialNumber(proList.size());
							pro.setType(3);
							pro.setCheck(1);
							pro.setAlias(Lan.program[Lan.sel] + Integer.toString(proList.size() + 1));
							pro.setStay(49);
							pro.setContent("");
							Intent intent = new Intent(MainActivity.this, AnimationEditActivity.class);
							intent.putExtra("program", pro);
							startActivityForResult(intent, EDIT_PROGRAM);
						}
					}
				}).show();
			}
			
		});
	}	
	
	// 初始化节目列表
	private void initListView() {
		// The adapter shares proList itself, so each change to the list is followed by
		// notifyDataSetChanged.
		proAdapter = new ProgramAdapter(this, R.layout.program_item, proList);
		listview = (ListView)findViewById(R.id.listview);
		listview.setAdapter(proAdapter);
		proAdapter.setOnProgramAdapterClickListener(new ProgramAdapter.OnProgramAdapterListener() {
			@Override
			public void OnCheckClick(int position, int check) {
				Program pro = proList.get(position);
				// The check flag is stored on the Program. The send button reads it to skip
				// unchecked programs.
				pro.setCheck(check);
				proAdapter.notifyDataSetChanged();
			}

			@Override
			public void OnEditClick(int position) {
				// The program passed keeps its serial number, which equals its position, so the
				// returned copy replaces it at the same index.
				Program pro = proList.get(position);
				if(pro.getType() == 0) {
					Intent intent = new Intent(MainActivity.this, TextEditActivity.class);
					intent.putExtra("program", pro);
					// Edits return through the same branch as additions. Type 1 programs open no
					// editor.
					startActivityForResult(intent, EDIT_PROGRAM);
				}
				else if(pro.getType() == 1) {
					
				}
				else if(pro.getType() == 2) {
					Intent intent = new Intent(MainActivity.this, ImageEditActivity.class);
					intent.putExtra("program", pro);
					startActivityForResult(intent, EDIT_PROGRAM);
				}
				else if(pro.getType() == 3) {
					Intent intent = new Intent(MainActivity.this, AnimationEditActivity.class);
					intent.putExtra("program", pro);
					startActivityForResult(intent, EDIT_PROGRAM);
				}
			}

			@Override
			public void OnDeleteClick(int position) {
				// The program is captured here and removed by identity once the user confirms.
				final Program pro = proList.get(position);
				new AlertDialog.Builder(MainActivity.this)
				.setMessage(Lan.isDeleteProgram[Lan.sel] + pro.getAlias()).setPositiveButton(Lan.sure[Lan.sel], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		 				proList.remove(pro);
		 				// Serial numbers are renumbered 0 to n-1 so that they again equal
		 				// positions. Deleting position 1 from serials 0, 1, 2 leaves 0, 1.
		 				for(int i = 0; i < proList.size(); i++) {
		 					Program l = proList.get(i);
		 					l.setSerialNumber(i);
		 				}
		 				proAdapter.notifyDataSetChanged();
		 				dialog.dismiss();
					}
				}).setNegativeButton(Lan.cancel[Lan.sel], null).show();
			}			
		});
	}
	
	// 初始化进度条
	public void initProgress() {
		// One reusable dialog serves the search and time tools. hide keeps it built for later show
		// calls.
		proDlg = new ProgressDialog(this);
		proDlg.setCancelable(false);
		proDlg.hide();
	}
	
	// 初始化发送进度条
	private void initSendProgress() {
		// The horizontal bar counts acknowledged packets. Its maximum is set on each send to the
		// queue size.
		sendProDlg = new ProgressDialog(this);
		sendProDlg.setIcon(R.drawable.ic_launcher);
		sendProDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		sendProDlg.setCancelable(false);
		sendProDlg.dismiss();
	}
	
	// 主线程消息接收处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case TcpClient.OPEN_SUCCESS:
				// Once connected, the first packet goes out and a 3000 ms reply timer starts; the
				// retry budget starts full.
				TcpClient.GetInstance().Write(sendBuf);
				TcpClient.GetInstance().StartTimer(3000);
				sendCount = MAX_SEND_COUNT;
				break;
			case TcpClient.NONE:
			// No reply and a reply timeout share one path: write sendBuf again while retries
			// remain.
			case TcpClient.WAIT_RESPONSE_OVERTIME:
				sendCount--;
				Log.e("haha", "sendCount = " + sendCount);
				if (sendCount > 0) {
					TcpClient.GetInstance().Write(sendBuf);
					TcpClient.GetInstance().StartTimer(3000);
				}
				else {
					// On giving up, both dialogs are dismissed, because this path serves the
					// single tool requests as well as program sends.
					TcpClient.GetInstance().StopTimer();
					TcpClient.GetInstance().Close();
					proDlg.dismiss();
					sendProDlg.dismiss();
					T.showShort(getApplicationContext(), Lan.waitOvertime[Lan.sel]); 
				}
				break;
			case TcpClient.SET_TIME_ORDER:
				// The time reply ends that exchange: the timer stops, the connection closes and
				// the dialog goes.
				TcpClient.GetInstance().StopTimer();
				TcpClient.GetInstance().Close();
				proDlg.dismiss();
				T.showShort(getApplicationContext(), Lan.checktimeSuccess[Lan.sel]);
				break;
			case TcpClient.CONNECT_OVERTIME:
				// A failed connect only dismisses the dialogs and reports it.
				proDlg.dismiss();
				sendProDlg.dismiss();
				T.showShort(getApplicationContext(), Lan.connectOvertime[Lan.sel]); 
				break;
			case TcpClient.REQUEST_VERSION_ORDER:
				TcpClient.GetInstance().StopTimer();
				TcpClient.GetInstance().Close();
				proDlg.dismiss();
				// This reply carries the panel's size and firmware versions in msg.obj.
				TcpClient.VersionStruct verStr = (TcpClient.VersionStruct)(msg.obj);
				T.showShort(getApplicationContext(), 
						Lan.searchFinish(verStr.height, verStr.width, verStr.avrVersion, verStr.armVersion));
				break;
			case TcpClient.SET_POWER_ORDER:
			// Each of these replies acknowledges one queued packet. With four packets queued, the
			// first goes on connect, three replies each raise progress and send the next, and the
			// fourth reply finds the queue empty and ends.
			case TcpClient.SET_PLAY_ROM_ID:
			case TcpClient.DELETE_PLAY_ID:
			case TcpClient.SET_TEXT_ORDER:
			case TcpClient.SET_OGIF:
				if(sendList.size() == 0) {
					sendProDlg.dismiss();
					TcpClient.GetInstance().StopTimer();
					TcpClient.GetInstance().Close();
					T.showShort(getApplicationContext(), Lan.sendSuccess[Lan.sel]); 
				}
				else {
					sendProDlg.setProgress(sendProDlg.getProgress() + 1);
					sendBuf = sendList.remove(0);
					TcpClient.GetInstance().Write(sendBuf);
					TcpClient.GetInstance().StartTimer(3000);
					sendCount = MAX_SEND_COUNT;
				}
				break;
			}
		}
	};
	
	// 初始化底部按钮
	public void initBottom() {
		// 英文字体对应的指令前缀
		final String[] fontTypeMatrix = {"[FT100]", "[FT101]", "[FT102]", "[FT108]", "[FT110]",
				"[FT111]", "[FT112]", "[FT118]", "[FT120]", "[FT121]", "[FT301]", "[FT300]",};
		
		// 初始化全选按钮
		tv_allSelection = (TextView)findViewById(R.id.tv_allSelection);
		tv_allSelection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// allSelection starts true, so the first tap unchecks everything and the second
				// checks everything.
				for(int i = 0; i < proList.size(); i++) {
					Program pro = proList.get(i);
					pro.setCheck(allSelection ? 0 : 1);
				}
				
				proAdapter.notifyDataSetChanged();
				allSelection = allSelection ? false : true;
			}
		});

		// 初始化发送节目按钮
		tv_sendProgram = (TextView)findViewById(R.id.tv_sendProgram);
		tv_sendProgram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				byte b[] = null, conArray[] = null, nameArray[] = null;				
				int listId = 0;
				int i, j;
				
				// Packets left from an earlier send are dropped before the new queue is built.
				sendList.clear();
				
				// 先关机，再清除旧的播放ID
				b = Protocol.GetInstance().SetPower(1, 0, 0, 0, 0, 0);
				sendList.add(b);
				
				b = Protocol.GetInstance().DeletePlayId(0, 599);
				sendList.add(b);
				
				for(i = 0; i < proList.size(); i++) {
					Program pro = proList.get(i);
					// Unchecked programs and programs with empty content are skipped and take no
					// id.
					if(pro.getCheck() == 0 || pro.getContent().length() == 0) {
						continue;
					}
					else if(pro.getType() == 0) {
						try {
							// Text programs always send the alias in gb2312. The content encoding
							// depends on ChiFont: 2 and 3 use big5 and 4 uses KSC5601, each with
							// two tags in front, and any other value sends bare gb2312 content.
							nameArray = pro.getAlias().getBytes("gb2312");
							if (pro.getChiFont() == 2) {
								// Example: ChiFont 2 with EngFont 0 sends "[FT300][FT100]"
								// followed by the content, in big5.
								conArray = ("[FT300]" + fontTypeMatrix[pro.getEngFont()] + pro.getContent()).getBytes("big5");
							}
							else if (pro.getChiFont() == 3) {
								conArray = ("[FT301]" + fontTypeMatrix[pro.getEngFont()] + pro.getContent()).getBytes("big5");
							}
							else if (pro.getChiFont() == 4) {
								conArray = ("[FT500]" + fontTypeMatrix[pro.getEngFont()] + pro.getContent()).getBytes("KSC5601");
							}
							else {
								conArray = pro.getContent().getBytes("gb2312");
							}
						}
						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The id is listId * 10, the same scheme the image and animation packets
						// use.
						b = Protocol.GetInstance().SetText(listId * 10, pro.getEngFont(), pro.getChiFont(), 
								pro.getColor(), pro.getStay(), pro.getAction(), pro.getSpeed(), conArray, nameArray);
						for(j = 0; j < b.length; j++) {
							Log.e("xxx", j + "=" + Integer.toHexString(b[j]));
						}
						sendList.add(b);
					}
					else if(pro.getType() == 1) {
						
					}
					else if(pro.getType() == 2) {
						FileInputStream fis;
						// For type 2, content holds the path of an image file.
						File file = new File(pro.getContent());
						try {
							fis = new FileInputStream(file);
					        int len = fis.available();
					        Log.e("len = ", "len = " + len);
							// A file that does not decode gives null. It is turned into an
							// IOException, so the catch below ends the send.
							Bitmap bitmap = BitmapFactory.decodeStream(fis);
							fis.close();
							if (bitmap == null) {
								throw new IOException("cannot decode " + file);
							}
							int w = bitmap.getWidth(), h = bitmap.getHeight();
							// Pixels are packed by column, wb bytes per column, with row y in bit
							// y % 8 of byte y >> 3. With h = 16, wb = 2, and pixel (3, 10) sets
							// bit 2 of byte 7.
							int wb = (h + 7) / 8; // 每列所占用的字节数
							int bLen = w * wb; 
							int bRgbLen = bLen * 3;
							byte bmp[] = new byte[bRgbLen];
							for (int k = 0; k < bmp.length; k++) bmp[k] = 0;
							for (int x = 0; x < w; x++) {
								for (int y = 0; y < h; y++) {
									int rgb = bitmap.getPixel(x, y);
									// There are three planes of bLen bytes: red, then green, then
									// blue. A bit is set only when that channel is exactly 0xFF,
									// so a green of 0x80 leaves the green bit clear.
									if ((rgb & 0x00FF0000) == 0x00FF0000) {
										bmp[x * wb + (y >> 3)] |= (0x1 << (y % 8));
									}
									if ((rgb & 0x0000FF00) == 0x0000FF00) {
										bmp[x * wb + (y >> 3) + bLen] |= (0x1 << (y % 8));
									}
									if ((rgb & 0x000000FF) == 0x000000FF) {
										bmp[x * wb + (y >> 3) + bLen + bLen] |= (0x1 << (y % 8));
									}
								}
							}

							// 按照通信协议转换格式
							byte obmp[] = Protocol.GetInstance().BmpToOBmp(w, h, bmp);
							
							// 记录通信总包数
							final int EVERY_PACKET_SIZE = 248;
							// Ceiling division: a 600-byte payload gives (600 + 247) / 248 = 3
							// packets of 248, 248 and 104 bytes.
							int packet = (obmp.length + EVERY_PACKET_SIZE - 1) / EVERY_PACKET_SIZE;
							
							// 发送第一包
							nameArray = pro.getAlias().getBytes("gb2312");
							// The first packet announces the packet count, the alias and the play
							// settings. SetFileNext then carries each chunk with its index.
							b = Protocol.GetInstance().SetFileFirst(listId * 10, packet, nameArray, pro.getStay(), pro.getAction(), pro.getSpeed());
							sendList.add(b);

							// 发送后面所有包
							for (int curPacket = 0; curPacket < packet; curPacket++) {
								byte send[] = null;
								// Every chunk but the last is a full 248 bytes. The last takes the
								// remainder, from 1 to 248 bytes.
								if (curPacket != packet - 1) {
									send = new byte[EVERY_PACKET_SIZE];
									for (j = 0; j < EVERY_PACKET_SIZE; j++) {
										send[j] = obmp[curPacket * EVERY_PACKET_SIZE + j];
									}
								} else {
									send = new byte[obmp.length - curPacket * EVERY_PACKET_SIZE];
									for (j = 0; j < obmp.length - curPacket * EVERY_PACKET_SIZE; j++) {
										send[j] = obmp[curPacket * EVERY_PACKET_SIZE + j];
									}
								}
								b = Protocol.GetInstance().SetFileNext(listId * 10, curPacket, packet, send);
								sendList.add(b);
							}
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();
							T.showShort(getApplicationContext(), e.getMessage());
							return;
						}
					    catch (IOException e) {
							e.printStackTrace();
							T.showShort(getApplicationContext(), e.getMessage());
							return;
						} 

					}
					else if(pro.getType() == 3) {
						FileInputStream fis;
						// For type 3, content holds the path of a GIF. The decoder reads it whole,
						// and frames are then fetched by index.
						GifImageDecoder gifDecoder = new GifImageDecoder();
						File file = new File(pro.getContent());
						try {
							fis = new FileInputStream(file);
							gifDecoder.read(fis);
							fis.close();

							// 将每帧转换为按颜色分层的位图数据
							int n = gifDecoder.getFrameCount();
							// Every frame is packed using frame 0's width and height.
							int w = gifDecoder.getFrame(0).getWidth();
							int h = gifDecoder.getFrame(0).getHeight();
							int len, wb;
							wb = (h + 7) / 8; // 每列所占用的字节数
							len = w * wb; 
							// Each frame gets the same three-plane column layout as a still image,
							// len bytes per colour.
							byte gif[][] = new byte[n][len * 3];
							for (int k = 0; k < n; k++) {
								for (j = 0; j < len * 3; j++) {
									gif[k][j] = 0;
								}
								Bitmap bitmap = gifDecoder.getFrame(k);								
								for (int x1 = 0; x1 < w; x1++) {
									for (int y1 = 0; y1 < h; y1++) {
										int rgb = bitmap.getPixel(x1, y1);
										if ((rgb & 0x00FF0000) == 0x00FF0000) {
											gif[k][x1 * wb + (y1 >> 3)] |= (0x1 << (y1 % 8));
										}
										if ((rgb & 0x0000FF00) == 0x0000FF00) {
											gif[k][x1 * wb + (y1 >> 3) + len] |= (0x1 << (y1 % 8));
										}
										if ((rgb & 0x000000FF) == 0x000000FF) {
											gif[k][x1 * wb + (y1 >> 3) + len + len] |= (0x1 << (y1 % 8));
										}
									}
								}
							}

							// 按照通信协议转换格式
							byte ogif[] = Protocol.GetInstance().GifToOGif(n, w, h, pro.getStay(), gif);
							
							// 记录通信总包数
							final int EVERY_PACKET_SIZE = 248;
							// Same 248-byte chunking as images, and the same first-packet and
							// next-packet sequence.
							int packet = (ogif.length + EVERY_PACKET_SIZE - 1) / EVERY_PACKET_SIZE;
							
							// 发送第一包
							nameArray = pro.getAlias().getBytes("gb2312");
							b = Protocol.GetInstance().SetFileFirst(listId * 10, packet, nameArray, pro.getStay(), pro.getAction(), pro.getSpeed());
							sendList.add(b);

							// 发送后面所有包
							for (int curPacket = 0; curPacket < packet; curPacket++) {
								byte send[] = null;
								if (curPacket != packet - 1) {
									send = new byte[EVERY_PACKET_SIZE];
									for (j = 0; j < EVERY_PACKET_SIZE; j++) {
										send[j] = ogif[curPacket * EVERY_PACKET_SIZE + j];
									}
								} else {
									send = new byte[ogif.length - curPacket * EVERY_PACKET_SIZE];
									for (j = 0; j < ogif.length - curPacket * EVERY_PACKET_SIZE; j++) {
										send[j] = ogif[curPacket * EVERY_PACKET_SIZE + j];
									}
								}
								b = Protocol.GetInstance().SetFileNext(listId * 10, curPacket, packet, send);
								sendList.add(b);
							}
							
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();
							T.showShort(getApplicationContext(), e.getMessage());
							return;
						}
					    catch (IOException e) {
							e.printStackTrace();
							T.showShort(getApplicationContext(), e.getMessage());
							return;
						}
					}
					// Every checked program with content takes an id, even when nothing was queued
					// for it (type 1). A file that could not be read stops the send above, before
					// anything goes out. The id sent is listId * 10, so the third such program uses 20.
					listId++;
				}
				// listId counts the programs given an id. Zero means nothing was selected, so
				// nothing is opened.
				if (listId == 0) {
					T.showShort(getApplicationContext(), Lan.sendEmpty[Lan.sel]);
				}
				else {
					// 根据节目个数设置播放ID
					if (listId == 1) {
						// A single program and several programs use different second arguments
						// here.
						b = Protocol.GetInstance().SetPlayRomID(0, 0);
					}
					else {
						b = Protocol.GetInstance().SetPlayRomID(0, 1024);
					}
					sendList.add(b);
					
					// 最后发送开机指令
					b = Protocol.GetInstance().SetPower(2, 0, 0, 0, 0, 0);
					sendList.add(b);
					
					// 开始发送节目数据
					sendProDlg.setMessage(Lan.sending[Lan.sel]);
					sendProDlg.show();
					// The maximum counts every queued packet, including the one taken off next.
					sendProDlg.setMax(sendList.size());
					sendProDlg.setProgress(0);
					// The first packet moves into sendBuf; the OPEN_SUCCESS branch writes it once
					// the connection is up.
					sendBuf = sendList.remove(0);
					TcpClient.GetInstance().SetHandler(handler);
					TcpClient.GetInstance().Open();
				}
			}			
		});
	}
	
	// 更新语言显示
	public void updateLanguage() {
		// This touches both dialogs and every bar, so onCreate calls it only after all of them are
		// set up.
		tb_program.setTitle(Lan.programLists[Lan.sel]);
		tb_program.setLeftText(Lan.tool[Lan.sel]);
		tb_program.setRightText(Lan.add[Lan.sel]);
		tb_tool.setTitle(Lan.tool[Lan.sel]);
		proDlg.setTitle(Lan.pleaseWaitAMoment[Lan.sel]);
		sendProDlg.setTitle(Lan.pleaseWaitAMoment[Lan.sel]);
		sb_search.setLeftText(Lan.searchScreen[Lan.sel]);
		sb_checktime.setLeftText(Lan.checktime[Lan.sel]);
		sb_program.setLeftText(Lan.programSelection[Lan.sel]);
		sb_brightness.setLeftText(Lan.brightnessSelection[Lan.sel]);
		sb_power.setLeftText(Lan.powerSettings[Lan.sel]);
		sb_alarm.setLeftText(Lan.alarmSettings[Lan.sel]);
		sb_variable.setLeftText(Lan.variableSettings[Lan.sel]);
		sb_languageSettings.setLeftText(Lan.languageSettings[Lan.sel]);
		sb_version.setLeftText(Lan.version[Lan.sel]);
		tv_allSelection.setText(Lan.allSelection[Lan.sel]);
		tv_sendProgram.setText(Lan.sendProgram[Lan.sel]);
	}
	
	// 处理编辑结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){ 
		switch (requestCode) { 
		case EDIT_PROGRAM: 
			// Only result 1 carries a program back; any other result, such as backing out of the
			// editor, changes nothing.
			if (resultCode == 1) { 
				Program pro = (Program)intent.getSerializableExtra("program");
				// A serial number at or past the end appends; otherwise it replaces that index.
				// With 3 programs, serial 3 is appended and serial 1 replaces position 1.
				if (pro.getSerialNumber() + 1 > proList.size()) {
					proList.add(pro);
				}
				else {
					proList.set(pro.getSerialNumber(), pro);
				}
				proAdapter.notifyDataSetChanged();
			} 
			break;
		} 
	}
	
	// The list is also saved whenever the screen is left, since the system may end the app after.
	@Override
	protected void onPause() {
		super.onPause();
		saveAbin6Db();
	}
	
	@Override
	public void onBackPressed() {
		// Exit needs confirmation. Confirming saves the list and then finishes; cancelling only
		// closes the dialog.
		new AlertDialog.Builder(this).setTitle(Lan.sureToExit[Lan.sel]).setIcon(android.R.drawable.ic_dialog_info)
 		.setPositiveButton(Lan.sure[Lan.sel], new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int which) {
 				saveAbin6Db();
 				finish();
 			}
 		}).setNegativeButton(Lan.cancel[Lan.sel], new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int which) {
 				
 			}
 		}).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);        
        // Lan.sel is loaded first so that every label set later uses it. The database fills
        // proList before the list view, the menu comes before its bars, and the dialogs exist
        // before updateLanguage and any tool click.
        loadLocalVariable();
        initAbin6Db();
        initSlidingMenu();
        initTitleBar();        
        initSettingBar();
        initListView();
        initProgress();
        initSendProgress();
        initBottom();
        updateLanguage();
	}
	
	// Queued replies are dropped, and the shared client lets this screen go.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TcpClient.GetInstance().ReleaseHandler(handler);
	}

}
