/*
 * Decodes a device report of at least 60 bytes into named integer and string fields, then wraps
 * them in a JSON envelope for the platform. The constructor does all the parsing, with one Utilty
 * call per field and a setter to store it. toJsonNode then reads the fields back through the
 * getters. Nothing is parsed lazily, so the object is complete once constructed. Its packCount and
 * magId byte positions are the ones SysavexCmdProcess.toByte copies into its reply.
 */
package com.sysavex.nbiot.decoder;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class SysavexReportProcess
{

	/**
	 * Each Utilty call gets a start and an end offset, and each range's end is the next range's
	 * start, so the fields tile bytes 0 to 60 without gaps or overlap. For example, reportType
	 * takes the single byte at 8, and sendCnt takes 37, 38 and 39. Each call writes a different
	 * field, so their order only matters for keeping the layout readable.
	 */
	public SysavexReportProcess(byte[] msg)
	{
		setFactoryCode(Utilty.hexStringToString(msg, 0, 4));
		setModel(Utilty.hexStringToString(msg, 4, 8));
		setReportType(Utilty.hexStringToInteger(msg, 8, 9));
		setNowTime1(Utilty.hexStringToInteger(msg, 9, 13));
		setNowTime2(Utilty.hexStringToInteger(msg, 13, 17));
		setState(Utilty.hexStringToInteger(msg, 17, 18));
		// Offsets 18-19 here and 22-25 for magId below must stay in step with
		// SysavexCmdProcess.toByte, which copies request bytes 18, 19 and 22 to 25 into reply
		// bytes 3 to 8.
		setPackCount(Utilty.hexStringToInteger(msg, 18, 20));
		setVoltage(Utilty.hexStringToInteger(msg, 20, 22));
		setMagId(Utilty.hexStringToInteger(msg, 22, 26));
		setMagRssi(Utilty.hexStringToInteger(msg, 26, 27));
		setX(Utilty.hexStringToInteger(msg, 27, 29));
		setY(Utilty.hexStringToInteger(msg, 29, 31));
		setZ(Utilty.hexStringToInteger(msg, 31, 33));
		setVersion(Utilty.hexStringToInteger(msg, 33, 35));
		setParkCnt(Utilty.hexStringToInteger(msg, 35, 37));
		setSendCnt(Utilty.hexStringToInteger(msg, 37, 40));
		setBaseX(Utilty.hexStringToInteger(msg, 40, 42));
		setBaseY(Utilty.hexStringToInteger(msg, 42, 44));
		setBaseZ(Utilty.hexStringToInteger(msg, 44, 46));
		setAlarmInfo(Utilty.hexStringToInteger(msg, 46, 47));
		setReserverd1(Utilty.hexStringToInteger(msg, 47, 48));
		setReserverd2(Utilty.hexStringToInteger(msg, 48, 49));
		setReserverd3(Utilty.hexStringToInteger(msg, 49, 50));
		setReserverd4(Utilty.hexStringToInteger(msg, 50, 52));
		setReserverd5(Utilty.hexStringToInteger(msg, 52, 54));
		setReserverd6(Utilty.hexStringToInteger(msg, 54, 58));
		// The trailing two bytes are stored as a number only; nothing here recomputes or compares
		// a CRC.
		setCrc(Utilty.hexStringToInteger(msg, 58, 60));
	}

	/**
	 * Produces
	 * {"msgType":"deviceReq","data":[{"serviceId":"VehicleDetectorInfo","serviceData":{...}}]}
	 * with exactly one data element. A new ObjectMapper is created on every call, so repeated
	 * calls share no state.
	 */
	public ObjectNode toJsonNode()
	{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode root = mapper.createObjectNode();
		root.put("msgType", "deviceReq");
		ArrayNode ars = mapper.createArrayNode();
		ObjectNode node = mapper.createObjectNode();
		node.put("factoryCode", getFactoryCode());
		node.put("model", getModel());
		node.put("reportType", getReportType());
		// The JSON keys do not match the field names: nowTime1 is sent as "reportTime1", nowTime2
		// as "reportTime", and magRssi as "rssi". Consumers must use these keys.
		node.put("reportTime1", getNowTime1());
		node.put("reportTime", getNowTime2());
		node.put("state", getState());
		node.put("packCount", getPackCount());
		node.put("voltage", getVoltage());
		node.put("magId", getMagId());
		node.put("deviceId", getMagId());//与magId取值相同
		node.put("rssi", getMagRssi());
		node.put("x", getX());
		node.put("y", getY());
		node.put("z", getZ());
		node.put("version", getVersion());
		node.put("parkCnt", getParkCnt());
		node.put("sendCnt", getSendCnt());
		node.put("baseX", getBaseX());
		node.put("baseY", getBaseY());
		node.put("baseZ", getBaseZ());
		node.put("alarmInfo", getAlarmInfo());
		node.put("reserverd1", getReserverd1());
		node.put("reserverd2", getReserverd2());
		node.put("reserverd3", getReserverd3());
		node.put("reserverd4", getReserverd4());
		node.put("reserverd5", getReserverd5());
		node.put("reserverd6", getReserverd6());
		node.put("crc", getCrc());

		// serviceRoot is the single entry of the data array, carrying the flat field object under
		// "serviceData".
		ObjectNode serviceRoot = mapper.createObjectNode();
		// This is the same service ID that SysavexCmdProcess uses by default.
		serviceRoot.put("serviceId", "VehicleDetectorInfo");
		serviceRoot.set("serviceData", node);
		ars.add(serviceRoot);
		root.set("data",ars);
		return root;
	}

	/**
	 * 厂家标识
	 */
	private String factoryCode;

	public String getFactoryCode()
	{
		return factoryCode;
	}

	public void setFactoryCode(String value)
	{
		this.factoryCode = value;
	}

	/**
	 * 型号
	 */
	private String model;

	public String getModel()
	{
		return model;
	}

	public void setModel(String value)
	{
		this.model = value;
	}

	/**
	 * 上报类型
	 */
	private int reportType;

	public int getReportType()
	{
		return reportType;
	}

	public void setReportType(int value)
	{
		this.reportType = value;
	}

	/**
	 * 当前系统时间1,以时间戳共4个字节表示
	 */
	private int nowTime1;

	public int getNowTime1()
	{
		return nowTime1;
	}

	public void setNowTime1(int value)
	{
		this.nowTime1 = value;
	}

	/**
	 * 当前系统时间2，以时间戳共4个字节表示
	 */
	private int nowTime2;

	public int getNowTime2()
	{
		return nowTime2;
	}

	public void setNowTime2(int value)
	{
		this.nowTime2 = value;
	}

	/**
	 * 状态
	 */
	private int state;

	public int getState()
	{
		return state;
	}

	public void setState(int value)
	{
		this.state = value;
	}

	/**
	 *   补传包个数
	 */
	private int packCount;

	public int getPackCount()
	{
		return packCount;
	}

	public void setPackCount(int value)
	{
		this.packCount = value;
	}

	/**
	 * 电池电压
	 */
	private int voltage;

	public int getVoltage()
	{
		return voltage;
	}

	public void setVoltage(int value)
	{
		this.voltage = value;
	}

	/**
	 * 地磁ID
	 */
	private int magId;

	public int getMagId()
	{
		return magId;
	}

	public void setMagId(int value)
	{
		this.magId = value;
	}

	/**
	 * 信号强度
	 */
	private int magRssi;

	public int getMagRssi()
	{
		return magRssi;
	}

	public void setMagRssi(int value)
	{
		this.magRssi = value;
	}

	/**
	 * x, y and z are two-byte values from offsets 27-28, 29-30 and 31-32. baseX, baseY and baseZ
	 * follow the same two-byte pattern at 40-45.
	 */
	private int x;

	public int getX()
	{
		return x;
	}

	public void setX(int value)
	{
		this.x = value;
	}

	private int y;
	public int getY()
	{
		return y;
	}
	public void setY(int value)
	{
		this.y = value;
	}

	private int z;
	public int getZ()
	{
		return z;
	}
	public void setZ(int value)
	{
		this.z = value;
	}
 	// 版本
	private int version;
	public int getVersion()
	{
		return version;
	}

	public void setVersion(int value)
	{
		this.version = value;
	}

	// 车位变化次数
	private int parkCnt;

	public int getParkCnt()
	{
		return parkCnt;
	}

	public void setParkCnt(int value)
	{
		this.parkCnt = value;
	}

	/*
	 * 发送的计数
	 */
	private int sendCnt;
	/**
	 * sendCnt is the only field decoded from three bytes (offsets 37 to 39), so it can exceed the
	 * two-byte range of its neighbours.
	 */
	public int getSendCnt()
	{
		return sendCnt;
	}

	public void setSendCnt(int value)
	{
		this.sendCnt = value;
	}

	/*
 	* 基线x
 	*/
	private int baseX;
	public int getBaseX()
	{
		return baseX;
	}
	public void setBaseX(int value)
	{
		this.baseX = value;
	}
	/*
     * 基线y
     */
	private int baseY;
	public int getBaseY()
	{
		return baseY;
	}
	public void setBaseY(int value)
	{
		this.baseY = value;
	}
	/*
     * 基线z
     */
	private int baseZ;
	public int getBaseZ()
	{
		return baseZ;
	}

	public void setBaseZ(int value)
	{
		this.baseZ = value;
	}
	/*
     * 告警信息
     */
	private int alarmInfo;
	public int getAlarmInfo()
	{
		return alarmInfo;
	}

	public void setAlarmInfo(int value)
	{
		this.alarmInfo = value;
	}

	/*
     * 预留字段
     */
	private int reserverd1;
	public int getReserverd1()
	{
		return reserverd1;
	}

	public void setReserverd1(int value)
	{
		this.reserverd1 = value;
	}

	/**
	 * The reserved fields vary in width: reserverd1 to reserverd3 are one byte each (47, 48, 49),
	 * reserverd4 and reserverd5 are two bytes each, and reserverd6 is four bytes (54-57).
	 */
	private int reserverd2;
	public int getReserverd2()
	{
		return reserverd2;
	}

	public void setReserverd2(int value)
	{
		this.reserverd2 = value;
	}

	private int reserverd3;
	public int getReserverd3()
	{
		return reserverd3;
	}

	public void setReserverd3(int value)
	{
		this.reserverd3 = value;
	}

	private int reserverd4;
	public int getReserverd4()
	{
		return reserverd4;
	}

	public void setReserverd4(int value)

	{
		this.reserverd4 = value;
	}

	private int reserverd5;
	public int getReserverd5()
	{
		return reserverd5;
	}

	public void setReserverd5(int value)
	{
		this.reserverd5 = value;
	}

	private int reserverd6;
	public int getReserverd6()
	{
		return reserverd6;
	}

	public void setReserverd6(int value)
	{
		this.reserverd6 = value;
	}

	/*
     * CRC校验
     */
	private int crc;
	/**
	 * Returns the value read from offsets 58-59 unchanged. It is also emitted as "crc" in the
	 * JSON.
	 */
	public int getCrc()
	{
		return crc;
	}

	public void setCrc(int value)
	{
		this.crc = value;
	}
}
