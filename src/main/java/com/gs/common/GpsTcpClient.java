/*
 * Frames outgoing commands with a wrapping sequence number and turns the incoming byte stream of a
 * TCP client into decoded messages. DoReceiveData cuts out packets that start with 0x7B and end
 * with 0x7D, and keeps an unfinished packet in arrBuffer until the next call. DoOnePacketData
 * unescapes each packet into a CTransferData, and DoProcess routes it by protocol number. Position
 * reports, bus station reports and the login result are posted to the Handler from getHandler();
 * other acknowledgements become text for ShowLog. When an acknowledgement arrives, the sent
 * command is looked up by sequence number in the shared CTransferData.mapCommandSended, and some
 * entries are removed there.
 */
package com.gs.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.gs.easylinemanage.modle.BusCarInfo;
import com.gs.easylinemanage.modle.CarGpsData;
import com.gs.easylinemanage.modle.GpsData;
import com.gs.easylinemanage.modle.GpsStationData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A client for a framed protocol. Decoded packets are dispatched by protocol number, and results
 * reach the Handler as WhatClass.LOGIN_BACK_INFO (login result), GPS_BACK_INFO (GpsData) and
 * STATION_BACK_INFO (GpsStationData).
 */
public class GpsTcpClient extends TcpClient
{
    /**
     * Upper bound for Seq: SendCommand reduces the incremented counter modulo this value, so Seq
     * never reaches it.
     */
    public static final int MAX_SEQ=9999999;
    /**
     * Static, so every GpsTcpClient instance draws from the same counter; SendCommand is its only
     * writer here.
     */
    public static int Seq=0;
    /**
     * Frame start marker; DoReceiveData begins a new frame at every occurrence, discarding any
     * partial one.
     */
    private final byte BCmdHead=(byte)0x7B;
    /**
     * Frame end marker; it only closes a frame when a start marker came before it.
     */
    private final byte BCmdTail=(byte) 0x7D;
    private ByteBuffer lastBuffer;
    /**
     * Set by Login on each call, before anything is sent.
     */
    private String mUserName,mPassword;
    private List<Byte> lstBuffer=new ArrayList<Byte>();
    public GpsTcpClient(String serverIp,int serverPort)
    {
        super(serverIp,serverPort);
    }
    /**
     * Stores the credentials, connects first if IsConnected() reports no connection, and sends the
     * login as protocol 0xff00 to target "0". The answer comes back as a platform acknowledgement
     * for protocol 0xff00, which DealACK hands to OnLogin.
     */
    public void Login(String userName,String password)
    {
        mUserName=userName;
        mPassword=password;
        if(!IsConnected())
            Connect();

        // The payload is the user name bytes, the password bytes and one terminating zero byte;
        // together they must fit in 256 bytes, or put throws BufferOverflowException.
        ByteBuffer buf=ByteBuffer.allocate(256);
        byte[] userNameBytes=CTransferData.GetUnicodeBytes(userName);
        byte[] passwordBytes=CTransferData.GetUnicodeBytes(password);
        buf.put(userNameBytes);
        buf.put(passwordBytes);
        buf.put((byte)0);

        // position() is the number of bytes written, so temp is sized to the payload rather than
        // to the buffer's capacity.
        final byte[] temp=new byte[buf.position()];
        buf.flip();
        buf.get(temp);
        SendCommand("0", 0xff00, "登录", temp, false);
    }
    /**
     * Bytes of a packet whose start marker has arrived but whose end marker has not; DoReceiveData
     * places them in front of the next received chunk.
     */
    private byte[] arrBuffer;
    /**
     * Splits a received chunk into frames. Example: the chunk 7B 01 02 7D 7B 03 dispatches 7B 01
     * 02 7D and saves 7B 03 in arrBuffer. The next chunk, 04 7D, starts with start at 0 and the
     * saved bytes already in dataBuff, so 04 is appended and 7D completes 7B 03 04 7D. Bytes
     * outside a frame are dropped, and an end marker with no open frame is ignored.
     */
    @Override
    protected void DoReceiveData(byte[] buff)
    {
        super.DoReceiveData(buff);
        try
        {
            int start = -1;
            // Copies the chunk into a buffer so it can be read by absolute index with get(i)
            // below.
            ByteBuffer buf = ByteBuffer.allocate(buff.length);

            buf.put(buff);
            final int len=buf.position();
            buf.flip();
            ByteBuffer dataBuff;
            // 上次未收完的数据包接在本次数据前面
            if (arrBuffer != null && arrBuffer.length > 0)
            {
                // Setting start to 0 marks a frame as open, so the new chunk's bytes are appended
                // to the saved ones instead of being dropped.
                start = 0;
                // Sized for the saved bytes plus the whole chunk, which is the longest frame this
                // call can build.
                dataBuff = ByteBuffer.allocate(arrBuffer.length + len);
                dataBuff.put(arrBuffer);
            }
            else
            {
                dataBuff = ByteBuffer.allocate(len);
            }
            for (int i = 0; i < len; i++)
            {
                byte tempByte = buf.get(i);
                if (tempByte == BCmdHead)
                {
                    start = i;
                    // clear() resets the position, so the start marker overwrites any partial
                    // frame already collected.
                    dataBuff.clear();
                    dataBuff.put(tempByte);
                }
                else if (tempByte == BCmdTail)
                {
                    if (start >= 0)
                    {
                        dataBuff.put(tempByte);
                        // The position after the end marker equals the frame length, both markers
                        // included.
                        int t = dataBuff.position();
                        dataBuff.flip();
                        byte dd[] = new byte[t];
                        dataBuff.get(dd);
                        // Per-frame try: a malformed frame that throws while being decoded is
                        // printed and skipped, and later frames in the same chunk are still
                        // processed.
                        try
                        {
                            DoOnePacketData(dd);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        start = -1;
                        dataBuff.clear();
                    }
                }
                else if (start >= 0)
                {
                    dataBuff.put(tempByte);
                }
            }
            // A start marker had no matching end marker in this chunk, so its bytes are saved for
            // the next call.
            if (start >= 0)
            {
                // 保存未收完的数据包
                int t = dataBuff.position();
                dataBuff.flip();
                arrBuffer = new byte[t];
                dataBuff.get(arrBuffer);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Checks that the frame begins with 0x7B and ends with 0x7D, strips both markers and passes
     * the inner bytes through CTransferData.DCove7B7D. A CTransferData built from the result
     * supplies the protocol number that selects the handler in DoProcess. A frame that fails the
     * marker check is only reported through MyUtil.display.
     */
    private void DoOnePacketData(byte[] packetData)
    {
        int len=packetData.length;
        if (packetData[0] == BCmdHead && packetData[len - 1] == BCmdTail)
        {
            byte[] temp=Arrays.copyOfRange(packetData,1,len-1);
            byte[] dBytes=CTransferData.DCove7B7D(temp);
            // barr is the unescaped data without its final two bytes.
            byte[] barr=Arrays.copyOfRange(dBytes,0,dBytes.length-2);
            CTransferData.GetCRC(barr);

            CTransferData data=new CTransferData(dBytes);

            // GetProtocolNo returns a short, so numbers from 0x8000 upward arrive in DoProcess as
            // negative ints.
            short pNo=data.GetProtocolNo();
            DoProcess(data,pNo);
        }
        else
        {
            MyUtil.display("接收数据包不对:包头包尾错！");
        }
    }
    /**
     * Routes one decoded packet by protocol number; a number with no case is ignored. Example:
     * 0xff02 arrives as the short -254 widened to int, so its case label is cast to short to give
     * the same -254. The other labels are below 0x8000 and match unchanged.
     */
    protected void DoProcess(CTransferData data,int pNo)
    {
        switch(pNo)
        {
            case (short)0xff02://连接检测应答
                String message= "连接检测成功";
                ShowLog(message);
                break;
            case 0x0001://平台通用应答
                // The platform acknowledgement (0x0001) and the forwarded one (0x0002) share
                // DealACK; the flag makes it read the extra four-byte terminal sequence that only
                // 0x0002 carries.
                DealACK(data.get_communicationNo(),data.get_content(), false);
                break;
            case 0x0002:
                DealACK(data.get_communicationNo(),data.get_content(), true);
                break;
            case 0x0003:
                DealTerminalACK(data.get_communicationNo(),data.get_content());
                break;
            case 0x0008:
                GetPositionMessage(data.get_communicationNo(), data.get_content());
                break;
            case 0x0300:
                DealBusBusiness(data);
                break;
        }
    }
    private void DealBusBusiness(CTransferData data)
    {
        // The first content byte is the sub-command; only 0x01, the arrival-at-station report, is
        // handled.
        byte childCmd=data.get_content()[0];
        switch(childCmd)
        {
            case 0x01://到GPS站通报
                // Content bytes 19 to 25 hold the time: a two-byte year, then month, day, hour,
                // minute and second at one byte each.
                byte[] barr=Arrays.copyOfRange(data.get_content(),19,26);
                Calendar cal=Calendar.getInstance();
                cal.set(Calendar.YEAR,CTransferData.BytesToShort(new byte[]{barr[0],barr[1]}));
                // Calendar months start at 0, so a month byte of 3 is set as 2.
                cal.set(Calendar.MONTH, barr[2]-1);
                cal.set(Calendar.DATE,barr[3]);
                cal.set(Calendar.HOUR_OF_DAY,barr[4]);
                cal.set(Calendar.MINUTE,barr[5]);
                cal.set(Calendar.SECOND,barr[6]);
                // Byte 26 equal to 0 gives comeOrGo true, byte 17 equal to 1 gives direction true,
                // byte 18 is the station number and byte 27 the play type; roadNo is always passed
                // empty.
                DoRecvStation(data.get_communicationNo(), cal.getTime(), data.get_content()[26] == 0, "", data.get_content()[17] == 1, data.get_content()[18], data.get_content()[27]);

                break;
        }
    }
    /**
     * Decodes a position report at fixed offsets. Bytes 0 to 15 are skipped. Longitude and
     * latitude follow as four-byte ints, then speed, sensor speed, height and direction as
     * two-byte shorts, then two seven-byte times, the alarm word and the status word. Optional
     * id-length-value items begin at offset 54. The filled GpsData, with a readable summary in
     * UserState, goes to DoRecvGPS.
     */
    private void GetPositionMessage(String communicationNo, byte[] values)
    {
        int pos=0;

        GpsData gd = new GpsData();
        String strTemp = "";
        byte[] bytes;
        //经度
        pos += 16;
        bytes = new byte[] { values[pos], values[pos + 1], values[pos + 2], values[pos + 3] };
        //移位
        pos += 4;
        int intTemp;
        intTemp = CTransferData.BytesToInt(bytes);
        // Degrees are sent in millionths: 116397128 becomes 116.397128.
        gd.Longitude = intTemp * 1.0 / 1000000;

        //纬度
        bytes = new byte[] { values[pos], values[pos + 1], values[pos + 2], values[pos + 3] };
        //移位
        pos += 4;

        intTemp = CTransferData.BytesToInt(bytes);
        gd.Latitude = intTemp * 1.0 / 1000000;

        //速度
        short int16Temp;
        bytes = new byte[] { values[pos], values[pos + 1] };
        //移位
        pos += 2;
        int16Temp = CTransferData.BytesToShort(bytes);
        // Speed is in tenths: 655 gives 65.5, as item 0x03 divides too.
        gd.Speed = int16Temp / 10f;

        //传感器速度
        bytes = new byte[] { values[pos], values[pos + 1] };
        pos += 2;
        int16Temp = CTransferData.BytesToShort(bytes);
        gd.SensorSpeed = int16Temp * 1.0 / 10;

        //海拔高度，单位为米（m）  高度
        bytes = new byte[] { values[pos], values[pos + 1] };
        pos += 2;
        int16Temp = CTransferData.BytesToShort(bytes);
        // Height only appears in the summary text; no GpsData field receives it.
        int heigth = int16Temp;

        //方向 0-359，正北为 0，顺时针 方向
        bytes = new byte[] { values[pos], values[pos + 1] };
        pos += 2;
        int16Temp = CTransferData.BytesToShort(bytes);
        gd.Head = int16Temp;

        bytes = new byte[] { values[pos], values[pos + 1] };
        pos += 2;
        int16Temp = CTransferData.BytesToShort(bytes);
        int year = int16Temp;
        int month = values[pos++];
        int day = values[pos++];
        int hour = values[pos++];
        int minute = values[pos++];
        int second = values[pos++];
        //GPS时间
        String dtString = String.format("%d-%d-%d %d:%d:%d",year,month,day,hour,minute,second);
        gd.GpsTime = dtString;

        bytes = new byte[] { values[pos], values[pos + 1] };
        pos += 2;
        int16Temp = CTransferData.BytesToShort(bytes);
        year = int16Temp;
        month = values[pos++];
        day = values[pos++];
        hour = values[pos++];
        minute =values[pos++];
        second =values[pos++];
        // The second time, at bytes 39 to 45, becomes a Date; the month is reduced by one because
        // Calendar months start at 0.
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE,minute);
        cal.set(Calendar.SECOND,second);
        //回传时间
        gd.RecvTime = cal.getTime();

        // The summary starts with these fields; each later item appends its own text, and every
        // part ends with 、.
        strTemp += "纬度：" + gd.Latitude + "、经度：" + gd.Longitude + "、海拔高度(米)：" + heigth + "、速度：" + gd.Speed + "、方向：" + gd.Head + "、回传时间：" + MyUtil.ParseDateToString(gd.RecvTime) + "、";

        //警告标志
        bytes = new byte[] { values[pos], values[pos + 1], values[pos + 2], values[pos + 3] };
        pos += 4;
        intTemp = CTransferData.BytesToInt(bytes);
        int alarmFlag=intTemp;

        //状态
        bytes = new byte[] { values[pos], values[pos + 1], values[pos + 2], values[pos + 3] };
        pos += 4;
        intTemp = CTransferData.BytesToInt(bytes);
        int statusBit=intTemp;
        gd.Status = statusBit;

         gd.AlarmFlag = alarmFlag;

        // Besides returning the status text stored in GpsState, GetStatusMessage sets gd.Valid
        // from bit 1.
        gd.GpsState =GetStatusMessage(communicationNo, statusBit,gd);

        //子项处理
        String additionalInfo = "";

        // Each item is a one-byte id, a one-byte length and a body. The loop needs at least three
        // bytes left, and the guard below also stops it when pos is not positive.
        while (values.length >= pos + 3)
        {
            if(pos<=0||pos>=(values.length-2)||pos<0)
            {
                break;
            }
            // Masking with 0xff reads the id and length as 0 to 255 instead of as signed bytes, so
            // ids such as 0x80 and lengths above 127 compare correctly.
            int subID =values[pos++]&0xff;
            int len = values[pos++]&0xff;
            // A body declared longer than the remaining bytes is not decoded.
            if (values.length < pos + len)
                continue;

            // Items 0x01 to 0x04 and 0x11 to 0x16 advance pos by the bytes they read, not by len,
            // so pos stays aligned only when len matches their fixed layout. Items 0x05, 0x17,
            // 0x80 to 0x82 and unknown ids skip exactly len bytes.
            switch (subID)
            {
                case 0x01:
                    //里程
                    bytes = new byte[] { values[pos++], values[pos++], values[pos++], values[pos++] };
                    int mile = CTransferData.BytesToInt(bytes);
                    // Mileage is in tenths of a kilometre: 1234 gives 123.4 km.
                    gd.Mileages = mile * 1.0 / 10;
                    strTemp += "里程：" + gd.Mileages + "km、";
                    break;
                case 0x02:
                    //油量
                    bytes = new byte[] { values[pos], values[pos + 1] };
                    pos += 2;
                    short oil = CTransferData.BytesToShort(bytes);
                    // Oil is in tenths of a litre: 455 gives 45.5.
                    gd.OilCapacity = (float) (oil * 1.0 / 10);
                    strTemp += "油量：" + gd.OilCapacity + "升、";
                    break;
                case 0x03:
                    //行驶速度
                    bytes = new byte[] { values[pos], values[pos + 1] };
                    pos += 2;
                    int ss = CTransferData.BytesToShort(bytes);
                    // Replaces the sensor speed read from the fixed part, with the same tenths
                    // scaling.
                    gd.SensorSpeed = ss * 1.0 / 10;
                    break;
                case 0x04:
                    //温度传感器
                    bytes = new byte[] { values[pos++], values[pos++], values[pos++], values[pos++] };
                    int temp = CTransferData.BytesToInt(bytes);
                    // Temperature is in hundredths of a degree: 2550 gives 25.5.
                    gd.Temperature = (float) (temp * 1.0 / 100);
                    strTemp += "温度：" + gd.Temperature + "℃、";
                    break;
                case 0x05:
                    //司机信息
                    if ((statusBit & (int)Math.pow(2, 13)) > 0)
                    {
                        //第十三位1表示磁卡信息
                        gd.DriverInfo = CTransferData.BytesToUnicodeStringHaveLength(values, pos);
                        strTemp += "司机信息：" + gd.DriverInfo  + "、";
                    }
                    pos += len;
                    break;
                case 0x11:
                    //超速报警附加信息
                    additionalInfo = "超速报警附加信息,位置类型：";
                    byte placeType =values[pos++];
                    // A region id follows only when the place type is above 0, so type 0 takes one
                    // byte in total.
                    int regionID = 0;
                    if (placeType > 0)
                    {
                        bytes = new byte[] { values[pos++], values[pos++], values[pos++], values[pos++] };
                        regionID = CTransferData.BytesToInt(bytes);
                    }

                    switch (placeType)
                    {
                        case 0:
                            additionalInfo += "无特定位置、";
                            break;
                        case 1:
                            additionalInfo += "圆形区域、区域ID：" + regionID + "、";
                            break;
                        case 2:
                            additionalInfo += "矩形区域、区域ID：" + regionID + "、";
                            break;
                        case 3:
                            additionalInfo += "多边形区域、区域ID：" + regionID + "、";
                            break;
                        case 4:
                            additionalInfo += "路段、路段ID：" + regionID + "、";
                            break;
                        default:
                            break;
                    }
                    strTemp += additionalInfo;
                    break;
                case 0x12:
                    //进出区域/路线报警附加信息
                    additionalInfo = "进出区域/路线报警附加信息：";
                    // Body layout: an area type byte, a four-byte id, then a byte where 0 means
                    // entering and any other value means leaving.
                    byte damt = values[pos++];
                    byte[] bytes2 = new byte[] { values[pos++], values[pos++], values[pos++], values[pos++] };

                    regionID = CTransferData.BytesToInt(bytes2);

                    byte head=values[pos++];
                    //判断区域报警还是路线报警
                    switch (damt)
                    {

                        case 1:
                            additionalInfo += (head == 0 ? "进" : "出") + "圆形区域报警、区域ID：" + regionID + "、";
                            break;
                        case 2:
                            additionalInfo += (head == 0 ? "进" : "出") + "矩形区域报警、区域ID：" + regionID + "、";
                            break;
                        case 3:
                            additionalInfo += (head == 0 ? "进" : "出") + "多边形区域报警、区域ID：" + regionID + "、";
                            break;
                        case 4:
                            additionalInfo += (head == 0 ? "进" : "出") + "路段报警、路段ID：" + regionID + "、";
                            break;
                        default:
                            break;
                    }
                    strTemp += additionalInfo;
                    break;
                case 0x13:
                    //路段行驶时间不足/过长报警附加信息
                    additionalInfo = "路段行驶时间";
                    // Body layout: a four-byte segment id, a two-byte driving time, and a result
                    // byte where 0 means too short and any other value means too long.
                    bytes2 = new byte[] { values[pos++], values[pos++], values[pos++], values[pos++] };
                    regionID = CTransferData.BytesToInt(bytes2);
                    bytes2 = new byte[] { values[pos++], values[pos++] };
                    short drivedTime = CTransferData.BytesToShort(bytes2);
                   byte result = values[pos++];
                    additionalInfo += (result == 0 ? "不足" : "过长") + "报警、路段ID：" + regionID + "、路段行驶时间：" + drivedTime + "、";
                    strTemp += additionalInfo;
                    break;
                case 0x16:
                    //路线偏离报警附加信息
                    additionalInfo = "路线偏离附加信息：";
                    bytes2 = new byte[] { values[pos++], values[pos++], values[pos++], values[pos++] };
                    int offMile = CTransferData.BytesToInt(bytes2);
                    bytes2 = new byte[] { values[pos++], values[pos++], values[pos++], values[pos++] };
                    int totalMileage = CTransferData.BytesToInt(bytes2);
                    bytes2 = new byte[] { values[pos++], values[pos++], values[pos++], values[pos++] };

                    int totalSeconds = CTransferData.BytesToInt(bytes2);
                    // Offset distance and duration mileage are sent in tenths of a kilometre, so
                    // 25 prints as 2.5 km; the duration is in seconds.
                    additionalInfo += String.format("偏移距离:%fKm，持续里程:%fKm，持续时间：%d秒、", offMile*0.1, totalMileage*0.1, totalSeconds);
                    strTemp += additionalInfo;
                    break;
                case 0x17:
                    //位置信息
                    String tempPlace = CTransferData.BytesToUnicodeStringHaveLength(values, pos);
                    // gd.Place is only assigned a non-empty string.
                    if (!MyUtil.IsEmptyOrNullString(tempPlace))
                    {
                        gd.Place = tempPlace;
                    }

                     pos += len;
                    break;
                // Ids 0x80 to 0x82 are skipped exactly like unknown ids.
                case (0x80):
                     pos += len;
                    break;
                case (0x81):
                     pos += len;
                    break;
                case (0x82):
                     pos += len;
                    break;
                default:
                     pos += len;
                    break;
            }
        }

        gd.UserState = strTemp;

        DoRecvGPS(communicationNo, gd);
    }
    /**
     * Posts the GpsData as msg.obj with the communication number under the key "id"; when there is
     * no Handler, the data is dropped without notice.
     */
    private void DoRecvGPS(String communicationNo,GpsData gd)
    {
        Handler handler=getHandler();
        if(handler!=null)
        {
            Message msg=handler.obtainMessage(WhatClass.GPS_BACK_INFO);
            Bundle bl= new Bundle();
            bl.putString("id",communicationNo);
            msg.setData(bl);
            msg.obj=gd;
            handler.sendMessage(msg);
        }
    }
    /**
     * Wraps the station report in a GpsStationData and posts it as DoRecvGPS does, with msg.obj
     * and the key "id". Unlike DoRecvGPS, a missing Handler is reported through MyUtil.display.
     */
    private void DoRecvStation(String communicationNo,Date gpsTime, boolean comeOrGo, String roadNo, boolean direction, int stationNo, int playType)
    {
        GpsStationData stationData = new GpsStationData(gpsTime, stationNo, comeOrGo, roadNo, direction, playType);
        Handler handler=getHandler();
        if(handler!=null)
        {
            Message msg=handler.obtainMessage(WhatClass.STATION_BACK_INFO);
            Bundle data= new Bundle();
            data.putString("id",communicationNo);
            msg.setData(data);
            msg.obj=stationData;
            handler.sendMessage(msg);
        }
        else
        {
            MyUtil.display("handler==null错误");
        }
    }

    /**
     * Turns selected status bits into text joined by 、 and records positioning validity in
     * gd.Valid. Bit n is tested with (int)Math.pow(2, n). Example: status 0x2003 sets bits 0, 1
     * and 13, giving driver signed in, ACC on and positioned; every other tested bit reads as its
     * cleared state.
     */
    private String GetStatusMessage(String communicationNo,int statusBit,GpsData gd)
    {
        String result="";
        //第零位ACC开、关状态：0 ：表示ACC 关,1：表示ACC开 ；
        //第一位定位：0：表示未定位，1：表示定位；
        //第二位南北纬：0：表示北纬,1：表示南纬；
        //第三位经度：0：表示东经,1：表示西经
        //第十位车辆油路：0：表示油路正常，1：表示车辆油路断开
        //第十一位车辆电路：0：表示车辆电路正常，1：表示车辆电路断开
        //第十二位车门：0：表示车门解锁，1：表示车门加锁
        //第十三位司机登签
        //第二十三位开关门
        //第二十八位开车、停车

        if ((statusBit & (int)Math.pow(2, 13)) != 0)
        {
            result += "司机登签、";
        }
        else
        {
            result += "司机未登签、";
        }
        int bit = (int)Math.pow(2, 0);
        if ((statusBit & bit) == 0)
        {
            result += "ACC关、";
        }
        else
        {
            result += "ACC开、";
        }
        bit = (int)Math.pow(2, 1);
        if ((statusBit & bit) == 0)
        {
            result += "未定位、";
            // Valid follows bit 1 only; bits 2 and 3 change the text but not the sign of Latitude
            // or Longitude.
            gd.Valid = false;
        }
        else
        {
            result += "定位、";
            gd.Valid = true;
        }

        bit = (int)Math.pow(2, 2);
        if ((statusBit & bit) == 0)
        {
            result += "北纬、";

        }
        else
        {
            result += "南纬、";

        }

        bit = (int)Math.pow(2, 3);
        if ((statusBit & bit) == 0)
        {
            result += "东经、";
        }
        else
        {
            result += "西经、";
        }

        bit = (int) Math.pow(2, 10);
        if ((statusBit & bit) == 0)
        {
            result += "车辆油路正常、";
        }
        else
        {
            result += "车辆油路断开、";
        }

        bit = (int)Math.pow(2, 11);
        if ((statusBit & bit) == 0)
        {
            result += "车辆电路正常、";
        }
        else
        {
            result += "车辆电路断开、";
        }

        bit = (int)Math.pow(2, 12);
        if ((statusBit & bit) == 0)
        {
            result += "车门解锁、";
        }
        else
        {
            result += "车门加锁、";
        }

        bit = (int)Math.pow(2, 23);
        if ((statusBit & bit) != 0)
        {
            result += "开门、";
        }
        else
        {
            result += "关门、";
        }

        bit = (int)Math.pow(2, 28);
        if ((statusBit & bit) != 0)
        {
            result += "开车、";
        }
        else
        {
            result += "停车、";
        }
        // Every test above appends text, so result is never empty, and dropping its last character
        // removes only the trailing 、.
        return result.substring(0,result.length()-1);
    }

    /**
     * Parses a platform acknowledgement: a four-byte sequence of the acknowledged command, its
     * two-byte protocol number, a four-byte terminal sequence for forwarded acknowledgements, then
     * a one-byte result. A login acknowledgement (0xff00) goes to OnLogin; any other becomes a
     * ResultData logged through DoRecvSendResult. A payload too short for this layout throws
     * inside the try and is only printed.
     */
    private void DealACK(String communicationNo,byte[] data,boolean isTerminal)
    {
        try
        {
            int pos = 0;
            byte[] bytes = new byte[] { data[pos++], data[pos++], data[pos++], data[pos++] };
            int pSeq = CTransferData.BytesToInt(bytes);
            byte[] bytes2 = new byte[] { data[pos++], data[pos++] };
            short pNo = CTransferData.BytesToShort(bytes2);
            int tSeq = 0;
            if (isTerminal)
            {
                byte[] bytes3 = new byte[] { data[pos++], data[pos++], data[pos++], data[pos++] };
                tSeq = CTransferData.BytesToInt(bytes3);
            }
            byte result = data[pos++];

            String strResult = "";

            // The short cast on 0xff00 makes it match the sign-extended value read from the
            // packet.
            if (pNo == (short)0xff00)
            {
                //回应登录的应答
                OnLogin(this, result);
            }
            else
            {
                ResultData rd = new ResultData();
                rd.IsShowCommandResult=true;
                rd.ReceiveTime=MyUtil.GetDateNow();
                CTransferData ctData = null;
                // The acknowledged sequence is the key into the shared map of sent commands; an
                // unknown sequence still produces result text, just without the command name.
                if (CTransferData.mapCommandSended.containsKey(pSeq))
                    ctData = CTransferData.mapCommandSended.get(pSeq);
                else
                {
                    ctData = null;
                }
                if (ctData != null)
                {
                    rd.commnadName=ctData.get_commandName();
                    strResult += "[" + ctData.get_commandName() + "]";
                    //0xff00-0xffff 范围内的命令应答后移除
                    if ((pNo&0xff00) ==0xff00 )
                    {
                        CTransferData.mapCommandSended.remove(pSeq);
                    }
                }

                // For a forwarded acknowledgement, the terminal sequence is stored on the sent
                // command and becomes the reported number; otherwise the platform sequence is
                // used.
                if (isTerminal)
                {
                    rd.Num=tSeq;
                    if(ctData!=null)
                        ctData.set_tseq(tSeq);
                }
                else
                {
                    rd.Num=pSeq;
                }

                // A forwarded result is decoded with the terminal table and a platform result with
                // the server table.
                if (isTerminal)
                {
                    strResult += "服务器转发结果：";
                    strResult += getCommonResult(result, false);
                }
                else
                {
                    strResult += "服务器处理结果：";
                    strResult += getCommonResult(result, true);
                }
                rd.Message = strResult;
                DoRecvSendResult(this, communicationNo, rd);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Only rd.Message is passed on, to ShowLog.
     */
    private void DoRecvSendResult(GpsTcpClient gpsTcpClient,String communicationNo,ResultData rd)
    {
        ShowLog(rd.Message);
    }
    /**
     * Maps a result code to text using one of two tables chosen by isServer. Codes 0 and 0xff mean
     * the same in both tables, and codes with no entry give 未定义.
     */
    protected String getCommonResult(byte result,boolean isServer)
    {
        String strResult="";
        if(result==0)
        {
            strResult +="成功";
        }
        else if(result==1)
        {
            if(isServer)
                strResult +="终端不存在";
            else
                strResult +="失败";
        }
        else if(result==2)
        {
            if(isServer)
                strResult +="协议解析失败";
            else
                strResult +="协议有误";
        }
        else if(result==3)
        {
            if(isServer)
                strResult +="终端不在线";
            else
                strResult +="不支持";
        }
        else if(result==4)
        {
            if(isServer)
                strResult +="不支持";
            else
                strResult +="未定义";
        }
        else if(result==5)
        {
            if(isServer)
                strResult +="指令通道未连接";
            else
                strResult +="未定义";
        }
        else if((result&0xff)==255)
        {
            strResult +="未登录";
        }
        else
        {
            strResult +="未定义";
        }
        return strResult;
    }
    /**
     * Posts the login result code in msg.arg1. The byte is sign-extended, so 0 arrives as 0 and
     * 0xff as -1.
     */
    private void OnLogin(GpsTcpClient gpsTcpClient,byte b)
    {
        Handler handler=gpsTcpClient.getHandler();
        if(handler!=null)
        {
            Message msg=handler.obtainMessage(WhatClass.LOGIN_BACK_INFO);
            msg.arg1=b;
            handler.sendMessage(msg);
        }
    }
    /**
     * Parses a terminal's own acknowledgement: a four-byte terminal sequence, a two-byte protocol
     * number, a one-byte result, a two-byte count at offsets 7 and 8, then the content. The sent
     * command found under the terminal sequence is removed from the shared map. This method has no
     * try of its own, so an exception from a short payload reaches the per-frame catch in
     * DoReceiveData.
     */
    private void DealTerminalACK(String communicationNo,byte[] data)
    {
        int pos = 0;

        byte[] bytes = new byte[] { data[pos++], data[pos++], data[pos++], data[pos++] };
        int tSeq = CTransferData.BytesToInt(bytes);
        byte[] bytes2 = new byte[] { data[pos++], data[pos++] };
        short pNo = CTransferData.BytesToShort(bytes2);
        byte result = data[pos++];
        //终端处理结果

        byte[] bytes3 = new byte[] { data[pos++], data[pos++] };
        short content = CTransferData.BytesToShort(bytes3);

        String strResult = "";

        ResultData rd = new ResultData();
        rd.IsShowCommandResult=true;
        rd.ReceiveTime=MyUtil.GetDateNow();
        CTransferData ctData = null;
        if (CTransferData.mapCommandSended.containsKey(tSeq))
            ctData = CTransferData.mapCommandSended.get(tSeq);
        else
        {
            ctData = null;
        }
        if (ctData != null)
        {
            rd.commnadName=ctData.get_commandName();
            strResult += "[" + ctData.get_commandName() + "]";
            CTransferData.mapCommandSended.remove(tSeq);
        }
        rd.Num=tSeq;
        strResult += "终端处理结果：";
        strResult += getCommonResult(result, false);
        if (content > 0)
        {
            // The copy starts at offset 7 so that it includes the two count bytes, which
            // BytesToUnicodeStringHaveLength reads as its length, plus two bytes per counted unit.
            // Example: a count of 3 asks for 8 bytes, offsets 7 to 14; with a 12-byte payload only
            // 3 bytes follow offset 9, so the length is capped at 5, offsets 7 to 11.
            int contentLen = content * 2 + 2;
            if ((data.length-9)+ 2 < contentLen)
            {//不超过实际收到的数据长度
                contentLen = (data.length-9) + 2;
            }
            byte[] arrContent = Arrays.copyOfRange(data, 7, contentLen+7);
            strResult+= " 内容：";
            strResult += CTransferData.BytesToUnicodeStringHaveLength(arrContent);
        }

        rd.Message = strResult;
        DoRecvSendResult(this, communicationNo, rd);
    }

    /**
     发送链接检测指令
     */
    public  void SendACK()
    {
        // Sends protocol 0xff02 with no payload; a reply with the same number is handled in
        // DoProcess, which only logs it.
        SendCommand("0", 0xff02, "连接检测", null, false);
    }
    /**
     * For each bus in DataCollection.lstBusCarInfo, makes sure DataCollection.carMap holds a
     * CarGpsData under its communication number. A missing entry is created from the BusCarInfo
     * and an existing one is kept. Command 0x0006 is then sent to that number; an empty list sends
     * nothing.
     */
    public void CallOutAllCar()
    {
        for(BusCarInfo element:DataCollection.lstBusCarInfo)
        {
            CarGpsData carGpsData;
            if(!DataCollection.carMap.containsKey(element.CommunicationNo))
            {

                carGpsData=new CarGpsData(element);
                DataCollection.carMap.put(element.CommunicationNo,carGpsData);
            }
            else
            {
                carGpsData=DataCollection.carMap.get(element.CommunicationNo);
            }
            SendCommand(element.CommunicationNo, 0x00000006, "点名", null, false);
        }
    }
    /**
     * Works like CallOutAllCar for one number; a missing map entry is built from the first element
     * of DataCollection.lstBusCarInfo with an equal CommunicationNo.
     */
    public void CallOutCar(String CommunicationNo)
    {
        CarGpsData carGpsData;
        if(!DataCollection.carMap.containsKey(CommunicationNo))
        {
            BusCarInfo carInfo=null;
            for(BusCarInfo element:DataCollection.lstBusCarInfo)
            {
               if(element.CommunicationNo.equals(CommunicationNo))
               {
                   carInfo=element;
                   break;
               }
            }
            carGpsData=new CarGpsData(carInfo);
            DataCollection.carMap.put(CommunicationNo,carGpsData);
        }
        else
        {
            carGpsData=DataCollection.carMap.get(CommunicationNo);
        }
        SendCommand(CommunicationNo, 0x00000006, "点名", null, false);
    }

    /**
     * Works like CallOutCar(String) but takes the BusCarInfo directly, so no list search is done;
     * carInfo must not be null, because its CommunicationNo is read first.
     */
    public void CallOutCar(BusCarInfo carInfo)
    {
        CarGpsData carGpsData;
        if(!DataCollection.carMap.containsKey(carInfo.CommunicationNo))
        {
            carGpsData=new CarGpsData(carInfo);
            DataCollection.carMap.put(carInfo.CommunicationNo,carGpsData);
        }
        else
        {
            carGpsData=DataCollection.carMap.get(carInfo.CommunicationNo);
        }
        SendCommand(carInfo.CommunicationNo, 0x00000006, "点名", null, false);
    }
    /**
     * Advances the shared Seq, packs the command with CTransferData.PackageCpp, sends it and
     * returns the sequence that was packed. The prefix ++ applies before %, so Seq 5 becomes 6,
     * and 9999998 becomes 9999999 % 9999999 = 0; the values run from 0 to 9999998.
     */
    public int SendCommand(String targetNo,int commandNo,String commandName,byte[] data,boolean cacheCommand)
    {
        Seq=++Seq%MAX_SEQ;
        // A null or empty payload selects the PackageCpp overload without a data argument;
        // cacheCommand is passed on unchanged either way.
        if(data!=null&& data.length>0)
        {

            Send(CTransferData.PackageCpp(Seq, targetNo, commandNo, commandName, EProtocol.Common, data, cacheCommand));

        }
        else
        {
            Send(CTransferData.PackageCpp(Seq, targetNo, commandNo, commandName, EProtocol.Common, cacheCommand));
        }
        return  Seq;
    }
}
