/*
 * Validates textual key-value field settings and converts them into a PointInfo record for an SQL
 * point-definition statement. checkAndAssignmentPointByField walks the field strings and picks a
 * converter by which key text each string contains. It stores each converted value through a
 * PointInfo setter, and it rejects keys that identify the point or its table outright. Each check
 * method parses a number, maps a fixed label to a numeric code with a numeric fallback, or bounds
 * a string length, and it turns any failure into an SQLException. After all fields are applied,
 * checkPointInfo enforces the ordering of the scale and alarm limits across the record, so it
 * compares values set in this call with whatever the record held before.
 */
package com.lorreren.sql.util;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.PointInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验点属性
 */
public class CheckPointUtils {
    /**
     * Each entry should begin with a key followed by exactly one separator character, as in
     * "ALIAS_F=abc". The value is cut at the fixed offset of key length plus one, which is 8 for
     * ALIAS_F and leaves "abc". Matching uses indexOf, so the first branch whose key appears
     * anywhere in the entry wins, and the order of the branches matters. Entries that match no key
     * are skipped without error. A later entry for the same key overwrites the earlier value. An
     * empty list still runs checkPointInfo on the record as it stands.
     */
    public static void checkAndAssignmentPointByField(List<String> fieldList, PointInfo pointInfo) throws SQLException {
        for (String field : fieldList) {
            // Any entry containing NAME_F is rejected here. This also catches DATABASE_NAME_F and
            // TABLE_NAME_F entries before their own branches, so those fail with the NAME_F
            // message.
            if (field.indexOf("NAME_F") != -1) {
                // Throwing stops the loop, but setters already called for earlier entries in the
                // list have changed pointInfo and are not undone.
                throw new SQLException("SQL:field name: field error ! NAME_F Written conditio");
            } else if (field.indexOf("ALIAS_F") != -1) {
                // For "ALIAS_F=Temp_1" the offset is 7 + 1 = 8, leaving "Temp_1". An entry shorter
                // than the offset, such as a bare "ALIAS_F", makes substring throw
                // StringIndexOutOfBoundsException instead of SQLException.
                String alias = field.substring("ALIAS_F".length() + 1);
                pointInfo.setPointAliasName(checkAlias(alias));
            } else if (field.indexOf("DESC_F") != -1) {
                String desc = field.substring("DESC_F".length() + 1);
                pointInfo.setPointDesc(checkDesc(desc));
            } else if (field.indexOf("ALARM_ACK_TYPE_F") != -1) {
                String alarmAckType = field.substring("ALARM_ACK_TYPE_F".length() + 1);
                pointInfo.setAlarmAckType(checkAlarmAckType(alarmAckType));
            } else if (field.indexOf("ALARM_HH_F") != -1) {
                String alarmHH = field.substring("ALARM_HH_F".length() + 1);
                pointInfo.setAlarmHH(checkAlarmHH(alarmHH));
            } else if (field.indexOf("ALARM_HIGH_F") != -1) {
                String alarmHIGH = field.substring("ALARM_HIGH_F".length() + 1);
                pointInfo.setAlarmHigh(checkAlarmHigh(alarmHIGH));
            } else if (field.indexOf("ALARM_LEVEL_F") != -1) {
                String alarmLevel = field.substring("ALARM_LEVEL_F".length() + 1);
                pointInfo.setAlarmLevel(checkAlarmLevel(alarmLevel));
            } else if (field.indexOf("ALARM_LL_F") != -1) {
                String alarmLL = field.substring("ALARM_LL_F".length() + 1);
                pointInfo.setAlarmLL(checkAlarmLL(alarmLL));
            } else if (field.indexOf("ALARM_LOW_F") != -1) {
                String alarmLow = field.substring("ALARM_LOW_F".length() + 1);
                pointInfo.setAlarmLow(checkAlarmLow(alarmLow));
            } else if (field.indexOf("ALARM_SWITCH_F") != -1) {
                String alarmSwitch = field.substring("ALARM_SWITCH_F".length() + 1);
                pointInfo.setAlarmSwitch(checkAlarmSwitch(alarmSwitch));
            } else if (field.indexOf("ALARM_TIME_DEAD_BAND_F") != -1) {
                String alarmTimeDeadBand = field.substring("ALARM_TIME_DEAD_BAND_F".length() + 1);
                pointInfo.setAlarmTimeDeadBand(checkAlarmTimeDeadBand(alarmTimeDeadBand));
            } else if (field.indexOf("ALARM_TYPE_F") != -1) {
                String alarmType = field.substring("ALARM_TYPE_F".length() + 1);
                pointInfo.setAlarmType(checkAlarmType(alarmType));
            } else if (field.indexOf("ALARM_VALUE_DEAD_BAND_F") != -1) {
                String alarmValueDeadBand = field.substring("ALARM_VALUE_DEAD_BAND_F".length() + 1);
                pointInfo.setAlarmValueDeadBand(checkAlarmValueDeadBand(alarmValueDeadBand));
            } else if (field.indexOf("ARCHIVED_F") != -1) {
                String archived = field.substring("ARCHIVED_F".length() + 1);
                pointInfo.setArchived(checkArchived(archived));
            } else if (field.indexOf("BOTTOM_SCALE_F") != -1) {
                String bottomScale = field.substring("BOTTOM_SCALE_F".length() + 1);
                pointInfo.setBottomScale(checkBottomScale(bottomScale));
            } else if (field.indexOf("COMPRESS_F") != -1 && field.indexOf("SPACE_COMPRESS_F") == -1) {
                String compress = field.substring("COMPRESS_F".length() + 1);
                pointInfo.setCompress(checkCompress(compress));
            } else if (field.indexOf("CREATE_TIME_F") != -1) {
                String createTime = field.substring("CREATE_TIME_F".length() + 1);
                pointInfo.setCreateTime(checkCreateTime(createTime));
            } else if (field.indexOf("CREATOR_ID_F") != -1) {
                String creatorId = field.substring("CREATOR_ID_F".length() + 1);
                pointInfo.setCreatorId(checkCreatorId(creatorId));
            } else if (field.indexOf("DATABASE_NAME_F") != -1) {
                throw new SQLException("SQL:field name: field error ! DATABASE_NAME_F Written conditio");
            } else if (field.indexOf("DATA_TYPE_F") != -1) {
                String dataType = field.substring("DATA_TYPE_F".length() + 1);
                pointInfo.setDataType(checkDataType(dataType));
            } else if (field.indexOf("DEVIATION_F") != -1) {
                String deviation = field.substring("DEVIATION_F".length() + 1);
                pointInfo.setDeviation(checkDeviation(deviation));
            } else if (field.indexOf("DEV_TYPE_F") != -1) {
                String devType = field.substring("DEV_TYPE_F".length() + 1);
                pointInfo.setDevType(checkDevType(devType));
            } else if (field.indexOf("ERASED_F") != -1) {
                String erased = field.substring("ERASED_F".length() + 1);
                pointInfo.setErased(checkErased(erased));
            } else if (field.indexOf("EXPRESSION_F") != -1) {
                String expression = field.substring("EXPRESSION_F".length() + 1);
                pointInfo.setExpression(checkExpression(expression));
            } else if (field.indexOf("FORMAT_F") != -1) {
                String format = field.substring("FORMAT_F".length() + 1);
                pointInfo.setFormat(checkFormat(format));
            } else if (field.indexOf("INCREMENT_F") != -1) {
                String increment = field.substring("INCREMENT_F".length() + 1);
                pointInfo.setIncrement(checkIncrement(increment));
            } else if (field.indexOf("INIT_VALUE_F") != -1) {
                String initValue = field.substring("INIT_VALUE_F".length() + 1);
                pointInfo.setInitValue(checkInitValue(initValue));
            } else if (field.indexOf("IO_TYPE_F") != -1) {
                String ioType = field.substring("IO_TYPE_F".length() + 1);
                pointInfo.setIOType(checkIoType(ioType));
            } else if (field.indexOf("OFFSET_F") != -1) {
                String offset = field.substring("OFFSET_F".length() + 1);
                pointInfo.setOffset(checkOffset(offset));
            } else if (field.indexOf("PERIOD_F") != -1) {
                String period = field.substring("PERIOD_F".length() + 1);
                pointInfo.setPeriod(checkPeriod(period));
            } else if (field.indexOf("POINT_ID_F") != -1) {
                // The point id and table identifiers cannot be set through this path. Naming one
                // aborts the whole call with an SQLException.
                throw new SQLException("SQL:field name: field error ! POINT_ID_F Written conditio");
            } else if (field.indexOf("POINT_TYPE_F") != -1) {
                String pointType = field.substring("POINT_TYPE_F".length() + 1);
                pointInfo.setPointType(checkPointType(pointType));
            } else if (field.indexOf("PRIORITY_F") != -1) {
                String priority = field.substring("PRIORITY_F".length() + 1);
                pointInfo.setPriority(checkPriority(priority));
            } else if (field.indexOf("SCALED_F") != -1) {
                String scaled = field.substring("SCALED_F".length() + 1);
                pointInfo.setScaled(checkScaled(scaled));
            } else if (field.indexOf("SPACE_COMPRESS_F") != -1) {
                String spaceCompress = field.substring("SPACE_COMPRESS_F".length() + 1);
                pointInfo.setSpaceCompress(checkSpaceCompress(spaceCompress));
            } else if (field.indexOf("STAT_TYPE_F") != -1) {
                // STAT_TYPE_F is accepted but not assigned
            } else if (field.indexOf("TABLE_ID_F") != -1) {
                throw new SQLException("SQL:field name: field error ! TABLE_ID_F Written conditio");
            } else if (field.indexOf("TABLE_NAME_F") != -1) {
                throw new SQLException("SQL:field name: field error ! TABLE_NAME_F Written conditio");
            } else if (field.indexOf("TIME_UNIT_F") != -1) {
                String timeUnit = field.substring("TIME_UNIT_F".length() + 1);
                pointInfo.setTimeUnit(checkTimeUnit(timeUnit));
            } else if (field.indexOf("TOP_SCALE_F") != -1) {
                String topScale = field.substring("TOP_SCALE_F".length() + 1);
                pointInfo.setTopScale(checkTopScale(topScale));
            } else if (field.indexOf("UNIT_F") != -1) {
                // Only entries containing UNIT_F but none of the earlier keys arrive here.
                // TIME_UNIT_F is tested first because it contains UNIT_F, so time-unit entries
                // never land here. The unit text is stored as given, with no length or content
                // check.
                String unit = field.substring("UNIT_F".length() + 1);
                pointInfo.setUnit(unit);
            }
        }
        // This runs only after every entry has been applied, so limits given in any order within
        // the list are compared together. Limits not set in this call are compared using whatever
        // values pointInfo already holds.
        checkPointInfo(pointInfo);
    }

    /**
     * Accepts anything Float.parseFloat accepts, such as "100", "1e2" or " 100.5 " with the
     * surrounding whitespace trimmed. Any parse failure, including a null argument, is rethrown as
     * SQLException. No range is checked here; the comparison with BOTTOM_SCALE_F happens in
     * checkPointInfo.
     */
    public static float checkTopScale(String topScale) throws SQLException {
        float topScaleDo;
        try {
            topScaleDo = Float.parseFloat(topScale);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: TOP_SCALE_F error ! ");
        }
        return topScaleDo;
    }

    /**
     * Only 0, 1 and 2 pass. Text outside the byte range -128 to 127, such as "300", already fails
     * in parseByte. In-range values such as "3" fail the bound test, with the same message.
     */
    public static byte checkTimeUnit(String timeUnit) throws SQLException {
        byte timeUnitDo;
        try {
            timeUnitDo = Byte.parseByte(timeUnit);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: TIME_UNIT_F error ! ");
        }
        if (timeUnitDo >= 0 && timeUnitDo <= 2) {
            return timeUnitDo;
        } else {
            throw new SQLException("SQL:field name: TIME_UNIT_F error ! ");
        }
    }

    /**
     * Parses any byte value from -128 to 127 without a range check, and offers no label form.
     */
    public static byte checkStatType(String statType) throws SQLException {
        byte statTypeDo;
        try {
            statTypeDo = Byte.parseByte(statType);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: STAT_TYPE_F error ! ");
        }
        return statTypeDo;
    }

    /**
     * Any value parseByte accepts is returned unchanged; there is no label form and no range test.
     */
    public static byte checkSpaceCompress(String spaceCompress) throws SQLException {
        byte spaceCompressDo;
        try {
            spaceCompressDo = Byte.parseByte(spaceCompress);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: SPACE_COMPRESS_F error ! ");
        }
        return spaceCompressDo;
    }

    /**
     * Parse-only, like checkSpaceCompress: the result is a byte from -128 to 127 or an
     * SQLException.
     */
    public static byte checkScaled(String scaled) throws SQLException {
        byte scaledDo;
        try {
            scaledDo = Byte.parseByte(scaled);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: SCALED_F error ! ");
        }
        return scaledDo;
    }

    /**
     * Numeric only, limited to 0, 1 and 2. "1" returns 1, while "3" or "high" throw.
     */
    public static byte checkPriority(String priority) throws SQLException {
        byte priorityDo;
        try {
            priorityDo = Byte.parseByte(priority);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: PRIORITY_F error ! ");
        }
        if (priorityDo == 0 || priorityDo == 1 || priorityDo == 2) {
            return priorityDo;
        } else {
            throw new SQLException("SQL:field name: PRIORITY_F error ! ");
        }
    }

    /**
     * The labels "Sample", "Stat" and "Cacl" map to 0, 1 and 2 by exact, case-sensitive match. Any
     * other text must parse as a byte equal to one of those same codes, so "Stat" and "1" give the
     * same result.
     */
    public static byte checkPointType(String pointType) throws SQLException {
        byte pointTypeDo;
        if (pointType.equals("Sample")) {
            pointTypeDo = 0;
        } else if (pointType.equals("Stat")) {
            pointTypeDo = 1;
        } else if (pointType.equals("Cacl")) {
            pointTypeDo = 2;
        } else {
            // The numeric fallback returns directly; only the label branches reach the final
            // return.
            try {
                pointTypeDo = Byte.parseByte(pointType);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: POINT_TYPE_F error ! ");
            }
            if (pointTypeDo == 0 || pointTypeDo == 1 || pointTypeDo == 2) {
                return pointTypeDo;
            } else {
                throw new SQLException("SQL:field name: POINT_TYPE_F error ! ");
            }
        }
        return pointTypeDo;
    }

    /**
     * The short range is -32768 to 32767, so "40000" fails in parseShort and is reported as a
     * PERIOD_F error. Negative values are accepted.
     */
    public static short checkPeriod(String period) throws SQLException {
        short periodDo;
        try {
            periodDo = Short.parseShort(period);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: PERIOD_F error ! ");
        }
        return periodDo;
    }

    /**
     * Parse-only, like checkPeriod: any short, including negatives, is returned.
     */
    public static short checkOffset(String offset) throws SQLException {
        short offsetDo;
        try {
            offsetDo = Short.parseShort(offset);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: OFFSET_F error ! ");
        }
        return offsetDo;
    }

    /**
     * Four labels map to codes 0 to 3, matched exactly, including the spaces and case in
     * "Intermediate Variables" and "Gateway Variable". Other text must parse to one of 0 to 3.
     */
    public static byte checkIoType(String ioType) throws SQLException {
        byte ioTypeDo;
        if (ioType.equals("Input")) {
            ioTypeDo = 0;
        } else if (ioType.equals("Output")) {
            ioTypeDo = 1;
        } else if (ioType.equals("Intermediate Variables")) {
            ioTypeDo = 2;
        } else if (ioType.equals("Gateway Variable")) {
            ioTypeDo = 3;
        } else {
            try {
                ioTypeDo = Byte.parseByte(ioType);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: IO_TYPE_F error ! ");
            }
            if (ioTypeDo == 0 || ioTypeDo == 1 ||
                    ioTypeDo == 2 || ioTypeDo == 3) {
                return ioTypeDo;
            } else {
                throw new SQLException("SQL:field name: IO_TYPE_F error ! ");
            }
        }
        return ioTypeDo;
    }

    /**
     * Parse-only float conversion. The initial value is not compared with the scale range here or
     * in checkPointInfo.
     */
    public static float checkInitValue(String initValue) throws SQLException {
        float initValueDo;
        try {
            initValueDo = Float.parseFloat(initValue);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: INIT_VALUE_F error ! ");
        }
        return initValueDo;
    }

    /**
     * Same float parsing as checkInitValue, with no sign or range restriction, so "-0.5" is
     * accepted.
     */
    public static float checkIncrement(String increment) throws SQLException {
        float incrementDo;
        try {
            incrementDo = Float.parseFloat(increment);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: INCREMENT_F error ! ");
        }
        return incrementDo;
    }

    /**
     * Any byte value is returned; no set of format codes is enforced here.
     */
    public static byte checkFormat(String format) throws SQLException {
        byte formatDo;
        try {
            formatDo = Byte.parseByte(format);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: FORMAT_F error ! ");
        }
        return formatDo;
    }

    /**
     * Returns the expression unchanged if it has at most 16383 characters, counted in UTF-16 units
     * by String.length. No syntax check is made.
     */
    public static String checkExpression(String expression) throws SQLException {
        if (expression.length() <= 16383) {
            return expression;
        } else {
            throw new SQLException("SQL:field name: EXPRESSION_F error ! ");
        }
    }

    /**
     * Parses a full int, so values from -2147483648 to 2147483647 pass. "1.0" fails because
     * parseInt rejects a decimal point.
     */
    public static int checkErased(String erased) throws SQLException {
        int erasedDo;
        try {
            erasedDo = Integer.parseInt(erased);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: ERASED_F error ! ");
        }
        return erasedDo;
    }

    /**
     * The two range labels map to 0 and 1, and numeric text must be exactly one of those codes.
     */
    public static byte checkDevType(String devType) throws SQLException {
        byte devTypeDo;
        if (devType.equals("Percentage By Range")) {
            devTypeDo = 0;
        } else if (devType.equals("Physical Value By Range")) {
            devTypeDo = 1;
        } else {
            try {
                devTypeDo = Byte.parseByte(devType);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: DEV_TYPE_F error ! ");
            }
            if (devTypeDo == 0 || devTypeDo == 1) {
                return devTypeDo;
            } else {
                throw new SQLException("SQL:field name: DEV_TYPE_F error ! ");
            }
        }
        return devTypeDo;
    }

    /**
     * Parsed as a float with no check tied to DEV_TYPE_F, so any deviation is accepted whatever
     * the deviation type.
     */
    public static float checkDeviation(String deviation) throws SQLException {
        float deviationDo;
        try {
            deviationDo = Float.parseFloat(deviation);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: DEVIATION_F error ! ");
        }
        return deviationDo;
    }

    /**
     * Fifteen type names, from "float32" to "blob", map to codes 0 through 14 in the order listed.
     * A numeric string is accepted when it lies in the same 0 to 14 range. So "13" and "string"
     * both give 13, while "Float32" and "15" throw.
     */
    public static byte checkDataType(String dataType) throws SQLException {
        byte dataTypeDo;
        if (dataType.equals("float32")) {
            dataTypeDo = 0;
        } else if (dataType.equals("digital")) {
            dataTypeDo = 1;
        } else if (dataType.equals("bool")) {
            dataTypeDo = 2;
        } else if (dataType.equals("uint8")) {
            dataTypeDo = 3;
        } else if (dataType.equals("int8")) {
            dataTypeDo = 4;
        } else if (dataType.equals("uint16")) {
            dataTypeDo = 5;
        } else if (dataType.equals("int16")) {
            dataTypeDo = 6;
        } else if (dataType.equals("uint32")) {
            dataTypeDo = 7;
        } else if (dataType.equals("int32")) {
            dataTypeDo = 8;
        } else if (dataType.equals("uint64")) {
            dataTypeDo = 9;
        } else if (dataType.equals("int64")) {
            dataTypeDo = 10;
        } else if (dataType.equals("float64")) {
            dataTypeDo = 11;
        } else if (dataType.equals("time")) {
            dataTypeDo = 12;
        } else if (dataType.equals("string")) {
            dataTypeDo = 13;
        } else if (dataType.equals("blob")) {
            dataTypeDo = 14;
        } else {
            try {
                dataTypeDo = Byte.parseByte(dataType);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: DATA_TYPE_F error ! ");
            }
            if (dataTypeDo >= 0 && dataTypeDo <= 14) {
                return dataTypeDo;
            } else {
                throw new SQLException("SQL:field name: DATA_TYPE_F error ! ");
            }
        }
        return dataTypeDo;
    }

    /**
     * Parse-only int conversion, with no check on the sign of the id.
     */
    public static int checkCreatorId(String creatorId) throws SQLException {
        int creatorIdDo;
        try {
            creatorIdDo = Integer.parseInt(creatorId);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: CREATOR_ID_F error ! ");
        }
        return creatorIdDo;
    }

    /**
     * Parsed as an int, so a creation time must fit in 32 signed bits; "2147483648" fails with
     * this message.
     */
    public static int checkCreateTime(String createTime) throws SQLException {
        int createTimeDo = 0;
        try {
            createTimeDo = Integer.parseInt(createTime);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: CREATE_TIME_F error ! ");
        }
        return createTimeDo;
    }

    /**
     * Three labels map to 0 to 2 in the order written. Otherwise a numeric string must be 0, 1 or
     * 2.
     */
    public static byte checkCompress(String compress) throws SQLException {
        byte compressDo;
        if (compress.equals("Dead Zone Compression")) {
            compressDo = 0;
        } else if (compress.equals("Linear Compression")) {
            compressDo = 1;
        } else if (compress.equals("No Compression")) {
            compressDo = 2;
        } else {
            try {
                compressDo = Byte.parseByte(compress);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: COMPRESS_F error ! ");
            }
            if (compressDo == 0 || compressDo == 1 ||
                    compressDo == 2) {
                return compressDo;
            } else {
                throw new SQLException("SQL:field name: COMPRESS_F error ! ");
            }
        }
        return compressDo;
    }

    /**
     * Parsed like checkTopScale. Its relation to TOP_SCALE_F and ALARM_LL_F is enforced only in
     * checkPointInfo.
     */
    public static float checkBottomScale(String bottomScale) throws SQLException {
        float bottomScaleDo;
        try {
            bottomScaleDo = Float.parseFloat(bottomScale);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: BOTTOM_SCALE_F error ! ");
        }
        return bottomScaleDo;
    }

    /**
     * "Not archived" gives 0 and "Archived" gives 1, matched exactly including case. "archived"
     * therefore falls to the numeric path and fails there.
     */
    public static byte checkArchived(String archived) throws SQLException {
        byte archivedDo;
        if (archived.equals("Not archived")) {
            archivedDo = 0;
        } else if (archived.equals("Archived")) {
            archivedDo = 1;
        } else {
            try {
                archivedDo = Byte.parseByte(archived);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: ARCHIVED_F error ! ");
            }
            if (archivedDo == 1 || archivedDo == 0) {
                return archivedDo;
            } else {
                throw new SQLException("SQL:field name: ARCHIVED_F error ! ");
            }
        }
        return archivedDo;
    }

    /**
     * Float dead band with no sign check. The initial 0 is never returned, since parsing either
     * replaces it or throws.
     */
    public static float checkAlarmValueDeadBand(String alarmValueDeadBand) throws SQLException {
        float alarmValueDeadBandDo = 0;
        try {
            alarmValueDeadBandDo = Float.parseFloat(alarmValueDeadBand);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: ALARM_VALUE_DEAD_BAND_F error ! ");
        }
        return alarmValueDeadBandDo;
    }

    /**
     * Six labels map to codes 0 to 5, and numeric text must lie within 0 to 5, so "Change Alarm"
     * and "5" are equivalent.
     */
    public static byte checkAlarmType(String alarmType) throws SQLException {
        byte alarmTypeDo = -1;
        if (alarmType.equals("No Alarm")) {
            alarmTypeDo = 0;
        } else if (alarmType.equals("Dead Zone Alarm")) {
            alarmTypeDo = 1;
        } else if (alarmType.equals("Timeout Alarm")) {
            alarmTypeDo = 2;
        } else if (alarmType.equals("ON Alarm")) {
            alarmTypeDo = 3;
        } else if (alarmType.equals("OFF Alarm")) {
            alarmTypeDo = 4;
        } else if (alarmType.equals("Change Alarm")) {
            alarmTypeDo = 5;
        } else {
            try {
                alarmTypeDo = Byte.parseByte(alarmType);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: ALARM_TYPE_F error ! ");
            }
            if (alarmTypeDo == 0 || alarmTypeDo == 1 ||
                    alarmTypeDo == 2 || alarmTypeDo == 3 ||
                    alarmTypeDo == 4 || alarmTypeDo == 5) {
                return alarmTypeDo;
            } else {
                throw new SQLException("SQL:field name: ALARM_TYPE_F error ! ");
            }
        }
        return alarmTypeDo;
    }

    /**
     * Parsed as an int with no lower bound, so negative dead-band times are returned as given.
     */
    public static int checkAlarmTimeDeadBand(String alarmTimeDeadBand) throws SQLException {
        int alarmTimeDeadBandDo = 0;
        try {
            alarmTimeDeadBandDo = Integer.parseInt(alarmTimeDeadBand);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: ALARM_TIME_DEAD_BAND_F error ! ");
        }
        return alarmTimeDeadBandDo;
    }

    /**
     * "Alarm Off" is 0 and "Alarm On" is 1; numeric text must be 0 or 1.
     */
    public static byte checkAlarmSwitch(String alarmSwitch) throws SQLException {
        byte alarmSwitchDo;
        if (alarmSwitch.equals("Alarm Off")) {
            alarmSwitchDo = 0;
        } else if (alarmSwitch.equals("Alarm On")) {
            alarmSwitchDo = 1;
        } else {
            try {
                alarmSwitchDo = Byte.parseByte(alarmSwitch);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: ALARM_SWITCH_F error ! ");
            }
            if (alarmSwitchDo == 0 || alarmSwitchDo == 1) {
                return alarmSwitchDo;
            } else {
                throw new SQLException("SQL:field name: ALARM_SWITCH_F error ! ");
            }
        }
        return alarmSwitchDo;
    }

    /**
     * The alias must satisfy checkName and have at most 64 characters. The pattern is tested
     * first, so an alias that is both too long and invalid gets the generic error, not the length
     * message.
     */
    public static String checkAlias(String alias) throws SQLException {
        if (!checkName(alias)) {
            throw new SQLException("SQL:field name: ALIAS_F error ! ");
        }
        if (alias.length() > 64) {
            throw new SQLException("SQL:field name: ALIAS_F error ! length More than 64");
        }
        return alias;
    }

    /**
     * The limit comes from ConstantValue.pointDescLen. Any content, including the empty string, is
     * accepted within that length.
     */
    public static String checkDesc(String desc) throws SQLException {
        if (desc.length() > ConstantValue.pointDescLen) {
            throw new SQLException("SQL:field name: DESC_F error ! length More than 64");
        } else {
            return desc;
        }
    }

    /**
     * The two fixed labels map to 0 and 1; otherwise the text must parse to 0 or 1.
     */
    public static byte checkAlarmAckType(String alarmAckType) throws SQLException {
        byte alarmAckTypeDo;
        if (alarmAckType.equals("手动")) {
            alarmAckTypeDo = 0;
        } else if (alarmAckType.equals("自动")) {
            alarmAckTypeDo = 1;
        } else {
            try {
                alarmAckTypeDo = Byte.parseByte(alarmAckType);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: ALARM_ACK_TYPE_F error ! ");
            }
            if (alarmAckTypeDo == 0 || alarmAckTypeDo == 1) {
                return alarmAckTypeDo;
            } else {
                throw new SQLException("SQL:field name: ALARM_ACK_TYPE_F error ! ");
            }
        }
        return alarmAckTypeDo;
    }

    /**
     * The parsed value is held in a boxed Float and unboxed on return. checkPointInfo later
     * requires it to be at most TOP_SCALE_F and at least ALARM_HIGH_F.
     */
    public static float checkAlarmHH(String alarmHH) throws SQLException {
        Float alarmHHDo = 0f;
        try {
            alarmHHDo = Float.parseFloat(alarmHH);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: ALARM_HH_F error ! ");
        }
        return alarmHHDo;
    }

    /**
     * checkPointInfo later requires this value to be at most ALARM_HH_F and strictly above
     * ALARM_LOW_F.
     */
    public static float checkAlarmHigh(String alarmHIGH) throws SQLException {
        Float alarmHIGHDo = 0f;
        try {
            alarmHIGHDo = Float.parseFloat(alarmHIGH);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: ALARM_HIGH_F error ! ");
        }
        return alarmHIGHDo;
    }

    /**
     * Five labels, from "Zero Level Alarm" to "Four Level Alarm", map to 0 to 4; otherwise the
     * text must parse to one of those codes.
     */
    public static byte checkAlarmLevel(String alarmLevel) throws SQLException {
        byte alarmLevelDo = -1;
        if (alarmLevel.equals("Zero Level Alarm")) {
            alarmLevelDo = 0;
        } else if (alarmLevel.equals("One Level Alarm")) {
            alarmLevelDo = 1;
        } else if (alarmLevel.equals("Two Level Alarm")) {
            alarmLevelDo = 2;
        } else if (alarmLevel.equals("Three Level Alarm")) {
            alarmLevelDo = 3;
        } else if (alarmLevel.equals("Four Level Alarm")) {
            alarmLevelDo = 4;
        } else {
            try {
                alarmLevelDo = Byte.parseByte(alarmLevel);
            } catch (Exception e) {
                throw new SQLException("SQL:field name: ALARM_LEVEL_F error ! ");
            }
            if (!(alarmLevelDo == 0 || alarmLevelDo == 1 ||
                    alarmLevelDo == 2 || alarmLevelDo == 3 ||
                    alarmLevelDo == 4)) {
                throw new SQLException("SQL:field name: ALARM_LEVEL_F error ! ");
            }
        }
        if (alarmLevelDo == -1) {
            throw new SQLException("SQL:field name: ALARM_LEVEL_F error ! ");
        } else {
            return alarmLevelDo;
        }
    }

    /**
     * checkPointInfo later requires this value to lie between BOTTOM_SCALE_F and ALARM_LOW_F, with
     * equality allowed at both ends.
     */
    public static float checkAlarmLL(String alarmLL) throws SQLException {
        Float alarmLLDo = 0f;
        try {
            alarmLLDo = Float.parseFloat(alarmLL);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: ALARM_LL_F error ! ");
        }
        return alarmLLDo;
    }

    /**
     * checkPointInfo later requires this value to be strictly below ALARM_HIGH_F and not below
     * ALARM_LL_F.
     */
    public static float checkAlarmLow(String alarmLow) throws SQLException {
        Float alarmLowDo = 0f;
        try {
            alarmLowDo = Float.parseFloat(alarmLow);
        } catch (Exception e) {
            throw new SQLException("SQL:field name: ALARM_LOW_F error ! ");
        }
        return alarmLowDo;
    }

    /**
     * Validates a point name with the same pattern as aliases, then bounds its length by
     * ConstantValue.POINT_NAME_LEN. On success it returns the name unchanged.
     */
    public static String checkPointName(String pointName) throws SQLException {
        if (!checkName(pointName)) {
            throw new SQLException("SQL:field name: NAME_F error ! ");
        }
        if (pointName.length() > ConstantValue.POINT_NAME_LEN) {
            throw new SQLException("SQL:field name: NAME_F error ! length More than 64");
        }
        return pointName;
    }

    /**
     * Accepts a name that starts with an ASCII letter followed by any number of ASCII letters,
     * digits or underscores. So "a" and "Temp_1" pass, while "1temp", "_x", "" and "temp-1" fail.
     * matches() requires the whole string to fit the pattern. The pattern is compiled again on
     * every call.
     */
    public static boolean checkName(String name) {
        String regular = "^[a-zA-Z][a-zA-Z0-9_]*$";
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }


    /**
     * The limits must climb from bottom to top. Bottom is at most LL, LL at most low, low strictly
     * below high, high at most HH, HH at most top, and top strictly above bottom. The tests run in
     * that written order, and the first violation is the one reported. Example: top 100, HH 90,
     * high 80, low 20, LL 10 and bottom 0 pass all six tests. Raising low to 80 fails the strict
     * high-above-low test, and setting top equal to bottom fails the first test.
     */
    public static void checkPointInfo(PointInfo pointInfo) throws SQLException {
        if(pointInfo.getTopScale() <=pointInfo.getBottomScale() ){
            throw new SQLException("SQL:field name: TOP_SCALE_F <= BOTTOM_SCALE_F ! ");
        }
        if(pointInfo.getTopScale() < pointInfo.getAlarmHH()){
            throw new SQLException("SQL:field name: TOP_SCALE_F < ALARM_HH_F ! ");
        }
        if(pointInfo.getAlarmHH() < pointInfo.getAlarmHigh()){
            throw new SQLException("SQL:field name: ALARM_HH_F < ALARM_HIGH_F ! ");
        }
        if(pointInfo.getAlarmHigh() <= pointInfo.getAlarmLow()){
            throw new SQLException("SQL:field name: ALARM_HIGH_F <= ALARM_LOW_F ! ");
        }
        if(pointInfo.getAlarmLow() < pointInfo.getAlarmLL()){
            throw new SQLException("SQL:field name: ALARM_LOW_F < ALARM_LL_F ! ");
        }
        if(pointInfo.getAlarmLL() < pointInfo.getBottomScale()){
            throw new SQLException("SQL:field name: ALARM_LL_F < BOTTOM_SCALE_F ! ");
        }
    }
}
