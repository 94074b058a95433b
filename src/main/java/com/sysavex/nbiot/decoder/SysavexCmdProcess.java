package com.sysavex.nbiot.decoder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Date;

/**
 * Builds the 28-byte reply to a cloudRsp command. Any field not parsed keeps the default set by
 * the no-arg constructor.
 */
public class SysavexCmdProcess
{
    private String msgType;
    private String serviceId;
    private String cmd;
    private int hasMore;
    private JsonNode paras;
    private byte[] requests;        // JSON反解析得到字节流
    private int errcode;            // 下行数据的反馈码，0成功，1失败
    private int mid;                // 下行数据的mid

    // 初始化变量
    public SysavexCmdProcess()
    {
        msgType = "cloudRsp";               // 自定一个传输的模式
        serviceId = "VehicleDetectorInfo";  // 设定服务ID
        cmd = "SET_DEVICE_LEVEL";           // 拟定得一个下行命令
        hasMore = 0;
        errcode = 0;                        // 成功
        mid = 0;
    }

    public SysavexCmdProcess(ObjectNode cmd)
    {
        this();
        // 转换并解析JSON字符串
        try
        {
            // 解析消息模式
            msgType = cmd.get("msgType").asText();
            if (msgType.equals("cloudRsp"))         // 下行返回状态
            {
                // For a text node, Jackson base64-decodes the value. If a later field fails, the
                // earlier fields stay set, but errcode becomes 1.
                requests = cmd.get("request").binaryValue();
                errcode = cmd.get("errcode").asInt();
                hasMore = cmd.get("hasMore").asInt();
            }
        }
        catch (Exception e)
        {
            this.errcode = 1;
            e.printStackTrace();
        }
    }

    // 转字节数组
    public byte[] toByte()
    {
        try
        {
            if (!msgType.equals("cloudRsp"))
                return null;

            // requests must hold at least 26 bytes; a shorter or null array makes this method
            // return null. An errcode other than 0 or 1 leaves resp[2] zero. Request offsets 18-19
            // and 22-25 are where SysavexReportProcess reads packCount and magId.
            byte[] resp = new byte[28];
            resp[0] = 0x77;
            resp[1] = 0x00;
            // 状态
            if (this.errcode == 0)
                resp[2] = 0x70; // 成功
            else if (this.errcode == 1)
                resp[2] = 0x30; // 失败

            // 取自请求的第18、19字节
            resp[3] = requests[18]; // MSB
            resp[4] = requests[19]; // LSB
            // 取自请求的第22至25字节
            resp[5] = requests[22]; // MSB
            resp[6] = requests[23];
            resp[7] = requests[24];
            resp[8] = requests[25]; // LSB
            resp[9]  = 0x00;    // MSB
            resp[10] = 0x00;
            resp[11] = 0x00;
            resp[12] = 0x00;    // LSB
            resp[13] = 0x00;    // MSB
            resp[14] = 0x00;    // LSB
            // 当前的时间戳（秒）,转换为4字节
            Long now = new Date().getTime() / 1000l;
            // Epoch seconds, narrowed to 32 bits before being split into four bytes.
            byte[] timeByte = Utilty.int2Bytes(now.intValue(), 4);
            resp[15] = timeByte[0];
            resp[16] = timeByte[1];
            resp[17] = timeByte[2];
            resp[18] = timeByte[3]; // 时间戳
            resp[19] = 0x00;    // MSB
            resp[20] = 0x00;
            resp[21] = 0x00;
            resp[22] = 0x00;
            resp[23] = 0x00;
            resp[24] = 0x00;    // LSB
            // resp[26] and resp[27] are never written here and stay zero.
            resp[25] = 0x00;

            // 计算CRC
            return CRC16Util.appendCrc16(resp);
        }
        catch (Exception e)
        {
            // 错误返回NULL
            e.printStackTrace();
            return null;
        }
    }
}
