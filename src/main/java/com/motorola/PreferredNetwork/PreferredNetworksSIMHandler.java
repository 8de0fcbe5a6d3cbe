/*
 * Reads and writes a SIM elementary file through the phone's iccIO command channel as a chain of
 * asynchronous steps, each started by the response to the previous one. A read first asks for a
 * short status response to learn the file size, then issues READ BINARY requests of at most 255
 * bytes, appending each payload until every byte is in. A write issues UPDATE BINARY requests of
 * at most 255 bytes at increasing offsets. State travels between steps in the message arguments
 * and a MessageAndData object, and the final bytes or error reach the caller's Message as an
 * AsyncResult.
 */
package com.motorola.PreferredNetwork;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;

import com.android.internal.telephony.IccException;
import com.android.internal.telephony.IccIoResult;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneProxy;

public class PreferredNetworksSIMHandler implements Handler.Callback {

    /**
     * Message codes for the three kinds of step; handleMessage switches on them.
     */
    private static final int RESPONSE_EF_SIZE_BYTES = 8705;
    private static final int RESPONSE_EF_BYTES_READ = 8706;
    private static final int RESPONSE_EF_UPDATE = 8707;

    private static final int GET_RESPONSE_EF_SIZE_BYTES = 15; /* maximum bytes to request */

    /**
     * Indexes of the two payload bytes that handleMessage reads, high byte first, as the file
     * size.
     */
    private static final int RESPONSE_DATA_FILE_SIZE_1 = 2;
    private static final int RESPONSE_DATA_FILE_SIZE_2 = 3;

    /**
     * Largest byte count sent or requested in one iccIO call; longer files are split into chunks
     * of this size.
     */
    private static final int MAX_DATA_LENGTH = 255;

    private static final int COMMAND_READ_BINARY = 0xb0;
    private static final int COMMAND_GET_RESPONSE = 0xc0;
    private static final int COMMAND_UPDATE_BINARY = 0xd6;

    private PhoneProxy phone;
    private Handler handler;

    // Data structure to pass data around between handler messages
    private class MessageAndData {
        Message resultMessage;
        byte[] fileData;

        public MessageAndData(Message resultMessage) {
            this.resultMessage = resultMessage;
        }

        public MessageAndData(Message resultMessage, byte[] fileData) {
            this.resultMessage = resultMessage;
            this.fileData = fileData;
        }

        /**
         * Null payloads are ignored; otherwise a new array holds the old bytes followed by the new
         * ones, so 255 existing plus 45 new gives 300.
         */
        public void appendData(byte[] newData) {
            if (newData != null) {
                if (fileData == null) {
                    fileData = newData;
                } else {
                    byte[] data = new byte[fileData.length + newData.length];
                    System.arraycopy(fileData, 0, data, 0, fileData.length);
                    System.arraycopy(newData, 0, data, fileData.length, newData.length);
                    fileData = data;
                }
            }
        }
    }

    public PreferredNetworksSIMHandler() {
        super();
        phone = (PhoneProxy) PhoneFactory.getDefaultPhone();

        // Handler(Callback) binds to the constructing thread's Looper, so this object must be
        // built on a thread that has one; all responses are processed there.
        handler = new Handler(this);
    }

    /**
     * Clients should formulate the content of the message they want to receive
     * back and pass that in as the value of output. This way, the prototype of
     * readSIMFile doesn't have to change to add a new field.
     * 
     * The message's result will be:
     * 
     * AsyncResult.result is the whole content of file 'fileId' as a byte
     * array, or AsyncResult.exception is set if reading failed.
     * 
     * @param fileId
     *            of file to be read
     * @param output
     *            Message contents for what you want back
     */
    public void readSIMFile(int fileId, Message output) {

        // Do the first message that gives us the file size.
        // The response to this will go back to the handler and get processed
        // and then will return the file.
        // We need each step feed the results into the message so we can keep
        // track of the
        // state of the file being accessed.

        Message msg = handler.obtainMessage(RESPONSE_EF_SIZE_BYTES, fileId, 0, new MessageAndData(
                output));

        // Ask for only the first few bytes so the response isn't too big, we
        // just want to the see how long the file is.
        phone.getCommandsInterface().iccIO(COMMAND_GET_RESPONSE, fileId, null, 0, 0,
                GET_RESPONSE_EF_SIZE_BYTES, null, null, msg);
    }

    // Write the given data to the given file.
    public void updateSIMFile(int fileId, byte[] data, Message output) {
        // data must not be null, as its length is read directly.
        int dataLength = data.length;

        if (dataLength > MAX_DATA_LENGTH) {
            dataLength = MAX_DATA_LENGTH;
        }

        // arg2 carries the offset where the next chunk starts, which equals the length of this
        // first chunk.
        int start = dataLength;

        Message msg = handler.obtainMessage(RESPONSE_EF_UPDATE, fileId, start, new MessageAndData(
                output, data));

        // The first chunk always goes to offset 0, passed as zero high and low offset arguments.
        phone.getCommandsInterface().iccIO(COMMAND_UPDATE_BINARY, fileId, null, 0, 0, dataLength,
                bytesToHexString(data, 0, dataLength), null, msg);
    }

    public boolean handleMessage(Message msg) {
        AsyncResult ar = (AsyncResult) msg.obj;
        MessageAndData mData = (MessageAndData) ar.userObj;
        IccIoResult iis = (IccIoResult) ar.result;

        // Any failure, from the transport or from the IccIoResult status, ends the chain and is
        // reported to the caller with a null result; no further request is sent.
        if (ar.exception != null) {
            sendResult(mData, null, ar.exception);
        } else {
            IccException iccException = iis.getException();
            if (iccException != null) {
                sendResult(mData, null, iccException);
            } else { // No errors, continue on...
                switch (msg.what) {
                case RESPONSE_EF_SIZE_BYTES: {
                    byte[] data = iis.payload;

                    int fileid = msg.arg1;
                    int start = 0;
                    int dataLength;

                    // The size is big-endian in payload bytes 2 and 3: 0x01 and 0x2C give 300.
                    // Because 300 exceeds 255, start becomes 45, the bytes still to read after
                    // this first 255-byte read.
                    dataLength = ((data[RESPONSE_DATA_FILE_SIZE_1] & 0xff) << 8)
                            + (data[RESPONSE_DATA_FILE_SIZE_2] & 0xff);

                    if (dataLength > MAX_DATA_LENGTH) {
                        start = dataLength - MAX_DATA_LENGTH;
                        dataLength = MAX_DATA_LENGTH;
                    }

                    // arg2 here carries the count of bytes still to read, not an offset; the first
                    // read starts at offset 0.
                    Message resp = handler.obtainMessage(RESPONSE_EF_BYTES_READ, fileid, start,
                            mData);
                    phone.getCommandsInterface().iccIO(COMMAND_READ_BINARY, fileid, null, 0, 0,
                            dataLength, null, null, resp);
                }
                    break;
                case RESPONSE_EF_BYTES_READ:
                    mData.appendData(iis.payload);

                    // The number of bytes gathered so far is also the offset of the next read.
                    int newFileSize = mData.fileData.length;
                    int fileid = msg.arg1;
                    int start = msg.arg2;
                    int dataLength = 0;

                    // Continuing the 300-byte example: after 255 bytes arg2 is 45, so 45 bytes are
                    // read at offset 255 (high 0, low 255) with 0 left; the next response sees 0
                    // and returns all 300 bytes.
                    if (start > 0) {
                        dataLength = start;
                        start = 0;
                        if (dataLength > MAX_DATA_LENGTH) {
                            start = dataLength - MAX_DATA_LENGTH;
                            dataLength = MAX_DATA_LENGTH;
                        }
                        Message resp = handler.obtainMessage(RESPONSE_EF_BYTES_READ, fileid, start,
                                mData);
                        // The offset is split into high and low bytes for the two offset
                        // arguments, so only offsets up to 0xFFFF can be expressed.
                        newFileSize = newFileSize & 0x0000FFFF;
                        int high = (newFileSize & 0x0000FF00) >>> 8;
                        int low = newFileSize & 0x000000FF;
                        phone.getCommandsInterface().iccIO(COMMAND_READ_BINARY, fileid, null, high,
                                low, dataLength, null, null, resp);
                    } else {
                        // Done! Return results...
                        sendResult(mData, mData.fileData, null);
                    }
                    break;
                // arg2 is the offset of the next chunk. For 300 bytes the first write sent 255, so
                // offset 255 leaves 45, written at high 0, low 255 with next offset 300; the
                // following response sees 300 and finishes.
                case RESPONSE_EF_UPDATE:
                    int offset = msg.arg2;
                    fileid = msg.arg1;
                    dataLength = mData.fileData.length;
                    int remaining = dataLength - offset;
                    if (offset < dataLength) {
                        if (remaining > MAX_DATA_LENGTH) {
                            remaining = MAX_DATA_LENGTH;
                        }

                        int nextOffset = offset + remaining;

                        Message update = handler.obtainMessage(RESPONSE_EF_UPDATE, fileid,
                                nextOffset, mData);
                        offset = offset & 0x0000FFFF;
                        int high = (offset & 0x0000FF00) >>> 8;
                        int low = offset & 0x000000FF;
                        phone.getCommandsInterface().iccIO(COMMAND_UPDATE_BINARY, fileid, null,
                                high, low, remaining,
                                bytesToHexString(mData.fileData, offset, remaining), null, update);
                    } else {
                        // A successful write reports a null result and a null exception.
                        sendResult(mData, null, null);
                    }
                    break;
                default:
                    break;
                }
            }
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing here.
        return false;
    }

    /**
     * Stores the result and exception in the caller's message as an AsyncResult and sends it to
     * that message's target; a null mData sends nothing.
     */
    private void sendResult(MessageAndData mData, Object result, Throwable ex) {
        if (mData != null) {
            AsyncResult.forMessage(mData.resultMessage, result, ex);
            mData.resultMessage.sendToTarget();
        }
    }

    /**
     * Converts a byte array into a String of hexadecimal characters.
     * 
     * @param bytes
     *            an array of bytes
     * 
     * @return hex string representation of bytes array
     */
    private String bytesToHexString(byte[] bytes, int start, int length) {
        if (bytes == null)
            return null;

        // Two lowercase hex digits per byte, high nibble first; bytes[start] through bytes[start +
        // length - 1] must exist.
        StringBuilder ret = new StringBuilder(2 * length);
        final String HEX = "0123456789abcdef";

        for (int i = start; i < start + length; i++) {
            int b;

            // The signed shift sign-extends, and the mask keeps only the nibble: byte 0xA5 is -91,
            // -91 >> 4 is -6, and -6 & 0x0f is 10, giving 'a'; the low nibble 5 then gives '5'.
            b = 0x0f & (bytes[i] >> 4);

            ret.append(HEX.charAt(b));

            b = 0x0f & bytes[i];

            ret.append(HEX.charAt(b));
        }

        return ret.toString();
    }
}
