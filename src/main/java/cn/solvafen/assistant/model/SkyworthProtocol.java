/*
 * Builds and parses framed messages over a pair of byte streams: each frame is three fixed head
 * bytes, a two-byte payload length sent low byte first, one command byte, the payload and a fixed
 * tail byte. sendData writes a whole frame in one write, while extractData is called repeatedly
 * and advances a parse state machine by one field per call. Parse state, the last command byte and
 * the payload buffer live in instance fields, so one instance should parse one input stream. The
 * stream fields must be set through the constructor or setters before sending or parsing does
 * anything.
 */
package cn.solvafen.assistant.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SkyworthProtocol {
    public final static String TAG = "SkyworthProtocol";
    /**
     * A frame must start with these three bytes in this order and end with the tail byte, which
     * the parser checks only after the payload.
     */
    public final static byte SKYWORTH_PROTOCOL_HEAD0 =(byte) 'z';	//数据帧结构体头
    public final static byte SKYWORTH_PROTOCOL_HEAD1 =0x1d;
    public final static byte SKYWORTH_PROTOCOL_HEAD2 ='D';
    public final static byte SKYWORTH_PROTOCOL_TAIL = '\'';

    /**
     * Parse states in the order a well-formed frame visits them; any mismatch sends the parser
     * back to HEAD0.
     */
    public final static byte SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0=1;
    public final static byte SKYWORTH_PROTOCOL_PARSE_STATE_HEAD1=2;
    public final static byte SKYWORTH_PROTOCOL_PARSE_STATE_HEAD2=3;
    public final static byte SKYWORTH_PROTOCOL_PARSE_STATE_DATALENGTH=4;
    public final static byte SKYWORTH_PROTOCOL_PARSE_STATE_CMD=5;
    public final static byte SKYWORTH_PROTOCOL_PARSE_STATE_DATA=6;
    public final static byte SKYWORTH_PROTOCOL_PARSE_STATE_TAIL=7;

    /**
     * The command code travels in the byte after the length; the parser stores whatever byte
     * arrives without checking it against this list.
     */
    public final static byte SKYWORTH_PROTOCOL_CMD_PCM=1;										//语音数据
    public final static byte SKYWORTH_PROTOCOL_CMD_STT=2;										//语音识别结果
    public final static byte SKYWORTH_PROTOCOL_CMD_NLP=3;										//自然语言分析结果
    public final static byte SKYWORTH_PROTOCOL_CMD_END=4;										//语音说话结束
    public final static byte SKYWORTH_PROTOCOL_CMD_MSG=5;										//消息
    public final static byte SKYWORTH_PROTOCOL_CMD_HEART=6;										//心跳协议cmd
    public final static byte SKYWORTH_PROTOCOL_CMD_BEGIN=7;										//语音说话开始

    public final static byte SKYWORTH_PROTOCOL_CMD_VOLUME=8;										//音量调整
    public final static byte SKYWORTH_PROTOCOL_CMD_EVVEVO_PACKAGE=9;								//伴视包命令
    public final static byte ASSISTANT_PROTOCOL_CMD_START_OF_ASR=10;								//start of asr
    public final static byte SKYWORTH_PROTOCOL_CMD_CHECK_CALLID=11;							//检查callid
    public final static byte SKYWORTH_PROTOCOL_CMD_STT_PARTIAL=12;								//语音识别分句结果
    public final static byte SKYWORTH_PROTOCOL_CMD_REQUEST_TTS=13;							//tts请求
    public final static byte SKYWORTH_PROTOCOL_CMD_REQUEST_TTS_ACK=14;							//tts请求回复
    public final static byte SKYWORTH_PROTOCOL_CMD_ERROR=15;									        //出错

    public final static byte SKYWORTH_PROTOCOL_CMD_STT_WAIT_SEARCH=16;							//语音识别结果，等待搜索
    public final static byte SKYWORTH_PROTOCOL_CMD_STT_WAIT_SEARCH_ACK=17;						//等待搜索回复

    public final static byte SKYWORTH_PROTOCOL_CMD_WAKEUP=18;									//唤醒

    public final static byte SKYWORTH_PROTOCOL_CMD_END_OF_ASR=19;								//end of asr
    public final static byte SKYWORTH_PROTOCOL_CMD_APP_EXIT=20;								//应用退出
    public final static byte SKYWORTH_PROTOCOL_CMD_CONTROL=21;								//控制
    public final static byte SKYWORTH_PROTOCOL_CMD_STT_NO_SEARCH=22;							//语音识别结果，不用搜索

    public final static byte SKYWORTH_PROTOCOL_CMD_CHAT_TEXT=23;								//chat文本
    public final static byte SKYWORTH_PROTOCOL_CMD_DISPLAY_CONTROL=24;                             //显示控制
    public final static byte SKYWORTH_PROTOCOL_CMD_TTS_TEXT=25;								//TTS文本
    public final static byte SKYWORTH_PROTOCOL_CMD_HELP=26;									//帮助
    public final static byte SKYWORTH_PROTOCOL_CMD_USER_GUIDE=27;								//用户引导
    public final static byte SKYWORTH_PROTOCOL_CMD_TEXT_SEARCH_RESULT=28;						//文本搜索结果
    public final static byte SKYWORTH_PROTOCOL_CMD_FACE=29;									//人脸识别

    public final static byte SKYWORTH_PROTOCOL_CMD_CONTINUE_MODE=30;							//切换到连续识别模式

    public final static byte SKYWORTH_PROTOCOL_CMD_MAX=31;									    //最大cmd数字

    private Socket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private byte protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0;
    /**
     * Number of bytes the next non-payload step reads: 2 while in DATALENGTH, otherwise 1.
     */
    private int protocolParseStateLength=1;
    /**
     * Payload length of the frame being parsed, limited to 0..8192 by the check in extractData.
     */
    private short protocolParseReceivedDataLength=0;
    private byte protocolParseReceivedCmd=0;
    /**
     * Reused for every frame; its size is the largest payload the parser accepts.
     */
    private byte[] protocolParseReceivedDataBuffer=new byte[8192];

    public SkyworthProtocol(){
    }

    public SkyworthProtocol(InputStream inputStream,OutputStream outputStream){
        this.mInputStream=inputStream;
        this.mOutputStream=outputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.mInputStream = inputStream;
    }
    public void setOutputStream(OutputStream outputStream){
        this.mOutputStream=outputStream;
    }
    public void setSocket(Socket socket){
        this.mSocket=socket;
    }

    public OutputStream getOutputStream(){
        return mOutputStream;
    }

    public InputStream getInputStream(){
        return mInputStream;
    }

    public Socket getSocket(){
        return mSocket;
    }

    /**
     * Returns the internal array itself, so the next frame's payload overwrites it; copy the first
     * n bytes after extractData returns n if they must be kept.
     */
    public byte[] getDataBuffer(){
        return protocolParseReceivedDataBuffer;
    }

    public byte getProtocolParseReceivedCmd(){
        return protocolParseReceivedCmd;
    }

    /**
     * Reads one field per call and returns 0 while a frame is incomplete or was dropped, -1 when
     * there is no stream or a read fails or hits end of stream, and the payload length once the
     * tail byte matches. On success the payload sits in getDataBuffer and the command in
     * getProtocolParseReceivedCmd.
     */
    public int extractData(){

        byte[] tempBuffer=null;
        int readRet;

        // In the DATA state the payload is read straight into the shared buffer, so no temporary
        // buffer is needed.
        if(protocolParseState!=SKYWORTH_PROTOCOL_PARSE_STATE_DATA){
            tempBuffer=new byte[protocolParseStateLength];
        }


        if(mInputStream!=null) {
            if(protocolParseState!=SKYWORTH_PROTOCOL_PARSE_STATE_DATA)
                readRet=readData(mInputStream,tempBuffer,(short)protocolParseStateLength);
            else{
                readRet=readData(mInputStream,protocolParseReceivedDataBuffer,(short)protocolParseReceivedDataLength);
            }

            // Any failed or empty read drops the partial frame and restarts at the first head
            // byte.
            if(readRet<1){
                protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0;
                protocolParseStateLength=1;
                protocolParseReceivedDataLength=0;
                return -1;
            }

            switch (protocolParseState){
                case SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0:
                    if(tempBuffer[0]==SKYWORTH_PROTOCOL_HEAD0)
                        protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_HEAD1;
                    break;
                case SKYWORTH_PROTOCOL_PARSE_STATE_HEAD1:
                    if(tempBuffer[0]==SKYWORTH_PROTOCOL_HEAD1) {
                        protocolParseState = SKYWORTH_PROTOCOL_PARSE_STATE_HEAD2;
                    }
                    else{
                        protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0;
                    }
                    break;
                case SKYWORTH_PROTOCOL_PARSE_STATE_HEAD2:
                    if(tempBuffer[0]==SKYWORTH_PROTOCOL_HEAD2){
                        protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_DATALENGTH;
                        protocolParseStateLength=2;
                    }else{
                        protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0;
                    }
                    break;
                case SKYWORTH_PROTOCOL_PARSE_STATE_DATALENGTH:
                    // Little-endian decode: bytes 0x10, 0x00 give 16; bytes 0x00, 0x80 give 32768,
                    // which the short cast turns into -32768 and the next check rejects.
                    protocolParseReceivedDataLength=(short)((tempBuffer[0]&0xff)+(tempBuffer[1]&0xff)*256);
                    protocolParseStateLength=1;
                    // Lengths above the 8192-byte buffer would overflow it in the DATA read, so
                    // the frame is dropped and a new head is sought.
                    if(protocolParseReceivedDataLength<0 || protocolParseReceivedDataLength>protocolParseReceivedDataBuffer.length){
                        protocolParseReceivedDataLength=0;
                        protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0;
                        break;
                    }
                    protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_CMD;
                    break;
                case SKYWORTH_PROTOCOL_PARSE_STATE_CMD:
                    protocolParseReceivedCmd=tempBuffer[0];
                    // A zero-length frame skips the DATA state and expects the tail byte next.
                    if(protocolParseReceivedDataLength==0){
                        protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_TAIL;
                    }
                    else{
                        protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_DATA;
                    }
                    break;
                //case DATA  already transform
                case SKYWORTH_PROTOCOL_PARSE_STATE_DATA:
                    protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_TAIL;
                    break;
                // The state is reset before the tail check, so both a good and a bad tail start a
                // new frame; a bad tail discards the payload and returns 0.
                case SKYWORTH_PROTOCOL_PARSE_STATE_TAIL:
                    protocolParseState=SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0;
                    if(tempBuffer[0]==SKYWORTH_PROTOCOL_TAIL){
                        return protocolParseReceivedDataLength;
                    }
                    break;

            }

            // Clearing the command whenever a frame was dropped keeps a stale code from being read
            // as current.
            if(protocolParseState==SKYWORTH_PROTOCOL_PARSE_STATE_HEAD0){
                protocolParseReceivedCmd=0;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Loops until lengthToRead bytes are read, returning -1 on IOException or end of stream; after
     * five reads that return zero bytes it gives up and returns the shorter count read so far.
     */
    public int readData(InputStream inputStream,byte[] byteBuffer,short lengthToRead){
        int nread=0;
        int preNread;
        int readLossTime=0;

        while (true){

            if(nread>=lengthToRead){
                break;
            }

            if(readLossTime>=5){
                break;
            }

            preNread=0;
            try {
                preNread=inputStream.read(byteBuffer, nread, lengthToRead - nread);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }

            if(preNread<0){
                return -1;
            }
            if (preNread==0){
                readLossTime++;
            }else{
                nread += preNread;
            }
        }

         return nread;
    }


    /**
     * Synchronized so frames from several threads are written whole and never interleave on the
     * shared stream; write errors are printed and dropped.
     */
    public synchronized void sendData(byte cmd, byte[] data, short dataLength) {
        int totalLen;
        if(mOutputStream==null)
            return;

        try{
            // Six header bytes plus the tail; for dataLength 3 this gives 10 bytes: 'z', 0x1d,
            // 'D', 0x03, 0x00, cmd, three payload bytes, then the tail.
            totalLen=dataLength+6+1;
            byte sendBuffer[]=new byte[totalLen];
            sendBuffer[0]=SKYWORTH_PROTOCOL_HEAD0;
            sendBuffer[1]=SKYWORTH_PROTOCOL_HEAD1;
            sendBuffer[2]=SKYWORTH_PROTOCOL_HEAD2;
            // Length is sent low byte first, matching the decode in extractData.
            int highByte=(dataLength&0xff00)>>8;
            int lowByte=dataLength&0x00ff;
            sendBuffer[3]=(byte)lowByte;
            sendBuffer[4]=(byte)highByte;
            sendBuffer[5]=cmd;
            // With null data or zero length the frame carries no payload and the tail follows the
            // command byte directly.
            if(data!=null && dataLength!=0)
                System.arraycopy(data,0,sendBuffer,6,dataLength);
            sendBuffer[totalLen-1]=SKYWORTH_PROTOCOL_TAIL;
            mOutputStream.write(sendBuffer);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
}
