/*
 * Checks the report decoder and the reply encoder against one synthetic 60-byte frame whose bytes
 * after the eight-character header each hold their index plus one, so every field decodes to a
 * distinct number. Expected values are recomputed here as big-endian unsigned integers over each
 * field's width. The same frame, Base64-encoded into a cloudRsp message, drives the reply tests on
 * the 30-byte layout, timestamp and CRC, and on the inputs that change the status byte or yield
 * null.
 */
package com.sysavex.nbiot.decoder;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import org.junit.Test;

public class DecoderTest
{
    // Fields and their byte widths in frame order; each gets a distinct value.
    private static final String[] KEYS = {"reportType", "reportTime1", "reportTime", "state", "packCount",
            "voltage", "magId", "rssi", "x", "y", "z", "version", "parkCnt", "sendCnt", "baseX", "baseY",
            "baseZ", "alarmInfo", "reserverd1", "reserverd2", "reserverd3", "reserverd4", "reserverd5",
            "reserverd6", "crc"};
    /**
     * Widths sum to 52, so with the 8-byte header the walk ends exactly at byte 60, as the first
     * test asserts.
     */
    private static final int[] WIDTHS = {1, 4, 4, 1, 2, 2, 4, 1, 2, 2, 2, 2, 2, 3, 2, 2, 2, 1, 1, 1, 1, 2, 2, 4, 2};

    private static byte[] frame()
    {
        byte[] f = new byte[60];
        System.arraycopy("SYSAVD01".getBytes(StandardCharsets.US_ASCII), 0, f, 0, 8);
        // Using i+1 keeps every byte nonzero and unique, e.g. byte 22 holds 23.
        for (int i = 8; i < 60; i++)
            f[i] = (byte) (i + 1);
        return f;
    }

    private static int expected(byte[] f, int start, int width)
    {
        int v = 0;
        for (int i = start; i < start + width; i++)
            v = v * 256 + (f[i] & 0xFF);
        return v;
    }

    private static ObjectNode cloudRsp(byte[] request) throws Exception
    {
        return (ObjectNode) new ObjectMapper().readTree("{\"msgType\":\"cloudRsp\",\"request\":\""
                + Base64.getEncoder().encodeToString(request) + "\",\"errcode\":0,\"hasMore\":0}");
    }

    private static int crc(byte[] data)
    {
        byte[] out = CRC16Util.appendCrc16(data);
        // Rebuilds the appended CRC as one int, high byte first, the order appendCrc16 writes it.
        return (out[data.length] & 0xFF) << 8 | (out[data.length + 1] & 0xFF);
    }

    @Test
    public void decodesReportFrame()
    {
        byte[] f = frame();
        JsonNode root = new SysavexReportProcess(f).toJsonNode();
        assertEquals("deviceReq", root.get("msgType").asText());
        assertEquals("VehicleDetectorInfo", root.get("data").get(0).get("serviceId").asText());
        JsonNode data = root.get("data").get(0).get("serviceData");
        assertEquals("SYSA", data.get("factoryCode").asText());
        assertEquals("VD01", data.get("model").asText());
        int start = 8;
        for (int i = 0; i < KEYS.length; i++)
        {
            assertEquals(KEYS[i], expected(f, start, WIDTHS[i]), data.get(KEYS[i]).asInt());
            start += WIDTHS[i];
        }
        assertEquals(60, start);
        // Offset 22 with width 4 is the magId field (8+1+4+4+1+2+2 = 22), so deviceId must equal
        // it.
        assertEquals(expected(f, 22, 4), data.get("deviceId").asInt());
    }

    @Test
    public void buildsCloudRspReply() throws Exception
    {
        byte[] f = frame();
        long now = System.currentTimeMillis() / 1000;
        byte[] resp = new SysavexCmdProcess(cloudRsp(f)).toByte();
        assertEquals(30, resp.length);
        // f[18..19] is packCount and f[22..25] is magId, echoed after the three leading bytes.
        assertArrayEquals(new byte[] {0x77, 0x00, 0x70, f[18], f[19], f[22], f[23], f[24], f[25]},
                Arrays.copyOfRange(resp, 0, 9));
        assertArrayEquals(new byte[6], Arrays.copyOfRange(resp, 9, 15));
        // Seconds since the epoch, allowed to differ by up to five from the time read before
        // encoding.
        assertEquals(now, expected(resp, 15, 4), 5);
        assertArrayEquals(new byte[9], Arrays.copyOfRange(resp, 19, 28));
        assertEquals(crc(Arrays.copyOf(resp, 28)), expected(resp, 28, 2));
    }

    @Test
    public void replyRulesAndErrorPaths() throws Exception
    {
        byte[] f = frame();
        ObjectNode failed = cloudRsp(f).put("errcode", 1);
        // A nonzero errcode turns status byte 2 from 0x70 to 0x30, and a missing errcode does the
        // same below.
        assertEquals(0x30, new SysavexCmdProcess(failed).toByte()[2]);

        ObjectNode noErrcode = cloudRsp(f);
        noErrcode.remove("errcode");
        byte[] resp = new SysavexCmdProcess(noErrcode).toByte();
        assertEquals(0x30, resp[2]);
        assertArrayEquals(Arrays.copyOfRange(f, 22, 26), Arrays.copyOfRange(resp, 5, 9));

        assertNull(new SysavexCmdProcess(cloudRsp(f).put("msgType", "deviceReq")).toByte());
        // A 25-byte request, shorter than the frame, gives no reply.
        assertNull(new SysavexCmdProcess(cloudRsp(Arrays.copyOf(f, 25))).toByte());

        // 0x4B37 is the CRC-16/MODBUS check value for the ASCII digits 1 to 9.
        assertEquals(0x4B37, crc("123456789".getBytes(StandardCharsets.US_ASCII)));
    }
}
