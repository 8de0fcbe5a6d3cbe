/*
 * Stand-in for the platform's CommandsInterface and the SIM card behind it. The card's elementary
 * files are held as bytes by file id in the static map files, which whoever plays the phone fills.
 * iccIO answers GET RESPONSE, READ BINARY and UPDATE BINARY on them as a card does, and replies
 * through the response Message as the platform does: an IccIoResult as an AsyncResult.
 */
package com.android.internal.telephony;

import android.os.AsyncResult;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class CommandsInterface {
    public static final Map<Integer, byte[]> files = new HashMap<Integer, byte[]>();

    private static final int COMMAND_READ_BINARY = 0xb0;
    private static final int COMMAND_GET_RESPONSE = 0xc0;
    private static final int COMMAND_UPDATE_BINARY = 0xd6;

    public void iccIO(int command, int fileid, String path, int p1, int p2, int p3, String data,
            String pin2, Message response) {
        byte[] file = files.get(fileid);
        int offset = p1 * 256 + p2;
        IccIoResult result;
        if (file == null) {
            result = new IccIoResult(0x94, 0x04, null); // file not found
        } else if (command == COMMAND_GET_RESPONSE) {
            byte[] answer = new byte[p3];
            answer[2] = (byte) (file.length >> 8);
            answer[3] = (byte) file.length;
            result = new IccIoResult(0x90, 0x00, answer);
        } else if (offset + p3 > file.length) {
            result = new IccIoResult(0x94, 0x02, null); // out of range
        } else if (command == COMMAND_READ_BINARY) {
            byte[] answer = new byte[p3];
            System.arraycopy(file, offset, answer, 0, p3);
            result = new IccIoResult(0x90, 0x00, answer);
        } else if (command == COMMAND_UPDATE_BINARY) {
            for (int i = 0; i < p3; i++) {
                file[offset + i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            }
            result = new IccIoResult(0x90, 0x00, null);
        } else {
            result = new IccIoResult(0x6d, 0x00, null); // unknown instruction
        }
        AsyncResult.forMessage(response, result, null);
        response.sendToTarget();
    }
}
