/*
 * Holds the program's user-interface text in four languages as public static arrays, and builds
 * one formatted screen-information message. Each one-dimensional array has one entry per language,
 * in the order English, Chinese, German, Korean. Each two-dimensional matrix has one row per
 * language in that same order, and each row holds that language's list of options. The shared
 * static field sel picks the language: it is the entry or row index for these tables and the
 * branch selector in searchFinish. Nothing needs to be created or set up first, so changing sel
 * switches the language for any code that indexes the tables with it.
 */
package com.solsanor.common;

/**
 * Has only static members and no instance state, so every user of the class reads the same tables
 * and the same sel value.
 */
public class Lan {
	/**
	 * Language index that starts at 0, which is English. Every per-language table here has exactly
	 * four entries or rows, so only 0 to 3 are usable; indexing a table with any other value
	 * throws ArrayIndexOutOfBoundsException, and searchFinish returns an empty string for it.
	 */
	public static int sel = 0;

	/**
	 * Entries must stay in language order, because position is the only link between a string and
	 * its language; adding a language means adding an entry to every array and a row to every
	 * matrix.
	 */
	public static String sure[] = { "Sure", "确认", "OK", "확인" };
	public static String cancel[] = { "Cancel", "取消", "Abbrechen", "취소" };
	public static String back[] = { "Back", "返回", "Zurück", "뒤로" };
	public static String tool[] = { "Tools", "工具", "Werkzeug", "설정" };
	public static String allSelection[] = { "All selection", "全选", "Wählen sie alle",
			"전체선택" };
	public static String sendProgram[] = { "Send program", "发送节目", "senden Programm",
			"전송" };
	public static String add[] = { "Add", "添加", "hinzufügen", "가첨" };

	/**
	 * Indexed as addMatrix[sel][kind]. Each row has four item kinds in the same order (text,
	 * image-text, image, animation), so the second index means the same thing whatever the
	 * language.
	 */
	public static String addMatrix[][] = {
			{ "Add text", "Add image-text", "Add image", "Add animation" },
			{ "添加文本", "添加图文", "添加图片", "添加动画" },
			{ "Text hinzufügen", "Bild - text hinzufügen", "Hinzufügen von Fotos",
					"Die Animation" },
			{ "텍스트 추가", "이미지-텍스트 추가", "이미지 추가", "애니메이션 추가" } };
	public static String programLists[] = { "Program lists", "节目列表", "Liste",
			"프로그램 목록" };
	public static String searchScreen[] = { "Search screen", "查屏", "Suchen",
			"LED전광판 검색" };
	public static String edit[] = { "Edit", "编辑", "Bearbeiten", "편집" };
	public static String delete[] = { "Delete", "删除", "Löschen", "삭제" };
	public static String welcome[] = { "welcome", "欢迎光临", "Willkommen",
			"어서오세요" };
	public static String noSupport[] = { "Temporarily not supported", "暂时不支持",
			"Für den augenblick nicht für", "당분간 지지하지 않다 " };
	public static String sureToExit[] = { "Sure to exti?", "确定退出吗？",
			"OK, es zu beenden?", "종료 하시겠습니까?" };
	public static String languageSettings[] = { "Language settings", "语言设置",
			"Spracheinstellungen", "언어선택" };
	public static String version[] = { "Version", "版本", "Version", "버젼" };
	public static String program[] = { "Program", "节目", "Programm", "프로그램" };

	public static String fileSelection[] = { "File selection", "文件选择",
			"Datei auswahl", "파일 선택 " };
	public static String animationEditor[] = { "Animation editor", "动画编辑",
			"Animation bearbeiten", "애니메이션 편집" };
	public static String imageEditor[] = { "Image editor", "图片编辑",
			"Die Bild redaktion", "그림 편집 " };
	public static String save[] = { "Save", "保存", "Speichern", "저장" };
	public static String alias[] = { "Alias", "别名", "Alias", "목록" };
	public static String pleaseInputAlias[] = { "Please input alias", "请输入别名",
			"Bitte geben sie die alias - namen", "별명 입력 " };
	public static String action[] = { "Action", "效果", "Wirkung", "효과" };

	/**
	 * Each language row holds eighteen effect names. Entries are matched by position across rows,
	 * so the effect at index 9 in the English row lines up with index 9 in every other row;
	 * inserting or removing a name in one row only would shift every later effect in that
	 * language.
	 */
	public static String actionMatrix[][] = {
			{ "Atuo", "Hold", "Rotate", "Rotate right", "Shutter", "Snow",
					"Sparkle", "Triangle", "Wide", "Roll left", "Roll right",
					"Roll up", "Roll down", "Wipe left", "Wipe right",
					"Wipe down", "Wipe up", "Flicker" },
			{ "自动", "立即", "跑马灯", "跑马灯(右)", "百叶窗", "飘雪", "渐显", "三角", "宽字",
					"左进", "右进", "上进", "下进", "左擦", "右擦", "下擦", "上擦", "闪烁" },
			{ "Automatische", "Sofort", "Festzelt", "Festzelt(Rechts)",
					"Die fensterläden", "Schnee", "Schwächer", "River",
					"Große Wort", "Linke", "Rechts in", "Hoch motiviert",
					"Ins", "Auf der Linken Seite löschen",
					"Auf der rechten Seite löschen", "Reinigen", "Putzen",
					"Szintillationszähler" },
			{ "자동", "정지", "왼쪽으로 이동 ", "우측 ", "블라인드 ", "눈보라", "점화", "삼각형",
					"넓은 글자 ", "좌진 ", "우측 진출 ", "진입 ", "내려오다 ", "왼쪽 지우개 ",
					"우측 지우개", "닦다 ", "닦다", "빤득거리다 " } };

	public static String pleaseSelectAction[] = { "Please select action",
			"请选择效果", "Bitte wählen Sie einen Effekt", "효과를 선택해주세요" };
	public static String speed[] = { "Speed", "速度", "Geschwindigkeit",
			"속도" };

	/**
	 * Six speed choices per language, where index 0 is labelled as the fastest. Only the first
	 * label differs between rows, so a chosen index i gives the label speedMatrix[sel][i].
	 */
	public static String speedMatrix[][] = {
			{ "1(Fast)", "2", "3", "4", "5", "6" },
			{ "1(最快)", "2", "3", "4", "5", "6" },
			{ "1(Der schnellste)", "2", "3", "4", "5", "6" },
			{ "1(가장 빠르다 )", "2", "3", "4", "5", "6" } };

	public static String pleaseSelectSpeed[] = { "Please select speed",
			"请选择速度", "Bitte wählen sie die Geschwindigkeit", "속도 선택 " };
	/**
	 * Carries the same fastest-speed suffix that speedMatrix shows on its first entry, kept as a
	 * separate per-language array.
	 */
	public static String speedFast[] = { "(Fast)", "(最快)", "(Der schnellste)",
			"(가장 빠르다)" };
	public static String stay[] = { "Stay", "停留时间", "Bleiben", "대기시간" };

	/**
	 * Fifteen stay durations per language, matched by position across rows. Index 0 repeats the
	 * 0.5 second value that also sits at index 6, so two different indices show the same duration
	 * text.
	 */
	public static String stayMatrix[][] = {
			{ "0.5s", "0s", "0.02s", "0.04", "0.1s", "0.25s", "0.5s", "0.75s",
					"1s", "2s", "3s", "5s", "7.5s", "10s", "15s" },
			{ "0.5秒", "0秒", "0.02秒", "0.04秒", "0.1秒", "0.25", "0.5秒", "0.75秒",
					"1秒", "2秒", "3秒", "5秒", "7.5秒", "10秒", "15秒" },
			{ "0.5Sekunden", "0Sekunden", "0.02Sekunden", "0.04Sekunden",
					"0.1Sekunden", "0.25Sekunden", "0.5Sekunden",
					"0.75Sekunden", "1Sekunden", "2Sekunden", "3Sekunden",
					"5Sekunden", "7.5Sekunden", "10Sekunden", "15Sekunden" },
			{ "0.5초 초 ", "0초 초 ", "0.02초 초 ", "0.04초 초 ", "0.1초 초 ",
					"0.25초 초 ", "0.5초 초 ", "0.75초 초 ", "1S초 초 ",
					"2초 초 ", "3초 초 ", "5초 초 ", "7.5초 초 ", "10초 초 ",
					"15초 초 " } };

	public static String pleaseSelectStay[] = { "Please select stay",
			"请选择停留时间", "Bitte wählen sie die verweildauer",
			"머무르는 시간을 선택하십시오 " };
	/**
	 * Each entry ends with a carriage return and line feed, so any text joined after it starts on
	 * a new line.
	 */
	public static String isDeleteProgram[] = {
			"Do you want to delete program:\r\n", "是否要删除节目:\r\n",
			"Löschen, ob Programme erforderlich\r\n",
			"프로그램을 삭제하시겠습니까?\r\n" };
	public static String engFont[] = { "English font", "西文字体", "Western",
			"영어" };
	public static String pleaseSelectEngFont[] = { "Please select english font",
			"请选择英文字体", "Bitte wählen sie die chinesische Schrift",
			"폰트를 선택해주세요" };
	public static String chiFont[] = { "Chinese font", "中文字体", "Chinesisch",
			"중국어" };
	/**
	 * Unlike the tables around it, this is a flat list of five font labels and is not split by
	 * language. Indexing it with sel would pick a font, not a language version, so it is read by
	 * font position only.
	 */
	public static String chiFontMatrix[] = { "中文12", "中文16", "繁体12", "繁体16",
			"한국어" };
	public static String pleaseSelectChiFont[] = { "Please select chinese font",
			"请选择中文字体", "Bitte wählen sie die chinesische Schrift",
			"중국어 글꼴 선택 " };
	public static String fontColor[] = { "Font color", "字体颜色", "Font farbe",
			"폰트색상" };
	public static String fontType[] = { "Font type", "字体类型", "Die schriftart",
			"폰트타입" };
	/**
	 * Eight colour options per language, with index 0 as the default and indices 1 to 7 as named
	 * colours, in the same order in every row.
	 */
	public static String fontColorMatrix[][] = {
			{ "Default", "Red", "Green", "Yellow", "Blue", "Purple", "Cyan",
					"White" },
			{ "默认", "红色", "绿色", "黄色", "蓝色", "紫色", "青色", "白色" },
			{ "Die standard", "Rote", "Grüne", "Gelb", "Blau", "Lila", "Cyan",
					"Weiße" },
			{ "묵인하다 ", "붉다  ", "녹색", "노랗다 ", "남색 ", "자색 ", "청색 ", "희다 " } };

	public static String pleaseSelectFontColor[] = { "Please select font color",
			"请选择字体颜色", "Bitte wählen sie die schriftart, farbe",
			"폰트색상을 선택해주세요" };
	public static String datetime[] = { "Date time", "日期时间", "Datum Zeit",
			"시간표시" };
	public static String pleaseSelectCountdown[] = { "Please select countdown",
			"请选择倒计时", "Bitte wählen sie den Countdown",
			"카운트다운 해주세요" };
	public static String countdown[] = { "Count down", "倒计时", "Der Countdown",
			"카운트다운" };
	public static String pleaseSelectDatetimeFormat[] = {
			"Please select datetime format", "请选择日期时间格式",
			"Bitte wählen sie Datum und Zeit - format", "날짜 형식 선택 " };

	public static String romVariable[] = { "Rom var", "Rom变量", "Rom var",
			"Rom 변수 " };
	public static String pleaseSelectRomVar[] = { "Please select ROM variable",
			"请选择ROM变量", "Bitte wählen sie die rom - Variablen",
			"골라 주세요 ROM 변수 " };
	public static String ramVariable[] = { "Ram var", "Ram变量", "Ram var",
			"Ram 변수 " };
	public static String pleaseSelectRamVar[] = { "Please select RAM variable",
			"请选择RAM变量", "Bitte wählen sie die ram - Variablen",
			"골라 주세요 RAM 변수 " };
	public static String pleaseWaitAMoment[] = { "Please wait a moment",
			"请稍等片刻", "Bitte warten sie einen Moment.",
			"잠시만 기다려 주십시오" };
	public static String searchingScreen[] = { "Searching screen...",
			"正在查屏...", "überprüfen den bildschirm...", "모니터를 찾고 있습니다" };
	public static String checktime[] = { "Checktime", "校时", "Uhrzeit prüfen",
			"시간 동기화" };
	public static String checkingTime[] = { "Checking time", "正在校时",
			"Wenn in der Schule", "가르쳐 줄 때" };
	public static String waitOvertime[] = { "Wait overtime", "等待超时",
			"Warten auf eine auszeit", "시간 초과 " };
	public static String connectOvertime[] = { "Connect overtime", "连接超时",
			"Connection timeout", "연결 시간 초과 " };
	public static String checktimeSuccess[] = { "Checktime success", "校时完成",
			"Die Schule abgeschlossen", "교시 에 완성하다 " };

	public static String powerSettings[] = { "Power settings", "电源设置",
			"Stromsparmodus", "전원설정" };
	public static String powerStatus[] = { "Status", "状态", "Zustand",
			"상태, 상태" };
	public static String pleaseSelectPowerStatus[] = { "Please select power mode",
			"请选择电源状态", "Stromsparmodus", "전원모드를 선택해주세요" };
	/**
	 * Two states per language, where index 0 means off and index 1 means on. A boolean-like state
	 * can therefore index a row directly as 0 or 1.
	 */
	public static String powerStatusMatrix[][] = {
			{ "Power off", "Power on" }, { "关闭", "打开" },
			{ "Ausschalten", "Einschalten" },
			{ "전원끄기", "전원켜기" } };

	public static String open[] = { "Open", "打开", "Einschalten",
			"열다 " };
	public static String close[] = { "Close", "关闭", "Geschlossen",
			"폐쇄하다" };
	public static String timing[] = { "Timing", "定时", "Timing",
			"정시 " };
	public static String repeat[] = { "Repeat", "重复", "Wiederholen",
			"되풀이하다 " };

	/**
	 * Seven weekdays per language, starting with Monday at index 0 and ending with Sunday at index
	 * 6, in the same order in every row.
	 */
	public static String weekdayMatrix[][] = {
			{ "Monday", "Tuesday", "Wednestday", "Thursday", "Friday",
					"Saturday", "Sunday" },
			{ "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" },
			{ "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag",
					"Samstag", "Sonntag" },
			{ "월요일", "화요일 ", "수요일 ", "목요일 ", "금요일 ", "토요일 ", "일요일 " } };

	public static String powerStatusSetting[] = { "Power status setting...",
			"电源状态正在设置", "Energiestatus wird gesetzt",
			"전원 상태를 설정하고 있습니다" };
	public static String powerStatusUpdateSuccess[] = {
			"Power status update success", "电源状态更新成功",
			"Machtstatus aktualisiert erfolgreich", "전원 상태 업데이트 완료 " };
	public static String sendEmpty[] = { "Send empty", "发送为空",
			"Senden Inhalt ist leer", "보내기 " };

	public static String sending[] = { "Sending...", "发送中...", "Senden...",
			"발송 중..." };
	public static String sendSuccess[] = { "Send success", "发送成功",
			"Schicken sie abgeschlossen", "발송 성공 " };

	public static String pleaseSelectProgram[] = { "Please select program",
			"请选择节目", "Bitte wählen sie die show",
			"프로그램 선택해주세요" };

	public static String programSelection[] = { "Program selection", "节目选择",
			"Programm", "프로그램 선택" };

	public static String programLoading[] = { "Program loading...", "正在加载...",
			"Laden...", "추가하는 중..." };

	public static String loadSuccess[] = { "Load success", "加载完毕", "beladen",
			"가재완료 " };
	public static String programEmpty[] = { "Program empty", "节目为空",
			"Programm ist leer", "프로그램이 텅 비었다" };

	public static String programSelecting[] = { "Program selecting...",
			"节目正在切换...", "Die Programmumschaltung",
			"프로그램 전환을 하고 있습니다" };
	public static String programSelectSuccess[] = { "Program select success",
			"节目切换完成", "Das Programm wird geladen", "프로그램 전환 완료" };

	public static String brightnessSelection[] = { "Brightness selection",
			"亮度选择", "Helligkeit", "밝기선택" };

	public static String auto[] = { "Auto", "循环", "Verkehr",
			"자동" };
	public static String mode[] = { "Mode", "模式", "Modus", "패턴 " };
	/**
	 * Index 0 is manual and index 1 is automatic in every row, the same two-value layout as
	 * powerStatusMatrix.
	 */
	public static String modeMatrix[][] = { { "Manual", "Auto" },
			{ "手动", "自动" }, { "Manuell", "Automatisch" },
			{ "수동", "자동" } };

	public static String level[] = { "Level", "等级", "Stufe",
			"등급" };
	/**
	 * Eight brightness levels per language. Each label shows its level number and a percentage
	 * that is about the level times 12.5, for example level 4 is 50% and level 8 is 100%, while
	 * the array index is one less than the level number.
	 */
	public static String levelMatrix[][] = {
			{ "1 brightness 12%", "2 brightness 25%", "3 brightness 38%",
					"4 brightness 50%", "5 brightness 63%", "6 brightness 75%",
					"7 brightness 88%", "8 brightness 100%" },
			{ "1 亮度 12%", "2 亮度 25%", "3 亮度 38%", "4 亮度 50%", "5 亮度 63%",
					"6 亮度 75%", "7 亮度 88%", "8 亮度 100%" },
			{ "1 Helligkeit 12%", "2 Helligkeit 25%", "3 Helligkeit 38%",
					"4 Helligkeit 50%", "5 Helligkeit 63%", "6 Helligkeit 75%",
					"7 Helligkeit 88%", "8 Helligkeit 100%" },
			{ "1 밝기 12%", "2 밝기 25%", "3 밝기 38%", "4 밝기 50%", "5 밝기 63%",
					"6 밝기 75%", "7 밝기 88%", "8 밝기 100%" } };

	public static String pleaseSelectBrightnessMode[] = {
			"Please select brightness mode", "请选择亮度模式",
			"Bitte wählen sie den Helligkeitsmodus",
			"밝기 모드 선택" };

	public static String pleaseSelectBrightnessLevel[] = {
			"Please select brightness level", "请选择亮度等级",
			"Bitte wählen sie die Helligkeit",
			"밝기 레벨을 선택하세요" };

	public static String brightnessSelecting[] = { "Brightness selecting...",
			"亮度正在切换...", "Helligkeit wechseln", "밝기 전환" };

	public static String brightnessSelectSuccess[] = {
			"Brightness select success", "亮度选择完成",
			"Helligkeit auswahl abgeschlossen", "밝기 선택 완료 " };

	public static String variableSettings[] = { "Variable settings", "变量设置",
			"Variable", "변수설정" };
	public static String content[] = { "Content", "内容", "Inhalt",
			"밝기 선택 완료 " };
	public static String pleaseInputVariableContent[] = {
			"Please input variable cotent", "请输入变量内容",
			"Bitte geben sie der inhalt der Variablen", "변수 내용 입력" };
	public static String variableSetting[] = { "Variable setting", "正在设置变量",
			"Variable Einstellung", "변수 설정하고 있습니다" };
	public static String variableSetupSuccess[] = { "Variable setup success",
			"变量设置完成", "Ist die Einrichtung der Variablen", "변수 설정 완료 " };

	public static String alarmSettings[] = { "Alarm settings", "闹钟设置", "Wecker",
			"알람설정" };

	public static String update[] = { "Update", "更新", "Aktualisierung",
			"업데이트" };
	public static String start[] = { "Start", "启动", "Start", "시작" };
	public static String pause[] = { "Pause", "暂停", "Ausgesetzt", "일시정지" };
	public static String reset[] = { "Reset", "复位", "Zurückstellen", "리셋" };

	public static String updating[] = { "Updating...", "正在更新...",
			"Aktualisierung der...", "업데이트 중 ..." };
	public static String starting[] = { "Starting...", "正在启动...", "Starten Sie in...",
			"시작 ..." };
	public static String pausing[] = { "Pausing...", "正在暂停...", "Pausieren...", "일시 정지하고 있습니다..." };
	public static String resetting[] = { "Resetting...", "正在复位...", "Das zurücksetzen...", "복위 중 ..." };

	public static String updateSuccess[] = { "Update success", "更新完成", "Update abgeschlossen", "업데이트 완료 " };
	public static String startSuccess[] = { "Start success", "启动完成", "Begonnen.", "시작 완료 " };
	public static String pauseSuccess[] = { "Pause success", "暂停完成", "Pause beendet", "일시 정지 완료" };
	public static String resetSuccess[] = { "Reset success", "复位完成", "Reset beendet IST.", "복위 완료" };

	/**
	 * Builds a multi-line summary of a found screen in the language chosen by sel. It joins the
	 * height, the width and the two version strings with carriage return and line feed pairs. The
	 * version strings are concatenated as given, so a null one appears as the text "null".
	 */
	public static String searchFinish(int height, int width, String avr, String arm) {
		// Starts as an empty string so that a sel value outside 0 to 3 matches no branch and the
		// method returns empty text instead of failing.
		String str = "";
		if (sel == 0) {
			// Example with height 32, width 128, avr "A" and arm "B": the result is "Screen height
			// is 32", a line break, "Screen width is 128", a line break, "Avr version is A", a
			// line break, then "Arm version is B".
			str = "Screen height is " + Integer.toString(height) + "\r\n" + "Screen width is "
					+ Integer.toString(width) + "\r\nAvr version is " + avr + "\r\n" + "Arm version is " + arm;
		} else if (sel == 1) {
			// Same four lines and order as the English branch, with no space between some labels
			// and their values, so those values sit directly against their label.
			str = "屏高为 " + Integer.toString(height) + "\r\n屏宽为" + Integer.toString(width) + "\r\nAVR版本为 " + avr
					+ "\r\nARM版本为" + arm;
		} else if (sel == 2) {
			// German wording with the same four-line layout. The ARM line has no space before the
			// version, so the arm string is appended straight after the label text.
			str = "Höhe " + Integer.toString(height) + "\r\nBreite " + Integer.toString(width) + "\r\nAVR Version ist "
					+ avr + "\r\nARM Version ist" + arm;
		} else if (sel == 3) {
			// Korean labels followed by the same height, width, AVR and ARM values in the same
			// order, separated by the same line breaks.
			str = "캡처  " + Integer.toString(height) + "\r\n크게 하다  " + Integer.toString(width) + "\r\nAVR 버젼  ist "
					+ avr + "\r\nARM 버젼  ist" + arm;
		}
		// Gives back whichever branch text was built, or the initial empty string when sel is
		// outside 0 to 3.
		return str;
	}

}
