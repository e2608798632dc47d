/*
 * Opens a TCP connection to a device, reads up to 8 identifying bytes from it, then sends a
 * network name and password in a short framed message. createsocket may connect ahead of time to a
 * given ip and port; otherwise sendSocket connects using the "device" entry in the app's shared
 * preferences. After sending, or on an IOException while sending, sendSocket closes the socket and
 * clears it, so the next send reconnects. bytesToHex turns the received bytes into the hex string
 * kept in macid.
 */
package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.util.Log;

import com.example.yu.lianyu.Myapplication;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

/**
 * socket  建立连接  发送参数ssid  反馈状态
 */
public class SocktUtil {
    /**
     * Shared by createsocket and sendSocket; null means no open connection.
     */
    private Socket socket = null;
    /**
     * Hex form of the 8-byte buffer read on the last send.
     */
    private String macid = null;

    /**
     * 创建socket 连接
     * @param ip  设备ip地址
     * @param port 通信端口
     */
    public void createsocket(String ip,int port){
        try {
            // Keeps an existing connection; if connecting throws, socket stays null and sendSocket
            // falls back to the stored setting.
            if (socket==null){
                socket = new Socket(ip,port);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过TCP连接 发送socket 及 参数
     * @param ssid 要发送的参数 字符
     */
    public void sendSocket(String ssid,String pasword,byte ssidlenth,byte pasdlenth){

        try {
            // Reuses an open socket. Otherwise it connects to the device's address, the "device"
            // setting (host:port), before sending.
            if (socket==null){
                // A stored "host:port" value splits into host in device[0] and port in device[1].
                String[] device = Myapplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("device", "192.168.1.1:5001").split(":");
                socket = new Socket(device[0], Integer.parseInt(device[1]));
                Log.e("socktconnect","success");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (socket != null) {
            try {
                PrintWriter out = new PrintWriter(socket.getOutputStream());
                byte[] bb = new byte[8];
                // Reads the device's reply before writing anything; the read blocks until data
                // arrives, and fills up to 8 bytes.
                socket.getInputStream().read(bb);
                Log.e("aaa", bytesToHex(bb));
                macid = bytesToHex(bb);

                char[] ssidchars = ssid.toCharArray();
                // Frame order: ssid length, password length, ssid chars, password chars, then 50
                // zero chars. The lengths come from the caller, so ssid "home" and password
                // "12345678" with lengths 4 and 8 send 4, 8, "home12345678" and 50 NUL chars.
                out.write(ssidlenth);
                out.write(pasdlenth);
                out.write(ssidchars);
                out.write(pasword.toCharArray());
                char zerobyte[]=new char[50];
                out.write(zerobyte);
                // Flush pushes the buffered chars out before the writer and its stream are closed.
                out.flush();
                out.close();
                // closing the socket also closes its input stream
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A broken connection is closed and cleared too, so the next call connects again.
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
        }
    }



    /**
     * Needs at least 8 bytes; appends each one's unsigned decimal value, so byte -1 adds "255".
     */
    private String unsignedinttcharing(byte[] unsigned_int) {
        ArrayList<Integer> integer = new ArrayList<>();
        String rought = null;
        for (int i = 0; i <= 7; i++) {
            integer.add(unsigned_int[i] & 0xff);
            rought = rought + integer.get(i).toString();
        }
        return rought;
    }

    /***
     * 返回一个为16进制的String 字符串
     */
    private String tohex(byte[] unsigned_char) {
        String maxid = new String();
        Integer[] aa = new Integer[8];
        int i = 0;
        // Each of the first 8 bytes becomes unpadded hex, so 0x0A adds "a" and 0xFF adds "ff".
        for (; i < 8; i++) {
            aa[i] = unsigned_char[i] & 0xff;
            maxid += Integer.toHexString(aa[i]);
        }
        return maxid;
    }

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Two uppercase digits per byte, high nibble first: {0x0A, 0xFF} gives "0AFF", and an empty
     * array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


}
