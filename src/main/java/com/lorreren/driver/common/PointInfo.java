/*
 * Holds one point's configuration and live values as stored in a fixed-length, little-endian
 * binary record of ConstantValue.pointLen bytes. init, reached through the byte[] constructor or
 * reloadInfo, decodes the record field by field. It hands the statistics block and the
 * current-sample block to the PointStatInfo and MemSampleRecord objects this class owns. getBytes
 * encodes the configurable fields back at the same offsets into a fresh buffer, leaving the
 * statistics, sample, creation and timestamp areas zero. Most settings are byte codes that paired
 * string getters and setters translate to and from display names, and equals and hashCode key on
 * the same identity fields.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.record.MemSampleRecord;
import com.lorreren.driver.record.PointStatInfo;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.util.Date;

/**
 * Fields without an access modifier are package-private, so other classes in
 * com.lorreren.driver.common can read and write them directly, bypassing the string setters.
 */
public class PointInfo
{
    /**
     * Stays 0 through both non-binary constructors; only init, setPointId or setId changes it, and
     * colone never copies it.
     */
    int pointId = 0;
    int tableId;
    String pointName;
    String pointAliasName;
    byte pointType;
    byte priority;
    byte dataType;
    String pointDesc;
    byte archived;
    byte ioType;
    byte spaceCompress;
    byte timeUnit;
    String unit;
    float initValue;
    float bottomScale;
    float topScale;
    float alarmLow;
    float alarmHigh;
    float increment;
    float deviation;
    byte format;
    byte devType;
    byte compress;
    byte scaled;
    byte cached;
    int creatorId;
    int createTime;
    int statusPointId;
    /**
     * Seconds since the epoch, read at 264; init also turns it into preValue's timestamp, and
     * getBytes does not write it back.
     */
    int preRecordSecond;
    short period;
    short offset;
    /**
     * Read from the single byte at 280 in init; getBytes writes it with put_littleEndian at that
     * same offset.
     */
    int expresspt;
    int erased;
    /**
     * Not part of the binary record: init and getBytes ignore it, so it changes only through
     * setExpression or colone and survives reloadInfo.
     */
    String expression;
    byte alarmSwitch;
    byte alarmAckType;
    byte alarmType;
    byte alarmLevel;
    int alarmTimeDeadBand;
    float alarmValueDeadBand;
    float alarmHH;
    float alarmLL;
    int alarmGroupId;
    /**
     * Only init assigns this, from the 33-byte field at 312; there is no setter and getBytes does
     * not write it.
     */
    String tableFullName;

    /**
     * databaseName and tableName come from tableFullName in init only when it splits into exactly
     * two dot-separated parts; otherwise they keep their previous values, which are null on a
     * fresh object.
     */
    private String databaseName;
    private String tableName;
    /**
     * Epoch 0 until init decodes the occurrence time at 268; each init replaces the Date object
     * rather than changing it.
     */
    private Date   curValueOccurtimeStamp=new Date(0);
    /**
     * curValue, preValue and statInfo are created once and never reassigned; init refills them in
     * place, so references handed out by the getters see later reloads.
     */
    private MemSampleRecord curValue  =new MemSampleRecord();
    private MemSampleRecord preValue  =new MemSampleRecord();
    private PointStatInfo  statInfo=new PointStatInfo();

    /**
     * Leaves every field at its default, with codes 0 and strings null; getBytes then substitutes
     * empty strings and writes zeros.
     */
    public PointInfo()
    {}

    /**
     * Sets only name and description; everything else keeps its default, including pointId 0.
     */
    public PointInfo(String name, String desc)
    {
        this.pointName = name;
        this.pointDesc = desc;
    }

    /**
     * Returns the same object as getCurValue.
     */
    public MemSampleRecord getMemRecord() {
        return curValue;
    }

    public MemSampleRecord getCurValue() {
        return curValue;
    }

    /**
     * Its timestamp and value are filled from offsets 264 and 280 during init; before any init it
     * is a default record.
     */
    public MemSampleRecord getPreValue(){
        return preValue;
    }

    public PointStatInfo getStatInfo() {
        return statInfo;
    }

    public byte getArchived()
    {
        return archived;
    }

    /**
     * Code 1 maps to "Archived", while 0 and every other value map to "None". "None" is not a name
     * setArchived(String) recognises, so passing it back leaves the code unchanged.
     */
    public String getArchivedString()
    {
        if (archived == 0)
        {
            return "None";
        }
        else if (archived == 1)
        {
            return "Archived";
        }
        else
        {
            return "None";
        }
    }

    public void setArchived(byte archived)
    {
        this.archived = archived;
    }

    /**
     * Accepts only the exact, case-sensitive names "Not archived" (0) and "Archived" (1); any
     * other string leaves the field unchanged, and a null argument throws NullPointerException
     * from the equals call.
     */
    public void setArchived(String archived)
    {
        if (archived.equals("Not archived"))
        {
            this.archived = 0;
        }
        else if (archived.equals("Archived"))
        {
            this.archived = 1;
        }
    }

    public byte getCompress()
    {
        return compress;
    }

    /**
     * 0 is Deadband, 1 Linear and 2 None, the same codes setCompress(String) assigns; any other
     * code shows as "Unknown", which that setter ignores.
     */
    public String getCompressString()
    {
        if (compress == 0)
        {
            return "Deadband";
        }
        else if (compress == 1)
        {
            return "Linear";
        }
        else if (compress == 2)
        {
            return "None";
        }
        else
        {
            return "Unknown";
        }
    }

    public void setCompress(byte compress)
    {
        this.compress = compress;
    }

    /**
     * Unrecognised names keep the previous code; matching is exact and case-sensitive.
     */
    public void setCompress(String compress)
    {
        if (compress.equals("Deadband"))
        {
            this.compress = 0;
        }
        else if (compress.equals("Linear"))
        {
            this.compress = 1;
        }
        else if (compress.equals("None"))
        {
            this.compress = 2;
        }
    }

    public byte getIOType()
    {
        return (ioType);
    }

    /**
     * Codes 0 to 3 map to Input, Output, Intermediate and Gateway; for example ioType 2 gives
     * "Intermediate" and 7 gives "Unknown".
     */
    public String getIOTypeString()
    {
        if (ioType == 0)
        {
            return "Input";
        }
        else if (ioType == 1)
        {
            return "Output";
        }
        else if (ioType == 2)
        {
            return "Intermediate";
        }
        else if (ioType == 3)
        {
            return "Gateway";
        }
        else
        {
            return "Unknown";
        }
    }

    /**
     * The parameter shadows the field, so this translates any given code without reading this
     * point; the mapping matches getIOTypeString().
     */
    public String getIOTypeString(byte ioType)
    {
        if (ioType == 0)
        {
            return "Input";
        }
        else if (ioType == 1)
        {
            return "Output";
        }
        else if (ioType == 2)
        {
            return "Intermediate";
        }
        else if (ioType == 3)
        {
            return "Gateway";
        }
        else
        {
            return "Unknown";
        }
    }

    public void setIOType(byte io_type)
    {
        this.ioType = io_type;
    }

    /**
     * Exact names only; unmatched strings, including "Unknown", keep the current code.
     */
    public void setIOType(String io_type)
    {
        if (io_type.equals("Input"))
        {
            this.ioType = 0;
        }
        else if (io_type.equals("Output"))
        {
            this.ioType = 1;
        }
        else if (io_type.equals("Intermediate"))
        {
            this.ioType = 2;
        }
        else if (io_type.equals("Gateway"))
        {
            this.ioType = 3;
        }
    }

    public byte getSpaceCompress()
    {
        return spaceCompress;
    }

    public void setSpaceCompress(byte space_compress)
    {
        this.spaceCompress = space_compress;
    }

    public byte getTimeUnit()
    {
        return timeUnit;
    }

    public void setTimeUnit(byte time_unit)
    {
        this.timeUnit = time_unit;
    }

    public float getDeviation()
    {
        return deviation;
    }

    public void setDeviation(float deviation)
    {
        this.deviation = deviation;
    }

    public byte getDevType()
    {
        return devType;
    }

    /**
     * 0 and 1 map to Percentage and Physical; any other code yields "Unknow", which
     * setDevType(String) does not accept.
     */
    public String getDevTypeString()
    {
        if (devType == 0)
        {
            return "Percentage";
        }
        else if (devType == 1)
        {
            return "Physical";
        }
        else
        {
            return "Unknow";
        }
    }

    public void setDevType(byte devtype)
    {
        this.devType = devtype;
    }

    public void setDevType(String devtype)
    {
        if (devtype.equals("Percentage"))
        {
            this.devType = 0;
        }
        else if (devtype.equals("Physical"))
        {
            this.devType = 1;
        }
    }

    public int getErased()
    {
        return erased;
    }

    public void setErased(int erased)
    {
        this.erased = erased;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public byte getFormat()
    {
        return format;
    }

    public void setFormat(byte format)
    {
        this.format = format;
    }

    public float getAlarmHigh()
    {
        return alarmHigh;
    }

    public void setAlarmHigh(float highlimit)
    {
        this.alarmHigh = highlimit;
    }

    public float getIncrement()
    {
        return increment;
    }

    public void setIncrement(float increment)
    {
        this.increment = increment;
    }

    public float getInitValue()
    {
        return initValue;
    }

    public void setInitValue(float init_value)
    {
        this.initValue = init_value;
    }

    public float getAlarmLow()
    {
        return alarmLow;
    }

    public void setAlarmLow(float lowlimit)
    {
        this.alarmLow = lowlimit;
    }

    public int getTableId()
    {
        return tableId;
    }

    public void setTableId(int tableId)
    {
        this.tableId = tableId;
    }

    public short getOffset()
    {
        return offset;
    }

    public void setOffset(short offset)
    {
        this.offset = offset;
    }

    public short getPeriod()
    {
        return period;
    }

    public void setPeriod(short period)
    {
        this.period = period;
    }

    public String getPointDesc()
    {
        return pointDesc;
    }

    /**
     * Reads the same field as getPointDesc, just as setDesc and setPointDesc both write it.
     */
    public String getDesc()
    {
        return pointDesc;
    }
    public void setPointDesc(String pointDesc)
    {
        this.pointDesc = pointDesc;
    }
    public void setDesc(String pointDesc)
    {
        this.pointDesc = pointDesc;
    }

    public int getPointId()
    {
        return pointId;
    }

    /**
     * getId and setId are interchangeable with getPointId and setPointId; likewise getName and
     * getAliasName share fields with the point-prefixed forms.
     */
    public int getId()
    {
        return pointId;
    }

    public void setPointId(int pointId)
    {
        this.pointId = pointId;
    }

    public void setId(int pointId)
    {
        this.pointId = pointId;
    }

    public String getPointName()
    {
        return pointName;
    }

    public String getName()
    {
        return pointName;
    }

    public void setPointName(String pointName)
    {
        this.pointName = pointName;
    }

    public void setName(String pointName)
    {
        this.pointName = pointName;
    }

    public String getPointAliasName()
    {
        return pointAliasName;
    }

    public String getAliasName()
    {
        return pointAliasName;
    }

    public void setPointAliasName(String pointAliasName)
    {
        this.pointAliasName = pointAliasName;
    }


    public void setAliasName(String pointAliasName)
    {
        this.pointAliasName = pointAliasName;
    }


    public byte getPointType()
    {
        return pointType;
    }

    /**
     * Applies the same mapping as the static getPointTypeString(byte) to this point's code; both
     * must stay in step with setPointType(String) and isPointTypeValid.
     */
    public String getPointTypeString()
    {
        if (pointType == 0)
            return "Sample";
        else if (pointType == 1)
            return "Stat";
        else if (pointType == 2)
            return "Cacl";
        else
            return "Unknown";
    }

    /**
     * Static, so callers can label a raw type code without an instance: 0 is Sample, 1 Stat, 2
     * Cacl.
     */
    public static String getPointTypeString(byte pointType)
    {
        if (pointType == 0)
            return "Sample";
        else if (pointType == 1)
            return "Stat";
        else if (pointType == 2)
            return "Cacl";
        else
            return "Unknown";
    }

    public void setPointType(byte pointtype)
    {
        this.pointType = pointtype;
    }

    /**
     * Unknown names are ignored, so callers can check isPointTypeValid first. For example "Stat"
     * sets 1, while "stat" changes nothing because matching is case-sensitive.
     */
    public void setPointType(String pointtype)
    {
        if (pointtype.equals("Sample"))
        {
            this.pointType = 0;
        }
        else if (pointtype.equals("Stat"))
        {
            this.pointType = 1;
        }
        else if (pointtype.equals("Cacl"))
        {
            this.pointType = 2;
        }
    }

    /**
     * Accepts exactly the three names setPointType(String) recognises; a null argument throws
     * NullPointerException.
     */
    public static boolean isPointTypeValid(String pointtype)
    {
        if (pointtype.equals("Sample") || pointtype.equals("Stat") || pointtype.equals("Cacl"))
            return true;
        else
            return false;
    }

    public byte getPriority()
    {
        return priority;
    }

    public void setPriority(byte priority)
    {
        this.priority = priority;
    }

    public byte getDataType()
    {
        return dataType;
    }

    /**
     * Codes 0 to 14 select the type names in order; anything else, including a negative byte,
     * gives "unknown".
     */
    public String getDataTypeString()
    {
        switch (dataType)
        {
            case 0:
                return "float32";
            case 1:
                return "digital";
            case 2:
                return "bool";
            case 3:
                return "uint8";
            case 4:
                return "int8";
            case 5:
                return "uint16";
            case 6:
                return "int16";
            case 7:
                return "uint32";
            case 8:
                return "int32";
            case 9:
                return "uint64";
            case 10:
                return "int64";
            case 11:
                return "float64";
            case 12:
                return "time";
            case 13:
                return "string";
            case 14:
                return "blob";
            default:
                return "unknown";
        }
    }

    public void setDataType(byte data_type)
    {
        this.dataType = data_type;
    }

    /**
     * Unlike the other string setters, an unrecognised name resets the code to 0 ("float32")
     * instead of keeping it. For example the "unknown" returned by getDataTypeString becomes 0.
     */
    public void setDataType(String data_type)
    {
        if (data_type.equals("float32"))
        {
            this.dataType = 0;
        }
        else if (data_type.equals("digital"))
        {
            this.dataType = 1;
        }
        else if (data_type.equals("bool"))
        {
            this.dataType = 2;
        }
        else if (data_type.equals("uint8"))
        {
            this.dataType = 3;
        }
        else if (data_type.equals("int8"))
        {
            this.dataType = 4;
        }
        else if (data_type.equals("uint16"))
        {
            this.dataType = 5;
        }
        else if (data_type.equals("int16"))
        {
            this.dataType = 6;
        }
        else if (data_type.equals("uint32"))
        {
            this.dataType = 7;
        }
        else if (data_type.equals("int32"))
        {
            this.dataType = 8;
        }
        else if (data_type.equals("uint64"))
        {
            this.dataType = 9;
        }
        else if (data_type.equals("int64"))
        {
            this.dataType = 10;
        }
        else if (data_type.equals("float64"))
        {
            this.dataType = 11;
        }
        else if (data_type.equals("time"))
        {
            this.dataType = 12;
        }
        else if (data_type.equals("string"))
        {
            this.dataType = 13;
        }
        else if (data_type.equals("blob"))
        {
            this.dataType = 14;
        }
        else
            this.dataType = 0;
    }

    public float getTopScale()
    {
        return topScale;
    }

    public void setTopScale(float scale)
    {
        this.topScale = scale;
    }

    public byte getScaled()
    {
        return scaled;
    }

    public void setScaled(byte scaled)
    {
        this.scaled = scaled;
    }

    public byte getCached()
    {
        return cached;
    }

    public void setCached(byte cached)
    {
        this.cached = cached;
    }

    public int getCreator_id()
    {
        return creatorId;
    }

    public void setCreatorId(int creator_id)
    {
        this.creatorId = creator_id;
    }

    public int getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(int create_time)
    {
        this.createTime = create_time;
    }
    public int getStatusPointId()
    {

        return statusPointId;
    }

    public void setStatusPointId(int pointId)
    {
        this. statusPointId = pointId;
    }
    public float getBottomScale()
    {
        return bottomScale;
    }

    public void setBottomScale(float bottomScale)
    {
        this.bottomScale = bottomScale;
    }

    /**
     * Reads the record in the order the trailing offset comments show, advancing off by each
     * field's width, and must mirror getBytes offset for offset. A null buffer, or one shorter
     * than ConstantValue.pointLen, returns at once and leaves every field as it was, so a reload
     * with such a buffer keeps the old data.
     */
    private void init(byte[] buf)
    {
        if (buf == null)
            return;

        int lineSize = ConstantValue.pointLen;
        if (buf.length < lineSize)
            return;

        int off = 0;

        pointId = DataReadHandle.signedInt_littleEndian(buf, off);//0
        off += 4;
        tableId = DataReadHandle.signedInt_littleEndian(buf, off);//4
        off += 4;
        pointName = DataReadHandle.parseString(buf, off, 64);//8
        // String.trim strips leading and trailing characters up to U+0020, which includes NUL
        // padding; the unit at 208 and tableFullName are not trimmed.
        pointName = pointName.trim();
        off += 64;
        pointAliasName = DataReadHandle.parseString(buf, off, 12);//72
        pointAliasName = pointAliasName.trim();
        off += 12;

        // The statistics block after the alias is copied out and decoded by statInfo; together
        // with the sample block its width must bring pointType to 136.
        byte[] statInfoData = new byte[ConstantValue.MAX_POINT_STAT_INFO_LEN];
        System.arraycopy(buf, off, statInfoData, 0, statInfoData.length);
        statInfo.init(statInfoData);
        off += statInfoData.length;

        // Bytes 116..135 hold the current sample, decoded into curValue; getBytes skips this region
        // and leaves it zero.
        byte[] sampleRecordData = new byte[ConstantValue.MAX_HIS_SAMPLE_RECORD_LEN];
        System.arraycopy(buf, off, sampleRecordData, 0, sampleRecordData.length);
        curValue.init(sampleRecordData);
        off += sampleRecordData.length;

        pointType = DataReadHandle.signedByte(buf, off);//136
        off += 1;
        format =  DataReadHandle.signedByte(buf, off);//137
        off += 1;
        priority = DataReadHandle.signedByte(buf, off);//138
        off += 1;
        dataType = DataReadHandle.signedByte(buf, off);//139
        off += 1;
        pointDesc = DataReadHandle.parseString(buf, off, 64);//140
        pointDesc = pointDesc.trim();
        off += 64;
        archived = DataReadHandle.signedByte(buf, off);//204
        off += 1;
        ioType = DataReadHandle.signedByte(buf, off);//205
        off += 1;
        spaceCompress = DataReadHandle.signedByte(buf, off);//206
        off += 1;
        timeUnit = DataReadHandle.signedByte(buf, off);//207
        off += 1;

        unit = DataReadHandle.parseString(buf, off, 8);//208
        off += 8;

        initValue = DataReadHandle.signedFloat_littleEndian(buf, off);//216
        off += 4;
        bottomScale = DataReadHandle.signedFloat_littleEndian(buf, off);//220
        off += 4;
        topScale = DataReadHandle.signedFloat_littleEndian(buf, off);//224
        off += 4;
        alarmLow = DataReadHandle.signedFloat_littleEndian(buf, off);//228
        off += 4;
        alarmHigh  = DataReadHandle.signedFloat_littleEndian(buf, off);//232
        off += 4;
        increment  = DataReadHandle.signedFloat_littleEndian(buf, off);//236
        off += 4;
        deviation  = DataReadHandle.signedFloat_littleEndian(buf, off);//240
        off += 4;
        // Two unused bytes keep devType at 246; getBytes skips the same two.
        off += 2; // padding
        devType  = DataReadHandle.signedByte(buf, off);//246
        off += 1;
        compress = DataReadHandle.signedByte(buf, off);//247
        off += 1;
        scaled  = DataReadHandle.signedByte(buf, off);//248
        off += 1;
        cached  = DataReadHandle.signedByte(buf, off);//249
        off+=1;
        // Skips bytes 250 and 251 so creatorId starts at 252.
        off+=2; // padding
        creatorId  = DataReadHandle.signedInt_littleEndian(buf, off);//252
        off += 4;
        createTime = DataReadHandle.signedInt_littleEndian(buf, off);//256
        off += 4;
        this.statusPointId  = DataReadHandle.signedInt_littleEndian(buf, off);//260
        off+=4;
        preRecordSecond = DataReadHandle.signedInt_littleEndian(buf, off);//264
        // The cast to long is applied before the multiply, so large second counts do not overflow
        // int. For example 3,000,000 s becomes 3,000,000,000 ms, above Integer.MAX_VALUE.
        preValue.setTimeStamp(new Date(1000*(long)preRecordSecond));
        off+=4;
        // Uses the same seconds-to-milliseconds conversion; the result is kept only in
        // curValueOccurtimeStamp, not in curValue.
        curValueOccurtimeStamp=new Date(1000*(long)DataReadHandle.signedInt_littleEndian(buf, off));//268
        off+=4;
        period = DataReadHandle.signedShort_littleEndian(buf, off);//272
        off +=2;
        offset = DataReadHandle.signedShort_littleEndian(buf, off);//274
        off +=2;
        erased = DataReadHandle.signedInt_littleEndian(buf, off);//276
        off +=4;
        // off is not advanced here, so the 8 value bytes copied next start at 280, the same byte
        // expresspt was read from.
        expresspt = DataReadHandle.signedByte(buf, off);//280

        byte[] valueData = new byte[8];
        System.arraycopy(buf, off, valueData, 0, valueData.length);
        // preValue decodes the 8 bytes according to dataType, which was read at 139, so dataType
        // must be decoded before this step.
        preValue.setValue(dataType, valueData);
        off+=8;

        // The alarm block starts at 288. Switch, acknowledge type, type and level are one byte
        // each at 288 to 291, followed by the time deadband int at 292, the value deadband, HH and
        // LL floats at 296, 300 and 304, and the group id at 308.
        alarmSwitch = DataReadHandle.signedByte(buf, off);
        off+=1;
        alarmAckType = DataReadHandle.signedByte(buf, off);
        off+=1;
        alarmType = DataReadHandle.signedByte(buf, off);
        off+=1;
        alarmLevel = DataReadHandle.signedByte(buf, off);
        off+=1;
        alarmTimeDeadBand = DataReadHandle.signedInt_littleEndian(buf, off);
        off+=4;
        alarmValueDeadBand = DataReadHandle.signedFloat_littleEndian(buf, off);
        off+=4;
        alarmHH = DataReadHandle.signedFloat_littleEndian(buf, off);
        off+=4;
        alarmLL = DataReadHandle.signedFloat_littleEndian(buf, off);
        off+=4;
        alarmGroupId = DataReadHandle.signedInt_littleEndian(buf, off);
        off+=4;

        // Read from 312 for 33 bytes. split takes a regex, so the dot is escaped, and trailing
        // empty parts are dropped: "plant.sensors" yields plant and sensors, while "plant." gives
        // one part and "a.b.c" three, leaving both names untouched.
        tableFullName = DataReadHandle.parseString(buf, off, 33);
        String[] nameArray = tableFullName.split("\\.");
        if (nameArray.length == 2) {
            databaseName = nameArray[0];
            tableName = nameArray[1];
        }

    }

    /**
     * With a null or short buffer this yields a point with default fields, the same as new
     * PointInfo().
     */
    public PointInfo(byte[] buf)
    {
        init(buf);
    }

    /**
     * Re-decodes into this same object. expression, and databaseName and tableName when the full
     * name does not split into two parts, keep their current values.
     */
    public void reloadInfo(byte[] buf)
    {
        init(buf);
    }


    /**
     * Encodes the configurable fields into a new buffer at the offsets init reads. Null name,
     * alias, description or unit are replaced by empty strings in the fields themselves, so this
     * call changes the object. The first failing length check throws DBException before any buffer
     * is allocated.
     */
    public byte[] getBytes() throws DBException
    {
        if (pointName == null)
            pointName = "";
        if (pointAliasName == null)
            pointAliasName = "";
        if (pointDesc == null)
            pointDesc = "";
        if (unit == null)
            unit = "";

        // Limits leave room in the 64- and 12-byte fields: the name may use 63 characters, the
        // alias 11. The description is allowed a full 64, so it can fill its field with no spare
        // byte. The checks count encoded bytes.
        if (pointName.getBytes().length > 63)
        {
            throw new DBException("point name is too long!");
        }
        else
        if (pointAliasName.getBytes().length > 11)
        {
            throw new DBException("point alias is too long!");
        }
        else
        if (pointDesc.getBytes().length > 64)
        {
            throw new DBException("description is too long!");
        }

        // A new Java array starts all zero, so every region skipped below goes out as zero bytes.
        byte[] buf = new byte[ConstantValue.pointLen];

        int off = 0;

        DataWriteHandle.put_littleEndian(buf, off, pointId);//0
        off += 4;
        DataWriteHandle.put_littleEndian(buf, off, tableId);//4
        off += 4;
        DataWriteHandle.put(buf, off, 64, pointName);//8
        off += 64;
        DataWriteHandle.put(buf, off, 12, pointAliasName);//72
        off += 12;
        // statistics and current value are not written
        off += ConstantValue.MAX_POINT_STAT_INFO_LEN;
        off += ConstantValue.MAX_HIS_SAMPLE_RECORD_LEN;
        DataWriteHandle.put(buf, off, pointType);//136
        off += 1;
        DataWriteHandle.put(buf, off, format);//137
        off += 1;
        DataWriteHandle.put(buf, off, priority);//138
        off += 1;
        DataWriteHandle.put(buf, off, dataType);//139
        off += 1;
        DataWriteHandle.put(buf, off, 64,this.pointDesc);//140
        off += 64;
        DataWriteHandle.put(buf, off, archived);//204
        off += 1;
        DataWriteHandle.put(buf, off, ioType);//205
        off += 1;
        DataWriteHandle.put(buf, off, spaceCompress);//206
        off += 1;

        DataWriteHandle.put(buf, off, timeUnit);//207
        off += 1;
        DataWriteHandle.put(buf, off, 8, unit);//208
        off += 8;

        DataWriteHandle.put_littleEndian(buf, off, initValue);//216
        off += 4;
        DataWriteHandle.put_littleEndian(buf, off, bottomScale);//220
        off += 4;
        DataWriteHandle.put_littleEndian(buf, off, topScale);//224
        off += 4;
        DataWriteHandle.put_littleEndian(buf, off, alarmLow);//228
        off += 4;
        DataWriteHandle.put_littleEndian(buf, off, alarmHigh);//232
        off += 4;
        DataWriteHandle.put_littleEndian(buf, off, increment);//236
        off += 4;
        DataWriteHandle.put_littleEndian(buf, off, deviation);//240
        off += 4;
        off += 2; // padding
        DataWriteHandle.put(buf, off, devType);//246
        off += 1;
        DataWriteHandle.put(buf, off, compress);//247
        off += 1;
        DataWriteHandle.put(buf, off, scaled);//248
        // Jumps from 248 straight to 272, so cached at 249, the padding, creatorId, createTime,
        // statusPointId, preRecordSecond and the occurrence time are not written and stay zero.
        off += 24;

        DataWriteHandle.put_littleEndian(buf, off, this.period);//272
        off+=2;
        DataWriteHandle.put_littleEndian(buf, off, this.offset);//274
        off+=2;
        DataWriteHandle.put_littleEndian(buf, off, this.erased);//276
        off+=4;
        // off then moves 8 bytes past the value area, so the alarm block starts at 288 as it does
        // in init.
        DataWriteHandle.put_littleEndian(buf, off, this.expresspt);//280
        off+=8;
        DataWriteHandle.put(buf, off, this.alarmSwitch);
        off+=1;
        DataWriteHandle.put(buf, off, this.alarmAckType);
        off+=1;
        DataWriteHandle.put(buf, off, this.alarmType);
        off+=1;
        DataWriteHandle.put(buf, off, this.alarmLevel);
        off+=1;
        DataWriteHandle.put_littleEndian(buf, off, this.alarmTimeDeadBand);
        off+=4;
        DataWriteHandle.put_littleEndian(buf, off, this.alarmValueDeadBand);
        off+=4;
        DataWriteHandle.put_littleEndian(buf, off, this.alarmHH);
        off+=4;
        DataWriteHandle.put_littleEndian(buf, off, this.alarmLL);
        off+=4;
        // The group id at 308 is the last field written; tableFullName at 312, databaseName and
        // tableName are not encoded.
        DataWriteHandle.put_littleEndian(buf, off, this.alarmGroupId);
        return buf;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Changing databaseName or tableName does not update tableFullName, so getFullName keeps using
     * the decoded full name.
     */
    public void setDatabaseName(String dbName) {
        this.databaseName = dbName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Null until init runs, since only decoding assigns it.
     */
    public String getTableFullName() {
        return tableFullName;
    }

    public void setExpression(String exp)
    {
        expression=exp;
    }

    public String getExpression()
    {
        return expression;
    }

    /**
     * Builds a new point with this point's table id, names, codes, scales, limits, expression and
     * alarm settings. pointId, erased, creator and time fields, the three table names and the live
     * value objects are not copied, so the copy has id 0 and fresh default records. By equals it
     * matches this point only when this point also has id 0 and null table names.
     */
    public PointInfo colone() {
        PointInfo colone=new PointInfo();
        colone.setTableId(this.getTableId());
        colone.setPointName(this.getPointName());
        colone.setPointAliasName(this.getPointAliasName());
        colone.setPointType(this.getPointType());
        colone.setPriority(this.getPriority());
        colone.setDataType(this.getDataType());
        colone.setPointDesc(this.getPointDesc());
        colone.setArchived(this.getArchived());
        colone.setIOType(this.getIOType());
        colone.setSpaceCompress(this.getSpaceCompress());
        colone.setTimeUnit(this.getTimeUnit());
        colone.setUnit(this.getUnit());
        colone.setInitValue(this.getInitValue());
        colone.setBottomScale(this.getBottomScale());
        colone.setTopScale(this.getTopScale());
        colone.setAlarmLow(this.getAlarmLow());
        colone.setAlarmHigh(this.getAlarmHigh());
        colone.setIncrement(this.getIncrement());
        colone.setDeviation(this.getDeviation());
        colone.setFormat(this.getFormat());
        colone.setDevType(this.getDevType());
        colone.setCompress(this.getCompress());
        colone.setScaled(this.getScaled());
        colone.setCached(this.getCached());
        colone.setPeriod(this.getPeriod());
        colone.setOffset(this.getOffset());
        colone.setExpression(this.getExpression());

        colone.setAlarmSwitch(this.getAlarmSwitch());
        colone.setAlarmAckType(this.getAlarmAckType());
        colone.setAlarmType(this.getAlarmType());
        colone.setAlarmLevel(this.getAlarmLevel());
        colone.setAlarmTimeDeadBand(this.getAlarmTimeDeadBand());
        colone.setAlarmValueDeadBand(this.getAlarmValueDeadBand());
        colone.setAlarmHH(this.getAlarmHH());
        colone.setAlarmLL(this.getAlarmLL());
        colone.setAlarmGroupId(this.getAlarmGroupId());

        return colone;


    }
    public void setAlarmSwitch(byte alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    /**
     * Case-sensitive: "On" gives 1, "Off" gives 0, and anything else keeps the code.
     */
    public void setAlarmSwitchStr(String alarmSwitch)
    {
        if (alarmSwitch.equals("On"))
            this.alarmSwitch =1;
        else if (alarmSwitch.equals("Off"))
            this.alarmSwitch =0;

    }
    public byte getAlarmSwitch() {
        return this.alarmSwitch;
    }

    /**
     * Any code other than 1, not only 0, shows as "Off".
     */
    public String getAlarmSwitchStr()
    {
        if (this.alarmSwitch == 0)
            return  "Off";
        else if (this.alarmSwitch == 1)
            return  "On";
        else
            return  "Off";
    }
    /**
     * Names map to codes 0 to 7 in the order getAlarmTypeStr uses, and an unknown name keeps the
     * previous code. "ON" and "OFF" are upper case here, while setAlarmSwitchStr expects "On" and
     * "Off".
     */
    public void setAlarmType(String alarmType) {
        if (alarmType.equals("None"))
        this.alarmType = 0;
        else if (alarmType.equals("Deadband"))
            this.alarmType = 1;
        else if (alarmType.equals("Timeout"))
            this.alarmType = 2;
        else if (alarmType.equals("ON"))
            this.alarmType = 3;
        else if (alarmType.equals("OFF"))
            this.alarmType = 4;
        else if (alarmType.equals("Changed"))
            this.alarmType = 5;
        else if (alarmType.equals("LHLimt"))
            this.alarmType = 6;
        else if (alarmType.equals("LLHHLimit"))
            this.alarmType = 7;
    }

    public void setAlarmType(byte alarmType) {
        this.alarmType= alarmType;
    }

    /**
     * Codes outside 0 to 7 show as "None", so a round trip through setAlarmType(String) turns them
     * into 0.
     */
    public String getAlarmTypeStr() {
        if (this.alarmType== 0)
            return "None";
        else if (this.alarmType== 1)
            return "Deadband";
        else if (this.alarmType==2)
            return "Timeout";
        else if (this.alarmType==3)
            return"ON";
        else if (this.alarmType==4)
            return"OFF";
        else if (this.alarmType== 5)
            return"Changed";
        else if (this.alarmType== 6)
            return"LHLimt";
        else if (this.alarmType== 7)
            return"LLHHLimit";

        else
            return "None";


    }

    public byte getAlarmType() {
        return this.alarmType;
    }

    /**
     * Only "Manual" (0) and "Auto" (1) are recognised; other strings keep the code.
     */
    public void setAlarmAckType(String alarmAckType) {
        if (alarmAckType.equals("Manual"))
            this.alarmAckType = 0;
        else if (alarmAckType.equals("Auto"))
            this.alarmAckType = 1;
    }
    public void setAlarmAckType(byte alarmAckType) {
        this.alarmAckType = alarmAckType;
    }
    public byte getAlarmAckType() {
        return this.alarmAckType;
    }
    /**
     * Codes other than 0 and 1 fall back to "Manual".
     */
    public String getAlarmAckTypeStr()
    {
        if (this.alarmAckType == 0)
            return "Manual";
        else if (this.alarmAckType == 1)
            return "Auto";

        else
            return "Manual";
    }

    /**
     * Levels "None" to "Four" map to 0 to 4, and unrecognised names keep the code;
     * getAlarmLevelStr shows codes outside 0 to 4 as "None".
     */
    public void setAlarmLevel(String alarmLevel) {
        if (alarmLevel.equals("None"))
            this.alarmLevel = 0;
        else if (alarmLevel.equals("One"))
            this.alarmLevel = 1;
        else if (alarmLevel.equals("Two"))
            this.alarmLevel = 2;
        else if (alarmLevel.equals("Three"))
            this.alarmLevel = 3;
        else if (alarmLevel.equals("Four"))
            this.alarmLevel = 4;
    }
    public void setAlarmLevel(byte alarmLevel) {
        this.alarmLevel = alarmLevel;
    }
    public String getAlarmLevelStr()
    {
        if (this.alarmLevel== 0)
            return "None";
        else if (this.alarmLevel == 1)
            return "One";
        else if (this.alarmLevel == 2)
            return "Two";
        else if (this.alarmLevel == 3)
            return "Three";
        else if (this.alarmLevel == 4)
            return "Four";
        else
            return "None";
    }
    public byte getAlarmLevel() {
        return this.alarmLevel;
    }

    public void setAlarmLL(float LLalarm) {
        this.alarmLL = LLalarm;
    }
    public float getAlarmLL() {
        return this.alarmLL;
    }

    public void setAlarmHH(float HHalarm) {
        this.alarmHH = HHalarm;
    }

    public float getAlarmHH() {
        return this.alarmHH;
    }

    public void setAlarmTimeDeadBand(int alarm_time_dead_band) {
        this.alarmTimeDeadBand = alarm_time_dead_band;
    }
    public int getAlarmTimeDeadBand() {
        return this.alarmTimeDeadBand;
    }

    public void setAlarmValueDeadBand(float alarm_value_dead_band) {
        this.alarmValueDeadBand = alarm_value_dead_band;
    }
    public float getAlarmValueDeadBand() {
        return this.alarmValueDeadBand;
    }

    public void setAlarmGroupId(int alarm_group_id) {
        this.alarmGroupId = alarm_group_id;
    }
    public int getAlarmGroupId() {
        return this.alarmGroupId;
    }

    /**
     * Joins the table full name and point name with a dot, so "plant.sensors" and "T101" give
     * "plant.sensors.T101". If either is null it returns tableName alone, which may itself be
     * null.
     */
    public String getFullName(){
        if(null!=this.tableFullName && null!=this.pointName){
            return this.tableFullName+"."+this.pointName;
        }else{
            return this.tableName;
        }
    }

    /**
     * Uses the same six fields that equals compares, so equal points hash alike. All six can
     * change through setters or init, which changes the hash of an object already held in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + pointId;
        result = prime * result
                + ((pointName == null) ? 0 : pointName.hashCode());
        result = prime * result + pointType;
        result = prime * result
                + ((tableFullName == null) ? 0 : tableFullName.hashCode());
        result = prime * result + tableId;
        result = prime * result
                + ((tableName == null) ? 0 : tableName.hashCode());
        return result;
    }

    /**
     * Requires an exact class match, not instanceof, so a subclass instance never equals a plain
     * PointInfo. Descriptions, scales, alarm settings and live values are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PointInfo other = (PointInfo) obj;
        if (pointId != other.pointId)
            return false;
        if (pointName == null) {
            if (other.pointName != null)
                return false;
        } else if (!pointName.equals(other.pointName))
            return false;
        if (pointType != other.pointType)
            return false;
        if (tableFullName == null) {
            if (other.tableFullName != null)
                return false;
        } else if (!tableFullName.equals(other.tableFullName))
            return false;
        if (tableId != other.tableId)
            return false;
        if (tableName == null) {
            if (other.tableName != null)
                return false;
        } else if (!tableName.equals(other.tableName))
            return false;
        return true;
    }
    
    /**
     * Returns the stored Date itself; it is epoch 0 until init runs.
     */
    public Date getCurValueOccurTimeStamp() {
		return curValueOccurtimeStamp;
	}
}
