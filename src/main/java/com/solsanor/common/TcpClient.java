/*
 * Keeps one shared TCP link to a panel and turns its framed replies into Android Handler messages.
 * Open starts a ConnectThread that connects, posts OPEN_SUCCESS or CONNECT_OVERTIME, then passes
 * each received byte to HandleData. HandleData's state machine strips the 0x7E framing and 0x7D
 * escapes into recvStr and calls Analysis once per complete frame. Analysis maps the four-letter
 * tag at body bytes 4 to 7 to a message code, filling a reused ProgramNameStruct or VersionStruct
 * where the reply carries data. Write adds a checksum, escapes the frame and sends it on its own
 * thread, and StartTimer can post WAIT_RESPONSE_OVERTIME.
 */
package com.solsanor.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class TcpClient {

    /**
     * The only instance, reached through GetInstance; the private constructor blocks any other, so
     * all callers share one socket, handler and receive state.
     */
    private static final TcpClient tcp = new TcpClient();

    /**
     * Read once when the singleton is built, from the ipanels.panel.ip system property or the
     * given default; setting the property later has no effect.
     */
    public final String ip = System.getProperty("ipanels.panel.ip", "192.168.4.1");
    public final int port = 2015;

    /**
     * Link results are zero or negative; the positive codes name the panel reply Analysis matched,
     * and are what a handler switches on.
     */
    public static final int OPEN_SUCCESS = 0;
    public static final int CONNECT_OVERTIME = -1;
    public static final int WAIT_RESPONSE_OVERTIME = -2;
    public static final int READ_ERROR = -3;
    public final int WRITE_ERROR = 110;
    public static final int NONE = -4;
    public static final int SET_HOLD = 1;
    public static final int SET_POWER_ORDER = 2;
    public static final int READ_PROGRAM_NAME_ORDER = 3;
    public static final int SET_PLAY_RAM_ID = 4;
    public static final int SET_PLAY_ROM_ID = 5;
    public static final int SET_LIGHT_ORDER = 8;
    public static final int SET_TIME_ORDER = 9;
    public static final int SET_TEXT_ORDER = 10;
    public static final int UPDATE_COUNTDOWN_ORDER = 11;
    public static final int START_COUNTDOWN_ORDER = 12;
    public static final int PAUSE_COUNTDOWN_ORDER = 13;
    public static final int RESET_COUNTDOWN_ORDER = 14;
    public static final int SET_RAM_VARIABLE_ORDER = 15;
    public static final int SET_ROM_VARIABLE_ORDER = 16;
    public static final int REQUEST_VERSION_ORDER = 17;
    public static final int SET_OGIF = 18;
    public static final int DELETE_PLAY_ID = 6;
    public static final int CLEAR_PLAY_ID = 7;

    /**
     * Every result goes here from the connect, read and timer threads, so it must be set before
     * Open or StartTimer.
     */
    private Handler handler;
    private Socket cliSock;
    private InputStream is = null;
    private OutputStream os = null;

    /**
     * Replaced on each Open; only the newest thread is referenced, and earlier ones keep running
     * until their read ends.
     */
    private ConnectThread thread = null;
    private Timer waitResponseTimer = null;
    private WaitResponseTimerTask waitResponseTimerTask = null;

    /**
     * Receive state shared by HandleData and Analysis; only the ConnectThread touches it, one byte
     * at a time.
     */
    private RecvStruct recvStr = new RecvStruct();
    /**
     * The same object goes out as msg.obj with every program-name reply, so a newer reply
     * overwrites fields a handler may still be reading; verStr is reused the same way.
     */
    private ProgramNameStruct proNameStr = new ProgramNameStruct();
    private VersionStruct verStr = new VersionStruct();

    private TcpClient() {

    }

    public static TcpClient GetInstance() {
        return tcp;
    }

    public void SetHandler(Handler hd) {
        handler = hd;
    }

    /**
     * For a screen that goes away: hd's queued messages are dropped, and while hd is still the
     * handler set, late replies go instead to a handler that drops them, so the shared client lets
     * that screen go. A handler set since by another screen stays.
     */
    public void ReleaseHandler(Handler hd) {
        hd.removeCallbacksAndMessages(null);
        if (handler == hd) {
            handler = new Handler();
        }
    }

    public String GetWifiName(Context context) {
        String ssid = null;

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
            }
        }

        return ssid;
    }

    public boolean IsConnectWifi() {
        return true;
    }

    /**
     * Each call makes a new thread and socket, replacing cliSock and both streams; the outcome
     * arrives later as a message, not as a return value.
     */
    public void Open(){
        thread = new ConnectThread();
        thread.start();
    }

    public void Close(){

        // After a failed or unfinished connect some of these are still null. Closing either
        // stream closes the socket too.
        try{
            if (is != null) is.close();
            if (os != null) os.close();
            if (cliSock != null) cliSock.close();
        } catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * One-shot: WAIT_RESPONSE_OVERTIME is posted after tim milliseconds unless StopTimer runs
     * first; calling again restarts the wait instead of adding a second timer.
     */
    public void StartTimer(int tim) {
        StopTimer();
        waitResponseTimer = new Timer();
        waitResponseTimerTask = new WaitResponseTimerTask();
        waitResponseTimer.schedule(waitResponseTimerTask, tim);
    }

    /**
     * Cancelling the Timer also ends its background thread; nulling both fields makes a repeated
     * call harmless.
     */
    public void StopTimer() {
        if (waitResponseTimer != null) {
            waitResponseTimer.cancel();
            waitResponseTimer = null;
        }

        if (waitResponseTimerTask != null) {
            waitResponseTimerTask.cancel();
            waitResponseTimerTask = null;
        }
    }

    /**
     * data is a whole frame: two start bytes, body, two checksum bytes, two end bytes. The
     * checksum slots are overwritten in place, so the caller's array changes. Returns true once
     * the send thread starts, not once the bytes are out; write failures are only printed.
     */
    public boolean Write( byte[] data){
        int len;
        // Checksum is 0x5AA5 plus each body byte read unsigned, over indices 2 to length-5; a body
        // of 0x01, 0x02 gives 0x5AA8, stored as 0x5A then 0xA8.
        int checksum = 0x5AA5;
        int i;

        for (i = 2; i < data.length - 4; i++){
            checksum += (data[i] & 0xFF);
        }
        // The loop leaves i at length-4, so the high byte lands there and the low byte after it;
        // the byte casts drop any bits above 16.
        data[i] = (byte)(checksum >> 8);
        data[i + 1] = (byte)(checksum);

        if (!cliSock.isConnected())
            return false;

        // The escaped frame must fit here; each escaped byte takes two slots, so a body of n bytes
        // can need up to 2n plus 4.
        final byte[] send = new byte[1024];
        len = 0;
        send[len++] = data[0];
        send[len++] = data[1];

        // escape 0x7E / 0x7D inside the frame body
        for (i = 2; i < data.length - 2; i++){
            // Escaping covers body and checksum but not the first two or last two bytes: 0x7E
            // becomes 0x7D 0x02 and 0x7D becomes 0x7D 0x01, the pairs HandleData reverses.
            if ((data[i]) == 0x7E){
                send[len++] = (byte)0x7D;
                send[len++] = (byte)0x02;
            } else if ((data[i]) == 0x7D){
                send[len++] = (byte)0x7D;
                send[len++] = (byte)0x01;
            } else {
                send[len++] = data[i];
            }
        }

        send[len++] = data[data.length - 2];
        send[len++] = data[data.length - 1];

        final int sendLen = len;

        // Sending happens off the calling thread, so separate Write calls each start a thread and
        // their order on the wire is not fixed here.
        Thread th=new Thread() {
            @Override
            public void run() {
                try{
                    os.write(send, 0, sendLen);
                    os.flush();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        };

        th.start();

        return true;
    }

    /**
     * Runs on the ConnectThread per complete frame; recvBuf holds the unescaped bytes between 0x7E
     * 0x02 and the closing 0x7E, and slots past this frame's length keep what an earlier frame
     * left. Fields are read at fixed offsets.
     */
    private void Analysis(){
        Message msg = new Message();

        int i, len;

        len = 0;

        if(recvStr.recvBuf[4] == 'N' && recvStr.recvBuf[5] == 'O'  && recvStr.recvBuf[6] == 'N' && recvStr.recvBuf[7] == 'E'){
            msg.what = NONE;
            Log.e("aaa", "NONE");
        }

        else if (recvStr.recvBuf[4] == 'H' && recvStr.recvBuf[5] == 'O'  && recvStr.recvBuf[6] == 'L' && recvStr.recvBuf[7] == 'D'){
            Log.e("aaa", "hodl");
            msg.what = SET_HOLD;
        }

        else if (recvStr.recvBuf[4] == 'P' && recvStr.recvBuf[5] == 'W' && recvStr.recvBuf[6] == 'O' && recvStr.recvBuf[7] == 'N'){
            msg.what = SET_POWER_ORDER;
            // Byte 9 is widened as a signed byte, so values 0x80 and above reach arg1 as negative
            // numbers.
            msg.arg1 = recvStr.recvBuf[9];
        }
        //读取节目名称
        else if (recvStr.recvBuf[4] == 'A' && recvStr.recvBuf[5] == 'L' && recvStr.recvBuf[6] == 'A' && recvStr.recvBuf[7] == 'S'){
            msg.what = READ_PROGRAM_NAME_ORDER;
            // A zero status byte means a program exists; any other value gives id 0, an empty name
            // and isHide false.
            if(recvStr.recvBuf[8] == 0)
                proNameStr.isHasProgram = true;
            else
                proNameStr.isHasProgram = false;

            if(proNameStr.isHasProgram){
                // Big-endian 16-bit id: bytes 0x01 0x2C give 1*256+44 = 300.
                proNameStr.id = (recvStr.recvBuf[9] & 0xFF)*256+(recvStr.recvBuf[10] & 0xFF);

                // The name spans at most bytes 12 to 27 and stops at the first zero, so it is 0 to
                // 16 bytes long.
                for(len = 0, i = 12; i < 28; i++){
                    if(recvStr.recvBuf[i] == 0)
                        break;
                    len++;
                }
                byte[] b = new byte[len];
                for(i = 0; i < len; i++){
                    b[i] = recvStr.recvBuf[i+12];
                }
                try{
                    proNameStr.name = new String(b, "gb2312");
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                // Only the value 1 in byte 28 marks the program hidden.
                if(recvStr.recvBuf[28] == 1)
                    proNameStr.isHide = true;
                else
                    proNameStr.isHide = false;
            }else{
                proNameStr.id = 0;
                proNameStr.name = "";
                proNameStr.isHide = false;
            }
            msg.obj = proNameStr;
        }
        else if (recvStr.recvBuf[4] == 'P' && recvStr.recvBuf[5] == 'R' && recvStr.recvBuf[6] == 'A' && recvStr.recvBuf[7] == 'M'){
            msg.what = SET_PLAY_RAM_ID;
        }
        else if (recvStr.recvBuf[4] == 'P' && recvStr.recvBuf[5] == 'L' && recvStr.recvBuf[6] == 'A' && recvStr.recvBuf[7] == 'Y'){
            msg.what = SET_PLAY_ROM_ID;
        }
        else if (recvStr.recvBuf[4] == 'D' && recvStr.recvBuf[5] == 'E' && recvStr.recvBuf[6] == 'L' && recvStr.recvBuf[7] == 'E'){
            msg.what = DELETE_PLAY_ID;
        }
        else if (recvStr.recvBuf[4] == 'B' && recvStr.recvBuf[5] == 'R' && recvStr.recvBuf[6] == 'I' && recvStr.recvBuf[7] == 'G'){
            msg.what = SET_LIGHT_ORDER;
        }
        else if (recvStr.recvBuf[4] == 'T' && recvStr.recvBuf[5] == 'I' && recvStr.recvBuf[6] == 'M' && recvStr.recvBuf[7] == 'E'){
            msg.what = SET_TIME_ORDER;
        }
        //设置节目内容
        else if (recvStr.recvBuf[4] == 'I' && recvStr.recvBuf[5] == 'N' && recvStr.recvBuf[6] == 'S' && recvStr.recvBuf[7] == 'T'){
            msg.what = SET_TEXT_ORDER;
        }
        //读取版本信息
        else if(recvStr.recvBuf[4] == 'Q' && recvStr.recvBuf[5] == 'V'  && recvStr.recvBuf[6] == 'E' && recvStr.recvBuf[7] == 'R'){
            msg.what = REQUEST_VERSION_ORDER;

            // ARM version text spans bytes 14 to 29 and ends at the first zero; i is left at its
            // length, 16 when no zero is found.
            for(i = 0; i < 16; i++){
                if(recvStr.recvBuf[i+14] == 0)
                    break;
            }

            byte[] b = new byte[i];
            for(len = 0; len < i; len++){
                b[len] = recvStr.recvBuf[len+14];
            }
            try{
                verStr.armVersion = new String(b, "gb2312");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }

            // AVR version is always exactly 8 bytes from 38 with no zero check, so any padding
            // zeros stay in the string.
            b = new byte[8];
            for(len = 0; len < 8; len++){
                b[len] = recvStr.recvBuf[len+38];
            }
            try{
                verStr.avrVersion = new String(b, "gb2312");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }

            // Height then width, each big-endian, from bytes 46 to 49.
            verStr.height = (recvStr.recvBuf[46] & 0xFF)*256+(recvStr.recvBuf[47] & 0xFF);
            verStr.width = (recvStr.recvBuf[48] & 0xFF)*256+(recvStr.recvBuf[49] & 0xFF);

            msg.obj = verStr;
        }
        else if (recvStr.recvBuf[4] == 'T' && recvStr.recvBuf[5] == 'C'  && recvStr.recvBuf[6] == 'N' && recvStr.recvBuf[7] == 'T'){
            // Sub-command in byte 9: 0 update, 1 start, 2 pause; every other value, negative ones
            // included, maps to reset.
            switch(recvStr.recvBuf[9]){
            case 0:
                msg.what = UPDATE_COUNTDOWN_ORDER;
                break;
            case 1:
                msg.what = START_COUNTDOWN_ORDER;
                break;
            case 2:
                msg.what = PAUSE_COUNTDOWN_ORDER;
                break;
            default:
                msg.what = RESET_COUNTDOWN_ORDER;
                break;
            }
        }
        else if (recvStr.recvBuf[4] == 'V' && recvStr.recvBuf[5] == 'R' && recvStr.recvBuf[6] == 'A' && recvStr.recvBuf[7] == 'M'){
            msg.what = SET_RAM_VARIABLE_ORDER;
        }
        else if (recvStr.recvBuf[4] == 'V' && recvStr.recvBuf[5] == 'R' && recvStr.recvBuf[6] == 'O' && recvStr.recvBuf[7] == 'M'){
            msg.what = SET_ROM_VARIABLE_ORDER;
        }
        else if (recvStr.recvBuf[4] == 'O' && recvStr.recvBuf[5] == 'G' && recvStr.recvBuf[6] == 'I' && recvStr.recvBuf[7] == 'F'){
            msg.what = SET_OGIF;
        }
        else
            Log.e("","555");

        // Posted from the connect thread; the handler's own thread receives it.
        handler.sendMessage(msg);
    }

     /**
      * States: 0 hunts for the 0x7E 0x02 start, 1 collects the unescaped body, 2 waits for the
      * 0x00 that must follow the closing 0x7E.
      */
     private void HandleData(byte data){
        switch (recvStr.recvState){
            case 0:
                if(recvStr.cnt == 0){
                    if(data == 0x7E)
                        recvStr.cnt++;
                }
                else if(recvStr.cnt == 1){
                    if(data == 0x02){
                        recvStr.recvState++;
                        recvStr.cnt = 0;
                        recvStr.isRecvTranscode = false;
                    }
                    else{
                        // A wrong second byte sends the hunt back to looking for 0x7E; this byte
                        // itself is not retested as a new 0x7E.
                        recvStr.cnt = 0;
                    }
                }
                break;
            case 1:
                // A raw 0x7E here can only end the frame, since escaping hides every 0x7E inside
                // it; cnt is then reused as a flag for state 2.
                if(data == 0x7E){
                    recvStr.recvState++;
                    recvStr.cnt = 1;
                }
                else{
                    // A body longer than recvBuf is dropped whole and the hunt restarts.
                    if(recvStr.cnt >= recvStr.recvBuf.length){
                        recvStr.recvState = 0;
                        recvStr.cnt = 0;
                        recvStr.isRecvTranscode = false;
                    }
                    else if(recvStr.isRecvTranscode){
                        // After 0x7D, 0x01 yields 0x7D and 0x02 yields 0x7E; any other byte is
                        // dropped along with the escape.
                        if(data == 0x01){
                            recvStr.recvBuf[recvStr.cnt++] = (byte)0x7D;
                        }
                        else if(data == 0x02){
                            recvStr.recvBuf[recvStr.cnt++] = (byte)0x7E;
                        }
                        recvStr.isRecvTranscode = false;
                    }
                    else{
                        if(data == 0x7D){
                            recvStr.isRecvTranscode = true;
                        }
                        else{
                            recvStr.recvBuf[recvStr.cnt++] = data;
                        }
                    }
                }
                break;
            case 2:
                // Only 0x00 after the closing 0x7E delivers the frame; any other byte discards it,
                // and either way the machine returns to state 0.
                if(recvStr.cnt == 1){
                    if(data == 0){
                        Analysis();
                        recvStr.recvState = 0;
                        recvStr.cnt = 0;
                    }
                    else{
                        recvStr.recvState = 0;
                        recvStr.cnt = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lives for one connection: connect, report, then read until the stream ends or fails.
     */
    class ConnectThread extends Thread{
        @Override
        public void run() {
            byte[] buf = new byte[1024];

            cliSock = new Socket();
            try{
                // Waits at most 5000 ms; a timeout or refusal becomes CONNECT_OVERTIME and the
                // thread ends.
                cliSock.connect(new InetSocketAddress(ip, port), 5000);
                is = cliSock.getInputStream();
                os = cliSock.getOutputStream();

            }
            catch (IOException e){
                e.printStackTrace();
                cliSock = null;
                Message msg = new Message();
                msg.what = CONNECT_OVERTIME;
                handler.sendMessage(msg);
                return;
            }

            // Starting each connection at state 0 drops any partial frame left from an earlier
            // link.
            recvStr.recvState = 0;
            recvStr.cnt = 0;

            Message msg = new Message();
            msg.what = OPEN_SUCCESS;
            handler.sendMessage(msg);
            int len;
            try{
                while(true){
                    // Blocks until data arrives; -1 means the panel closed the link and is
                    // reported as READ_ERROR.
                    len = is.read(buf);
                    if (len > 0)
                    {
                        for(int i = 0; i < len; i++){
                            HandleData(buf[i]);
                        }
                    }
                    else if(len == 0){

                    }
                    else{
                        msg = new Message();
                        msg.what = READ_ERROR;
                        handler.sendMessage(msg);
                        break;
                    }
                }
            }catch (IOException e){
                // An exception, such as closing the socket during a blocked read, ends the thread
                // with no message posted.
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs on the Timer's own thread, so the handler gets the timeout from there.
     */
    class WaitResponseTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = WAIT_RESPONSE_OVERTIME;
            handler.sendMessage(msg);
        }
    }

    public class RecvStruct {
        /**
         * Holds one unescaped frame body, reused for every frame.
         */
        private byte[] recvBuf = new byte[1024];
        /**
         * Write position in recvBuf during state 1; in states 0 and 2 it counts framing bytes
         * seen.
         */
        private int cnt = 0;
        /**
         * True right after a 0x7D, so the next byte is decoded as an escape.
         */
        private boolean isRecvTranscode;
        private int recvState;
    }

    public class ProgramNameStruct {
        public boolean isHasProgram;
        public int id;
        public String name;
        public boolean isHide;
    }

    public class VersionStruct {
        public String armVersion;
        public String avrVersion;
        public int height;
        public int width;
    }

}
