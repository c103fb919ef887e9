/*
 * Builds and parses framed binary packets. PackageCpp lays out a body of a 4-byte sequence number,
 * a 1-byte protocol flag, a 2-byte command number, a 2-byte length, an 8-byte BCD address and the
 * content, then appends an XOR check byte, escapes 0x7B/0x7D/0x5C and wraps the result in the head
 * and tail bytes. ConvertData reads the same layout back into instance fields. Head and tail are
 * static, so changing them affects every later package. Commands packaged with caching on are
 * recorded by sequence number in one static map shared by all callers.
 */
package com.gs.common;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the decoded fields of one packet; instances come from ConvertData or from the constructors
 * that PackageCpp uses to fill the command cache.
 */
public class CTransferData {
    // 静态数据部分字节数
    public final static int StaticPartLen = 20;
    /**
     * Keyed by the sequence number passed to PackageCpp; a repeated sequence number updates the
     * existing entry in place instead of adding one.
     */
    public static Map<Integer, CTransferData> mapCommandSended = new HashMap<Integer, CTransferData>();

    /**
     * Static, so both PackageCpp overloads frame with whatever value was set last, whether by
     * set_cmdHead or by ConvertData reading a framed packet.
     */
    private static byte _cmdHead = 0x7B; // 包头
    private static byte _cmdTail = 0x7D; // 包尾

    private byte _crcByte; // 校验字节
    /**
     * Packet body without head and tail: a copy of the input when a head was present, otherwise
     * the caller's own array.
     */
    private byte[] _allData;
    private int _len;
    private int _seq = 0;
    private byte _pFlag;
    /**
     * Forced to equal _len by ConvertData, so the length field read from the packet never decides
     * the content size.
     */
    private int _plen;

    private String _communicationNo;
    private short _protocolNo;
    public final int CacheCommandMaxCount = 5000; // 待处理命令缓存数量
    private byte[] _content;

    public byte get_cmdHead() {
        return _cmdHead;
    }

    /**
     * Writes the static field through an instance, so the new head applies to every instance and
     * to all later packages.
     */
    public void set_cmdHead(byte _cmdHead) {
        CTransferData._cmdHead = _cmdHead;
    }

    public byte get_cmdTail() {
        return _cmdTail;
    }

    public void set_cmdTail(byte _cmdTail) {
        CTransferData._cmdTail = _cmdTail;
    }

    public byte get_crcByte() {
        return _crcByte;
    }

    public void set_crcByte(byte _crcByte) {
        this._crcByte = _crcByte;
    }

    private String _message = "";

    /*
     * 命令名称
     */
    private String _commandName;

    public String get_commandName() {
        return _commandName;
    }

    public void set_commandName(String _commandName) {
        this._commandName = _commandName;
    }

    /**
     * Falls back to "0" when MyUtil.IsEmptyOrNullString reports the stored number as empty, for
     * example when the BCD address decoded to all zeros.
     */
    public String get_communicationNo() {
        return MyUtil.IsEmptyOrNullString(_communicationNo) ? "0" : _communicationNo;
    }

    public void set_communicationNo(String _communicationNo) {
        this._communicationNo = _communicationNo;
    }

    public byte[] get_content() {
        return _content;
    }

    public void set_content(byte[] _content) {
        this._content = _content;
    }

    public CTransferData() {

    }

    /**
     * Only stores the given values; _seq, _plen and _allData stay zero or null, so getMessage on
     * such an instance reports a content length of -18.
     */
    public CTransferData(int protocolNo, String commandName, int _tseq, String communicationNo, byte[] content) {
        this._protocolNo = (short) protocolNo;
        this._tseq = _tseq;
        this.set_commandName(commandName);
        this.set_communicationNo(communicationNo);
        this.set_content(content);
    }

    public CTransferData(byte[] bytes) {
        this.ConvertData(bytes, false);
    }

    public CTransferData(byte[] bytes, boolean hasHead) {
        this.ConvertData(bytes, hasHead);
    }

    public int get_tseq() {
        return _tseq;
    }

    public void set_tseq(int _tseq) {
        this._tseq = _tseq;
    }

    private int _tseq = 0; // 上位机命令序列号

    public short GetProtocolNo() {
        return _protocolNo;
    }

    public void SetProtocolNo(short protocolNo) {
        this._protocolNo = protocolNo;
    }

    /**
     * 获取数据包长度
     *
     * @return
     */
    public int getLen() {
        // After ConvertData, _len always equals the body length, so the first branch only matters
        // if _len is changed elsewhere; instances built from fields return 0.
        if (_allData != null && _allData.length > 0 && _len != _allData.length) {
            return _allData.length;
        }
        return _len;
    }

    /**
     * 命令内容数据包
     *
     * @return
     */
    public String getMessage() {
        // Rebuilds the text on every call from the current fields, so it reflects the last
        // ConvertData or setter calls.
        _message = "包头：" + Integer.toHexString(_cmdHead) + ",包尾：" + Integer.toHexString(_cmdTail) + ",序列号：" + _seq
                + ",协议标识：" + Integer.toHexString(_pFlag) + ",协议号：" + Integer.toHexString(_protocolNo) + ",内容长度：" + (this._plen - 18)
                + ",通讯号：" + _communicationNo + ",校验：" + Integer.toHexString(_crcByte) + ",协议内容：" + ArrayToHexString(this._content);
        return _message;
    }

    public static CTransferData getInstance(int protocolNo, String commandName, int tseq, String communicationNo,
                                            byte[] content) {
        return new CTransferData(protocolNo, commandName, tseq, communicationNo, content);
    }

    /**
     * 转换从终端获取的数据
     *
     * @param bytes
     * @param blHeadAndTail 是否有包头包尾
     * @return
     */
    public int ConvertData(byte[] bytes, boolean blHeadAndTail) {
        int result = 0;
        try {
            if (blHeadAndTail) {
                // With a head, the first and last bytes are taken as head and tail and stored into
                // the static fields, so they replace the framing used by later PackageCpp calls.
                // Escape sequences are read as they stand, so a body that still holds them must go
                // through DCove7B7D before this call.
                _len = bytes.length - 2;
                _cmdHead = bytes[0];
                _cmdTail = bytes[bytes.length - 1];
                _allData = Arrays.copyOfRange(bytes, 1, bytes.length - 1);
            } else {
                _len = bytes.length;
                _allData = bytes;
            }

            // 校验字节
            _crcByte = _allData[_len - 1];
            int pos = 0;
            // 序列号字节
            byte[] seqBytes = new byte[4];
            // Fields are read in packing order: bytes 0-3 sequence, 4 flag, 5-6 protocol number,
            // 7-8 length, 9-16 address.
            seqBytes[0] = _allData[pos++];
            seqBytes[1] = _allData[pos++];
            seqBytes[2] = _allData[pos++];
            seqBytes[3] = _allData[pos++];
            _seq = BytesToInt(seqBytes);
            // 协议标识
            _pFlag = _allData[pos++];
            byte shortBytes[] = new byte[2];
            shortBytes[0] = _allData[pos++];
            shortBytes[1] = _allData[pos++];
            _protocolNo = BytesToShort(shortBytes);
            shortBytes = new byte[2];
            shortBytes[0] = _allData[pos++];
            shortBytes[1] = _allData[pos++];
            _plen = BytesToShort(shortBytes);
            // The declared length is overridden by the actual byte count, so a mismatched length
            // field neither fails the parse nor changes the content size.
            if (_plen != _len) {
                _plen = _len;
            }
            // pos is 9 here, so this copies the 8 address bytes at indices 9 to 16.
            byte[] simNoBytes = Arrays.copyOfRange(_allData, pos, 17);
            pos += 8;
            // 通讯号字节
            _communicationNo = GetSimNoByBCD(simNoBytes);
            _communicationNo = _communicationNo.trim();
            // 数据内容
            _content = new byte[(_plen - StaticPartLen) + 2];
            System.arraycopy(_allData, pos, _content, 0, _content.length);

        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * 2个字节byte数组转为short
     *
     * @param values
     * @return
     */
    public static short BytesToShort(byte[] values) {
        int number = 0;
        // Arrays of any other length give 0. The result is signed: {0xFF, 0xFE} gives -2.
        if (values.length == 2) {
            for (int i = 0; i < values.length; i++) {
                number = number << 8;
                number |= (values[i] & 0xff);
            }
            return (short) number;
        }
        return 0;
    }

    /**
     * 4个字节byte数组转为int
     *
     * @param values
     * @return
     */
    public static int BytesToInt(byte[] values) {
        int number = 0;
        // Big-endian: {0x01, 0x02, 0x03, 0x04} gives 0x01020304; any length other than 4 gives 0.
        if (values.length == 4) {
            for (int i = 0; i < values.length; i++) {
                number = number << 8;
                number |= (values[i] & 0xff);
            }
            return number;
        }
        return 0;
    }

    /**
     * 8个字节byte数组转为long
     *
     * @param values
     * @return
     */
    public static long BytesToLong(byte[] values) {
        long number = 0;
        // Same big-endian rule over 8 bytes; any other length gives 0.
        if (values.length == 8) {
            for (int i = 0; i < values.length; i++) {
                number = number << 8;
                number |= (values[i] & 0xff);
            }
            return number;
        }
        return 0;
    }

    /**
     * short数值转换为2位byte数组
     *
     * @param value
     * @return
     */
    public static byte[] ShortToBytes(short value) {
        byte[] data = new byte[2];
        for (int i = 0; i < data.length; i++) {
            // High byte first: 0x0102 gives {0x01, 0x02}, as BytesToShort reads it and as
            // IntToBytes and LongToByte write.
            data[i] = (byte) (value >>> (8 - (i * 8)));
        }
        return data;
    }

    /**
     * int数值转换为4位byte数组
     *
     * @param value
     * @return
     */
    public static byte[] IntToBytes(int value) {
        byte[] data = new byte[4];
        for (int i = 0; i < data.length; i++) {
            // Shifts 24, 16, 8, 0, so 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
            data[i] = (byte) (value >>> (24 - (i * 8)));
        }
        return data;
    }

    /**
     * long数组转为8字节byte数组
     *
     * @param value
     * @return
     */
    public static byte[] LongToByte(long value) {
        byte[] data = new byte[8];
        for (int i = 0; i < data.length; i++) {
            // Shifts 56 down to 0, most significant byte first, matching BytesToLong.
            data[i] = (byte) (value >>> (56 - (i * 8)));
        }
        return data;
    }

    public static String ArrayToHexString(byte[] values) {
        String str = "";
        // Two uppercase digits per byte: {0x0A, (byte) 0xFF} gives "0AFF"; null gives "".
        if (values != null) {
            for (byte b : values) {
                String value = Integer.toHexString(b & 0xFF).toUpperCase();
                if (value.length() <= 1)
                    value = "0" + value;
                str += value;
            }
            return str;
        } else {
            return str;
        }
    }

    /**
     * 转译0x7b,0x7d,0x5c字节为0x5c加0x84,0x82,0xa3
     *
     * @param Data
     * @return
     */
    public static byte[] Cove7B7D(byte[] Data) {
        int len = Data.length;
        // Each byte expands to at most two bytes, so twice the input length always fits.
        ByteBuffer buff = ByteBuffer.allocate(len * 2);
        for (int i = 0; i < len; i++) {
            byte bt = Data[i];
            // {0x7B, 0x01} gives {0x5C, 0x84, 0x01}, so the head and tail bytes never appear
            // inside an escaped body.
            if (bt == 0x7b) {
                buff.put((byte) 0x5c);
                buff.put((byte) 0x84);
            } else if (bt == 0x7d) {
                buff.put((byte) 0x5c);
                buff.put((byte) 0x82);
            } else if (bt == 0x5c) {
                buff.put((byte) 0x5c);
                buff.put((byte) 0xa3);
            } else {
                buff.put(bt);
            }
        }
        int blen = buff.position();
        ((Buffer) buff).flip();
        byte[] bResult = new byte[blen];
        buff.get(bResult);
        return bResult;
    }

    /**
     * 将0x5c加0x84,0x82,0xa3恢复成0x7b,0x7d,0x5c字节
     *
     * @param Data
     * @return
     */
    public static byte[] DCove7B7D(byte[] Data) {
        int len = Data.length;
        // Unescaping never lengthens the data, so the input length is enough.
        ByteBuffer buff = ByteBuffer.allocate(len);
        for (int i = 0; i < len; i++) {
            byte bt = Data[i];
            // Pairs 5C 84, 5C 82 and 5C A3 become 7B, 7D and 5C. A 0x5C followed by any other
            // byte, or at the very end, is left out and the following byte is read on its own.
            if (bt == 0x5c) {
                if (i + 1 < Data.length) {
                    if (Data[i + 1] == (byte) 0x84) {
                        buff.put((byte) 0x7b);
                        i += 1;
                    } else if (Data[i + 1] == (byte) 0x82) {
                        buff.put((byte) 0x7d);
                        i += 1;
                    } else if (Data[i + 1] == (byte) 0xa3) {
                        buff.put((byte) 0x5c);
                        i += 1;
                    }
                }
            } else {
                buff.put(bt);
            }
        }
        int blen = buff.position();
        ((Buffer) buff).flip();
        byte[] bResult = new byte[blen];
        buff.get(bResult);
        return bResult;
    }

    public static byte GetCRC(byte[] code) {
        // XOR of all bytes; sign extension cancels in the final cast, so {0x01, 0x03} gives 0x02.
        // An empty array throws.
        int sum = code[0];
        for (int i = 1; i < code.length; i++) {
            sum ^= code[i];
        }
        return (byte) sum;
    }

    /**
     * 封装命令 返回加转译后的数据包
     *
     * @param hashCode        序列号
     * @param targetNo        通讯号
     * @param communicationNo 命令号
     * @param bytesContent    协议内容
     * @return
     */
    public static byte[] PackageCpp(int hashCode, String targetNo, int communicationNo, String commandName, EProtocol PFlag,
                                    byte[] bytesContent, boolean cacheCommand) {
        // Body size is 18 + content length: 17 header bytes, the content, and one check byte at
        // the end.
        byte[] buff = new byte[(StaticPartLen + bytesContent.length) - 2];
        int pos = 0;
        byte[] temp = IntToBytes(hashCode);
        System.arraycopy(temp, 0, buff, pos, 4);
        pos += 4;
        byte byteTemp = (byte) PFlag.getValue();
        if ((communicationNo & 0xFF00) == 0xFF00) {
            byteTemp |= 0x2000;
        }
        buff[pos++] = byteTemp;
        buff[pos++] = (byte) (communicationNo >> 8);
        buff[pos++] = (byte) (communicationNo & 0xFF);
        // The length field counts the unescaped body: 3 content bytes give 21, written as 0x00,
        // 0x15.
        int len = (StaticPartLen + bytesContent.length) - 2;
        buff[pos++] = (byte) (len >>> 8);
        buff[pos++] = (byte) (len & 0xFF);
        // GetBCDBySimNo right-aligns the address in 8 bytes; an address of more than 16 digits
        // makes the copy throw.
        System.arraycopy(GetBCDBySimNo(targetNo), 0, buff, pos, 8);
        pos += 8;
        System.arraycopy(bytesContent, 0, buff, pos, bytesContent.length);
        pos += bytesContent.length;
        // The check byte covers every body byte before the last slot, and it is computed before
        // escaping, so escaping may also expand the check byte.
        byte[] btemp = new byte[buff.length - 1];
        System.arraycopy(buff, 0, btemp, 0, buff.length - 1);
        buff[pos++] = GetCRC(btemp);
        // Escaping is done before adding head and tail, so only the framing bytes carry 0x7B and
        // 0x7D.
        byte[] arr = Cove7B7D(buff);
        byte[] bresult = new byte[arr.length + 2];
        bresult[0] = _cmdHead;
        bresult[bresult.length - 1] = _cmdTail;
        System.arraycopy(arr, 0, bresult, 1, arr.length);

        // The cache is written after the frame is built, so a failure while packing leaves the map
        // unchanged.
        if (NeedCacheCommand(communicationNo)) {
            if (cacheCommand) {

                // An existing entry keeps its stored sequence number, which equals the key, and
                // gets the new command number, name, address and content.
                if (mapCommandSended.containsKey(hashCode)) {
                    CTransferData ctData = mapCommandSended.get(hashCode);
                    ctData.SetProtocolNo((short) communicationNo);
                    ctData.set_commandName(commandName);
                    ctData.set_communicationNo(targetNo);
                    ctData.set_content(bytesContent);
                } else {
                    CTransferData ctData = CTransferData.getInstance(communicationNo, commandName, hashCode, targetNo,
                            bytesContent);
                    mapCommandSended.put(hashCode, ctData);
                }
            }
        }

        return bresult;
    }

    public static byte[] PackageCpp(int hashCode, String targetNo, int communicationNo, String commandName, EProtocol PFlag,
                                    boolean cacheCommand) {
        // With no content the body is 18 bytes: 17 header bytes and the check byte.
        byte[] buff = new byte[StaticPartLen - 2];
        int pos = 0;
        byte[] temp = IntToBytes(hashCode);
        System.arraycopy(temp, 0, buff, pos, 4);
        pos += 4;
        byte byteTemp = (byte) PFlag.getValue();
        if (MyUtil.IsEmptyOrNullString(targetNo.trim())) {
            byteTemp |= 0x2000;
        }
        buff[pos++] = byteTemp;
        buff[pos++] = (byte) (communicationNo >> 8);
        buff[pos++] = (byte) (communicationNo & 0xFF);
        buff[pos++] = (byte) 0;
        // The length field is a constant 18, written as 0x00, 0x12.
        buff[pos++] = (byte) (StaticPartLen - 2);
        System.arraycopy(GetBCDBySimNo(targetNo), 0, buff, pos, 8);
        pos += 8;
        byte[] btemp = new byte[buff.length - 1];
        System.arraycopy(buff, 0, btemp, 0, buff.length - 1);
        buff[pos++] = GetCRC(btemp);

        byte[] arr = Cove7B7D(buff);
        byte[] bresult = new byte[arr.length + 2];
        bresult[0] = _cmdHead;
        bresult[bresult.length - 1] = _cmdTail;
        System.arraycopy(arr, 0, bresult, 1, arr.length);

        // The cached entry stores null content, so code that reads it back from the map sees a
        // command without content.
        if (cacheCommand && NeedCacheCommand(communicationNo)) {
            if (mapCommandSended.containsKey(hashCode)) {
                CTransferData ctData = mapCommandSended.get(hashCode);
                ctData.SetProtocolNo((short) communicationNo);
                ctData.set_commandName(commandName);
                ctData.set_communicationNo(targetNo);
                ctData.set_content(null);
            } else {
                CTransferData ctData = CTransferData.getInstance(communicationNo, commandName, hashCode, targetNo, null);
                mapCommandSended.put(hashCode, ctData);
            }
        }
        return bresult;
    }

    // 这些命令号不需要缓存
    private static boolean NeedCacheCommand(int commmandNo) {
        // Commands 0xFF02, 0x201, 0x200 and 0xFF01 are packed as usual but never stored in
        // mapCommandSended.
        return commmandNo != 0xFF02 && commmandNo != 0x201 && commmandNo != 0x200 && commmandNo != 0xFF01;
    }

    private static byte toByte(char c) {
        // Returns the digit value 0-15, or -1 for a character in neither set.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        if (b == -1) {
            b = (byte) "0123456789abcdef".indexOf(c);
        }
        return b;
    }

    /**
     * 16字符串转换成字节数组
     *
     * @param hex
     * @return
     */
    public static byte[] HexStringToByte(String hex) {
        // Two characters per byte, so with an odd length the last character is ignored: "0A1"
        // gives {0x0A}.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    // 通信地址转换为BCD byte[8]
    public static byte[] GetBCDBySimNo(String simNo) {
        byte[] simNoarr = new byte[8];
        byte[] bcd = StringToBCD(simNo);
        // The BCD bytes are placed at the end, left-padded with zeros: "12345" becomes {0x01,
        // 0x23, 0x45} in bytes 5-7.
        System.arraycopy(bcd, 0, simNoarr, 8 - bcd.length, bcd.length);
        return simNoarr;
    }

    public static String GetSimNoByBCD(byte[] simNo) {
        String tempNo = BCDToString(simNo);
        // Strips the padding zeros that GetBCDBySimNo adds, so "0000000000012345" gives "12345";
        // an all-zero address gives an empty string.
        while (tempNo.startsWith("0")) {
            tempNo = tempNo.substring(1);
        }
        return tempNo;
    }

    /**
     * BCD码转为10进制串
     *
     * @param bytes
     * @return
     */
    public static String BCDToString(byte[] bytes) {
        StringBuffer temp = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // Each nibble is appended as a decimal number, so a nibble above 9 produces two
            // characters, e.g. 0x1A gives "110".
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }
        return temp.toString();
    }

    /*
     * 转换字符格式为BCD数据(主要是手机卡号)
     *
     * @param str
     *
     * @return
     */
    public static byte[] StringToBCD(String str) {
        int p, j, k, s, len, mod;
        len = str.length();
        mod = len % 2;
        // An odd-length string gets a leading 0, so "123" is packed as "0123" into {0x01, 0x23};
        // an empty string gives an empty array.
        if (mod != 0) {
            str = "0" + str;
            len = str.length();
        }
        if (len >= 2) {
            len = len / 2;
        }
        byte bt[] = new byte[len];
        byte abt[] = str.getBytes();
        for (p = 0; p < str.length() / 2; p++) {
            // Letters map to 10 and up, so hex digits pack as hex; any other character is treated
            // as an uppercase letter and gives an out-of-range value.
            if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
                j = abt[2 * p] - '0';
            } else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
                j = abt[2 * p] - 'a' + 0x0a;
            } else {
                j = abt[2 * p] - 'A' + 0x0a;
            }
            if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9')) {
                k = abt[2 * p + 1] - '0';
            } else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
                k = abt[2 * p + 1] - 'a' + 0x0a;
            } else {
                k = abt[2 * p + 1] - 'A' + 0x0a;
            }
            s = j * 16 + k;
            bt[p] = (byte) s;
        }
        return bt;
    }

    /**
     * 将各种数据类型的int值转为byte数组
     *
     * @param StrValue      要转换的值
     * @param ProgramIDType 数据类型
     * <br>
     *                      0, // 无
     * <br>
     *                      1, // char<br>
     *                      2, // short<br>
     *                      3, // int<br>
     *                      4, // long<br>
     *                      5, // Phone<br>
     *                      6, // String<br>
     *                      7, // Date<br>
     *                      8 // float
     * @param param         补充参数，例：string长度
     * @return
     */
    public static byte[] ConvertToBytes(String StrValue, int ProgramIDType, Object... param) {
        // Starts as one zero byte, which is returned for types with no conversion branch.
        ByteBuffer buf = ByteBuffer.allocate(1);
        if (param != null && param.length > 0) {
            Integer.getInteger(param[0].toString(), 0);
        }
        switch (ProgramIDType) {
            case 1: // char
                buf = ByteBuffer.allocate(1);
                buf.put(Byte.parseByte(StrValue));
                break;
            case 2: // short
                buf = ByteBuffer.allocate(2);
                buf.put(ShortToBytes(Short.parseShort(StrValue)));
                break;
            case 3: // int
                buf = ByteBuffer.allocate(4);
                buf.put(IntToBytes(Integer.parseInt(StrValue)));
                break;
            case 4: // long
                break;
            case 5: // BCD
                // Wraps the packed BCD bytes directly, so the length varies with the digit count,
                // unlike the fixed-size numeric types.
                buf = ByteBuffer.wrap(CTransferData.StringToBCD(StrValue));
                break;
            case 6: // String
                break;
            case 7: // Date
                buf = ByteBuffer.allocate(4);
                buf.put(IntToBytes(Integer.parseInt(StrValue)));
                break;
            case 8: // float
                break;
            default:
                break;
        }
        // Types 4, 6 and 8 and unknown types return the initial single zero byte. Type 2 uses
        // ShortToBytes, so its high byte comes first.
        return buf.array();
    }

    /**
     * 返回 byte数组形式的Unicode字符集编码的字符串
     *
     * @param str
     * @return
     */
    public static byte[] GetUnicodeBytes(String str) {
        byte[] bs = null;
        try {
            if (!MyUtil.IsEmptyOrNullString(str)) {
                int len = str.length();
                // Java's "Unicode" encoder writes the byte order mark FE FF and then big-endian
                // UTF-16. The mark's two bytes are overwritten with the character count, so "AB"
                // gives {0x00, 0x02, 0x00, 0x41, 0x00, 0x42}.
                bs = str.getBytes("Unicode");
                bs[0] = (byte) (len >>> 8);
                bs[1] = (byte) (len & 0xFF);
            } else {
                // An empty or null string becomes the two-byte length 0.
                bs = new byte[2];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bs;
    }

    /**
     * byte数组转为String字符串
     *
     * @param bs
     * @return
     */
    public static String BytesToUnicodeString(byte[] bs) {
        String str = "";
        try {
            // Without a leading byte order mark, the "Unicode" decoder reads big-endian.
            str = new String(bs, "Unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 有两位标识长度的字节数组,转为String字符串
     *
     * @param bs
     * @return
     */
    public static String BytesToUnicodeStringHaveLength(byte[] bs) {
        String str = "";
        // Reads the count written by GetUnicodeBytes; a count larger than the remaining bytes
        // makes the String constructor throw.
        short len = BytesToShort(new byte[]{bs[0], bs[1]});
        try {
            // The length prefix counts characters, two bytes each, as GetUnicodeBytes writes it.
            // With no mark, decoding is big-endian.
            str = new String(bs, 2, len * 2, "Unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 从指定位置读取有两位标识长度的字节数组,转为String字符串
     * (长度字节会被替换为字节序标记)
     *
     * @param bs
     * @param nPos
     * @return
     */
    public static String BytesToUnicodeStringHaveLength(byte[] bs, int nPos) {
        String str = "";
        byte[] bs1 = new byte[2];
        bs1[0] = bs[nPos++]; // 长度
        bs1[1] = bs[nPos++]; // 长度
        short len = BytesToShort(bs1);
        // Modifies the caller's array: the two length bytes become FF FE, a little-endian byte
        // order mark, so the characters that follow are decoded as little-endian.
        bs[nPos - 2] = (byte) 0xFF;
        bs[nPos - 1] = (byte) 0xFE;
        try {
            // The range covers the 2 mark bytes plus two bytes per character, starting where the
            // length used to be.
            str = new String(bs, nPos - 2, len * 2 + 2, "Unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

}
