/*
 * Holds the shared numeric codes of the driver in one static holder. These are point quality
 * stamps, history and statistics selectors, negative error codes, fixed byte lengths of wire
 * records and fields, value type tags, point configuration codes, request command ids, permission
 * bit masks and time units. Everything is a compile-time constant, so code elsewhere can use it in
 * switch labels and constant expressions. getCommandName turns a few command ids into display
 * labels. Three nested enums list the filter fields, comparison operators and message severities.
 */
package com.lorreren.driver.common;

/**
 * Every member is static, so callers read values as ConstantValue.NAME and never need an instance.
 * Changing a value here changes what every user sends or expects, so the other side of the
 * exchange has to agree.
 */
public class ConstantValue {
	/**
	 * 缺省的dbId
	 */
	public final static int DEFAULT_DB_ID = 1001;
	/**
	 * 点的质量戳
	 */
	public static final short Q_GOOD = (short) 0;
	/**
	 * Only Q_GOOD is zero, so a quality stamp can be tested as good by comparing it with zero. The
	 * other stamps are distinct values, not single bits, so they are matched by equality and not
	 * by mask. All three fit within a signed short, so the (short) casts keep their values
	 * unchanged.
	 */
	public static final short Q_DEVICE_OFFLINE = (short) 12289;
	public static final short Q_TIMEOUT = (short) 16384;
	public static final short Q_BAD = (short) 16640;
	/*
	 * 历史数据类型
	 */
	public final static byte HIS_VALUE_SAMPLE = 5;
	/**
	 * The history kinds are numbered 5, 6 and 7 in a single byte, next to the sample kind declared
	 * just above.
	 */
	public final static byte HIS_VALUE_STAT = 6;
	public final static byte HIS_MSG = 7;
	/*
	 * 进行统计分析时当前值与比较值的比较方式 大于比较值 大于等于比较值 等于比较值
	 */
	public final static byte HISTORY_FILTER_GREATE_THAN = 1;
	/**
	 * The comparison modes used by statistical analysis are small byte codes, with
	 * greater-or-equal as 2 and equal as 3.
	 */
	public final static byte HISTORY_FILTER_GREATE_EQUAL = 2;
	public final static byte HISTORY_FILTER_EQUAL = 3;
	public final static byte HISTORY_FILTER_LESS_THAN = 1;
	public final static byte HISTORY_FILTER_LESS_EQUAL = 2;
	/*
	 * 统计分析时选择的统计项，可以按照位进行累加
	 */
	public final static long HISTORY_STAT_ITEM_CHANGE_RAGE = 0x01l; // 变化率
	/**
	 * Each new statistics item has to take the next free power of two (0x10 after 0x08), or it
	 * would overlap a bit that is already in use.
	 */
	public final static long HISTORY_STAT_ITEM_VARIANCE = 0x02l; // 标准差
	public final static long HISTORY_ULTRALIMIT = 0x04l; // 超限
	public final static long HISTORY_STAT_OUTPUT = 0x08l; // 是否输出

	/**
	 * Every error code is negative, and each family starts from a round base. The network I/O
	 * failure is derived as -10001 - 1 = -10002, so it stays next to its base if that base moves.
	 */
	public final static int ERROR_NETWORK_FAILED = -10001;
	public final static int ERROR_NETWORK_IO_FAILED = ERROR_NETWORK_FAILED - 1;
	public final static int ERROR_MEMERY_FAILED = -20000;
	public final static int ERROR_DISK_FAILED = -30000;
	/**
	 * Manager errors are offsets below -40000. An invalid parameter is -40000 - 101 = -40101, and
	 * the names that already exist for a database, table and point are -40201, -40202 and -40203.
	 */
	public final static int ERROR_MANAGER_FAILED = -40000;
	// 参数无效
	public final static int ERROR_MANAGER_PARA_INVALID = ERROR_MANAGER_FAILED - 101;
	// 数据库名已经存在
	public final static int ERROR_MANAGER_DATABASE_NAME_EXISTED_ = ERROR_MANAGER_FAILED - 201;
	// 表名已经存在
	public final static int ERROR_MANAGER_TABLE_NAME_EXISTED_ = ERROR_MANAGER_FAILED - 202;
	// 点名已经存在
	public final static int ERROR_MANAGER_POINT_NAME_EXISTED_ = ERROR_MANAGER_FAILED - 203;
	// 已经存在数据库
	public final static int ERROR_OBJECT_DATABASE_NAME_EXISTED = -41000;
	// 在数据库中不存在相应的数据库名
	public final static int ERROR_OBJECT_DATABASE_NAME_NOT_EXISTED = ERROR_OBJECT_DATABASE_NAME_EXISTED - 1;
	// 在数据库中不存在相应的数据库
	public final static int ERROR_OBJECT_DATABASE_NOT_EXISTED = ERROR_OBJECT_DATABASE_NAME_EXISTED - 2;
	// 在该数据库中已经存在表名
	public final static int ERROR_OBJECT_TABLE_NAME_EXISTED = -41101;
	// 在数据库中不存在相应的表名
	public final static int ERROR_OBJECT_TABLE_NAME_NOT_EXISTED = ERROR_OBJECT_TABLE_NAME_EXISTED - 1;
	// 在数据库中不存在相应的点名
	public final static int ERROR_OBJECT_POINT_NAME_NOT_EXISTED = -41200;
	/**
	 * These codes form a chain that counts down by one from the write-file failure. Send is
	 * -41301, receive is -41302, socket I/O is -41303 and read is -41304. The address lookup
	 * failure starts a separate block at -41400.
	 */
	public final static int ERROR_WRITE_FILE_FAILED = -41300;
	public final static int ERROR_SOCKET_SEND_FAILED = ERROR_WRITE_FILE_FAILED - 1;
	public final static int ERROR_SOCKET_RECIEVE_FAILED = ERROR_SOCKET_SEND_FAILED - 1;
	public final static int ERROR_SOCKET_IO_FAILED = ERROR_SOCKET_RECIEVE_FAILED - 1;
	public final static int ERROR_SOCKET_READ_FAILED = ERROR_SOCKET_IO_FAILED - 1;
	public final static int ERROR_GET_INETADDRESS_FAILED = -41400;
	// 未知错误
	public final static int ERROR_UNKNOWN_FAILED = -50000;
	// 企业数据库部分错误
	public final static int EBASE_PART_ERROR = -1200;
	// 试用期30天已过期
	public final static int EBASE_TRIAL_30_DAYS_EXPIRED = -8800;

	/**
	 * These limits and the console port are plain ints with no unit attached in the code, so each
	 * user of them decides how to read them.
	 */
	public final static int MAX_IDLE_TIME = 10;
	public final static int CONSOLEPORT = 18888;
	public final static int EBASE_MAX_HIS_RECORD_COUNT = 1024; // 历史回放最多请求1024条
	/**
	 * Live-data requests and replay requests are each capped at 256. This is separate from the
	 * 1024-record cap on history replay.
	 */
	public final static int EBASE_MAX_REALDATA_REQ = 256;
	public final static int EBASE_MAX_REPLAY_REQ = 256;
	/**
	 * These are fixed widths for text fields in records. A value has to fit its width, so a longer
	 * name or password cannot be carried without changing the record layout on both ends.
	 */
	public final static int HOST_NAME_LEN = 32;
	public final static int USER_NAME_LEN = 32;
	public final static int ROLE_NAME_LEN = 32;
	public final static int PROG_NAME_LEN = 64;
	public final static int PASSWD_LEN = 32;
	public final static int VERSION_LEN = 16;
	public final static int MEMO_LEN = 32;
	public final static int SALT_LEN = 32;
	/**
	 * This header size is a separate constant from TLV_HEAD_LEN (16). Code that frames messages
	 * has to pick the header length that matches the format it speaks.
	 */
	public final static int msgHeadLen = 56;
	public final static int pointDescLen = 64;
	/**
	 * 16 * 1024 = 16384. SCHEDULE_TIMER_CALC_EXPRESS_LEN is defined as this value, so changing it
	 * resizes both.
	 */
	public final static int expressLen = 16 * 1024;
	public final static int DATABASE_NAME_LEN = 16;
	public final static int DATABASE_ALIAS_LEN = 16;
	public final static int DATABASE_DESC_LEN = 32;
	public final static int TABLE_NAME_LEN = 16;
	public final static int TABLE_ALIAS_LEN = 16;
	public final static int TABLE_DESC_LEN = 32;
	public final static int POINT_NAME_LEN = 64;
	public final static int POINT_ALIAS_LEN = 12;
	public final static int FILTER_RECORD_LEN = 264;
	public final static int ROOT_NAME_LEN = 16;
	/**
	 * Derived from its parts: 16 + 1 + 16 = 33. Widening DATABASE_NAME_LEN or TABLE_NAME_LEN
	 * raises it automatically.
	 */
	public final static int TABLE_FULL_NAME_LEN = DATABASE_NAME_LEN + 1 + TABLE_NAME_LEN;
	/**
	 * This one is a literal and not an expression. Unlike the table full-name length, it does not
	 * follow changes to POINT_NAME_LEN or the database and table name widths.
	 */
	public final static int POINT_FULL_NAME_LEN = 98;
	/**
	 * 5 * 16 = 80.
	 */
	public final static int FILE_NAME_BUFF_LEN = 5 * 16;
	public final static int HIS_TABLE_INFO_LEN = 180;
	public final static int HIS_DATA_VOLUME_NAME_LEN = 16;
	/**
	 * 16 * 4 + 40 = 104. VOLUME_INFO_LEN is built from the same expression but declared on its
	 * own, so the two only stay equal if both are edited together.
	 */
	public final static int HIS_DATA_VOLUME_INFO_LEN = 16 * 4 + 40;
	/**
	 * Volume status codes start at 1 (using, backup, idle = 1, 2, 3), so zero is not one of them.
	 */
	public final static int HIS_DATA_VOLUME_TYPE_USING = 1;
	public final static int HIS_DATA_VOLUME_TYPE_BACKUP = 2;
	public final static int HIS_DATA_VOLUME_TYPE_IDLE = 3;
	public final static int SCHEDULE_TASK_NAME_LEN = 32;
	public final static int SCHEDULE_TASK_DESC_LEN = 32;
	/**
	 * Trigger types run from 0 (once) to 3 (month) in step with the period they repeat on.
	 */
	public final static int SCHEDULE_TASK_TRIGGER_TYPE_ONCE = 0;
	public final static int SCHEDULE_TASK_TRIGGER_TYPE_DAY = 1;
	public final static int SCHEDULE_TASK_TRIGGER_TYPE_WEEK = 2;
	public final static int SCHEDULE_TASK_TRIGGER_TYPE_MONTH = 3;
	/**
	 * This is a literal total record size and is not derived from the name and description widths
	 * above it.
	 */
	public final static int SCHEDULE_TASK_INFO_LEN = 596;
	/**
	 * Timer types are consecutive from 0 to 6. The labelled purposes in the trailing comments map
	 * one to one onto these numbers.
	 */
	public final static int SCHEDULE_TIMER_TYPE_SYNC_REALTIME_DATA = 0; // 同步实时数据
	public final static int SCHEDULE_TIMER_TYPE_NOTIFY_WIRTE_HISTORY = 1; // 通知节点写历史数据
	public final static int SCHEDULE_TTIMER_TYPE_DO_WIRTE_HISTORY = 2; // 作为节点角色，进行历史数据保存
	public final static int SCHEDULE_TIMER_TYPE_CALC_POINT = 3; // 计算点计算
	public final static int SCHEDULE_TIMER_TYPE_ONLINE_FLAG_POINT = 4; // 所有系点设置不在线标记
	public final static int SCHEDULE_TIMER_TYPE_BACKUP_MASTER = 5; // 备份主数据
	public final static int SCHEDULE_TIMER_TYPE_BACKUP_HISTORY = 6; // 备份历史数据
	public final static int SCHEDULE_TIMER_CALC_EXPRESS_LEN = expressLen;
	/**
	 * This total is a literal, so resizing SCHEDULE_TIMER_CALC_EXPRESS_LEN does not change it.
	 */
	public final static int SCHEDULE_TIMER_INFO_LEN = 16540;
	public final static int IPADDRESS_ACCESS_INFO_LEN = 304;
	public final static int IPADDRESS_ACCESS_IP_LEN = 128;
	public final static int IPADDRESS_ACCESS_DESC_LEN = 32;
	/**
	 * The access list type is 1 for black and 2 for white, so zero matches neither.
	 */
	public final static int IPADDRESS_ACCESS_TYPE_BLACK = 1;
	public final static int IPADDRESS_ACCESS_TYPE_WHITE = 2;
	public final static int COMMAND_ACCESS_INFO_LEN = 156;
	public final static int CLUSTER_INSTANCE_INFO_LEN = 388;
	public final static int CLUSTER_INSTANCE_VERSION_LEN = 32;
	/**
	 * Sized as four host names: 32 * 4 = 128.
	 */
	public final static int PEER_HOST_NAME_LEN = HOST_NAME_LEN * 4;
	public final static int HOT_STANDBY_INFO_LEN = 344;
	public final static int FILTER_VALUE_LEN = 256;
	/**
	 * These are fixed sizes of whole records and small fields. A reader that walks a buffer of
	 * repeated records advances by exactly one of these per item, so a wrong size misaligns every
	 * record after the first.
	 */
	public final static int pointCharstLen = 8;
	public final static int setLen = 6;
	public final static int eunitLen = 8;
	public final static int rootLen = 180;
	public final static int databaseLen = 148;
	public final static int tableLen = 152;
	public final static int pointLen = 352;
	public final static int resotorepointRecordLen = 50;
	public final static int resotorepointFilenameLen = 34;
	public final static int userInfoLen = 268;
	public final static int roleInfoLen = 204;
	public final static int hisRequestByNameLen1 = 140;
	public final static int hisRequestByIdLen = 44;
	public final static int dValueRequestLen = 28;
	public final static int dValueAckLen = 60;
	public final static int loginLen = 64;
	/**
	 * 16 TLV格式的message Head长度
	 */
	public final static int TLV_HEAD_LEN = 16;
	/**
	 * These are upper sizes for one record of real-time, sampled history and statistics data. They
	 * can be used to size a buffer as count times record length, for example 256 real-time records
	 * * 24 = 6144.
	 */
	public final static int MAX_REALDATA_RECORD_LEN = 24;
	public final static int MAX_HIS_SAMPLE_RECORD_LEN = 20;
	public final static int MAX_HIS_STAT_RECORD_LEN = 196;
	public final static int REGISTER_EX_LEN = 60;
	/**
	 * 8 * 4 = 32.
	 */
	public final static int MAX_POINT_STAT_INFO_LEN = 8 * 4;
	/**
	 * The tag types are contiguous byte codes from 0 (FLOAT32) to 14 (BLOB), so a received tag
	 * outside 0..14 matches none of them.
	 */
	public final static byte TAG_TYPE_FLOAT32 = 0;
	public final static byte TAG_TYPE_DIGITAL = 1;
	public final static byte TAG_TYPE_BOOL = 2;
	public final static byte TAG_TYPE_UINT8 = 3;
	public final static byte TAG_TYPE_INT8 = 4;
	public final static byte TAG_TYPE_UINT16 = 5;
	public final static byte TAG_TYPE_INT16 = 6;
	public final static byte TAG_TYPE_UINT32 = 7;
	public final static byte TAG_TYPE_INT32 = 8;
	public final static byte TAG_TYPE_UINT64 = 9;
	public final static byte TAG_TYPE_INT64 = 10;
	public final static byte TAG_TYPE_FLOAT64 = 11;
	public final static byte TAG_TYPE_TIME = 12;
	public final static byte TAG_TYPE_STRING = 13;
	public final static byte TAG_TYPE_BLOB = 14;
	/**
	 * This evaluates to 104, the same as HIS_DATA_VOLUME_INFO_LEN.
	 */
	public final static int VOLUME_INFO_LEN = 16 * 4 + 40;
	/**
	 * 点类型: 物理点
	 */
	public static final byte POINT_PHY = 0;
	/**
	 * 点类型: 统计点
	 */
	public static final byte POINT_STAT = 1;
	/**
	 * 点类型: 计算点
	 */
	public static final byte POINT_CAL = 2;
	/**
	 * 点IO类型: 输入点
	 */
	public static final byte IO_TYPE_INPUT = 0;
	/**
	 * 点IO类型: 输出点
	 */
	public static final byte IO_TYPE_OUTPUT = 1;
	/**
	 * 点IO类型: 中间点
	 */
	public static final byte IO_TYPE_INTERIM = 2;
	/**
	 * 点IO类型: 网关点
	 */
	public static final byte IO_TYPE_GATEWAY = 3;
	/**
	 * 点IO优先级: 高
	 */
	public static final byte IO_PRIORITY_HIGH = 0;
	/**
	 * 点IO优先级: 中
	 */
	public static final byte IO_PRIORITY_MIDDLE = 1;
	/**
	 * 点IO优先级: 低
	 */
	public static final byte IO_PRIORITY_LOW = 2;
	/**
	 * 点告警启动标识: 关闭
	 */
	public static final byte POINT_ALARM_SWITCH_OFF = 0;
	/**
	 * 点告警启动标识: 打开
	 */
	public static final byte POINT_ALARM_SWITCH_ON = 1;
	/**
	 * 点告警确认类型: 手动确认
	 */
	public static final byte POINT_ALARM_ACK_TYPE_MANUAL = 0;
	/**
	 * 点告警确认类型: 自动确认
	 */
	public static final byte POINT_ALARM_ACK_TYPE_AUTOMATIC = 1;
	/**
	 * 点告警类型: 没有告警
	 */
	public static final byte POINT_ALARM_TYPE_NONE = 0;
	/**
	 * 点告警类型: 静态死区
	 */
	public static final byte POINT_ALARM_TYPE_DEADBAND = 1;
	/**
	 * 点告警类型: 超时
	 */
	public static final byte POINT_ALARM_TYPE_TIMEOUT = 2;
	/**
	 * 点告警类型: ON: 从 0 变到 1 告警
	 */
	public static final byte POINT_ALARM_TYPE_ON = 3;
	/**
	 * 点告警类型: OFF: 从 1 变到 0 告警
	 */
	public static final byte POINT_ALARM_TYPE_OFF = 4;
	/**
	 * 点告警类型: CHANGE: 从 0 变到 1 或者从 1 变到 0 告警
	 */
	public static final byte POINT_ALARM_TYPE_CHANGE = 5;
	/**
	 * 点告警类型: LoHi: 当值小于 Low 进行低限告警，大于 High 进行高限告警
	 */
	public static final byte POINT_ALARM_TYPE_LOW_HIGH = 6;
	/**
	 * 点告警类型: LL_HH: 当值小于 ALoLimit 进行极低告警，大于 AHiLimit 进行极高告警
	 */
	public static final byte POINT_ALARM_TYPE_LL_HH = 7;
	/**
	 * 告警级别: 0级
	 */
	public static final byte POINT_ALARM_LEVEL_0 = 0;
	/**
	 * 告警级别: 1级
	 */
	public static final byte POINT_ALARM_LEVEL_1 = 1;
	/**
	 * 告警级别: 2级
	 */
	public static final byte POINT_ALARM_LEVEL_2 = 2;
	/**
	 * 告警级别: 3级
	 */
	public static final byte POINT_ALARM_LEVEL_3 = 3;
	/**
	 * 告警级别: 4级
	 */
	public static final byte POINT_ALARM_LEVEL_4 = 4;
	/**
	 * 点历史是否归档: 否
	 */
	public static final byte POINT_ARCHIVED_NO = 0;
	/**
	 * 点历史是否归档: 是
	 */
	public static final byte POINT_ARCHIVED_YES = 1;
	/**
	 * 点压缩机制: 死区压缩
	 */
	public static final byte POINT_COMPRESS_DEAD = 0;
	/**
	 * 点压缩机制: 线性压缩
	 */
	public static final byte POINT_COMPRESS_LINEAR = 1;
	/**
	 * 点压缩机制: 不压缩
	 */
	public static final byte POINT_COMPRESS_NOT = 2;
	/**
	 * 点压缩死区: 百分比
	 */
	public static final byte POINT_DEVTYPE_PERCENT = 0;
	/**
	 * 点压缩死区: 实际值
	 */
	public static final byte POINT_DEVTYPE_PHYSIC = 1;
	/**
	 * 回放时间类型: 取行值
	 */
	public static final byte ROW_VALUE = 0;
	/**
	 * 回放时间类型: 取前值
	 */
	public static final byte PRE_VALUE = 1;
	/**
	 * 回放时间类型: 取后值
	 */
	public static final byte NEXT_VALUE = 2;
	/**
	 * 回放时间类型: 取插值
	 */
	public static final byte INTERPOLATE_VALUE = 3;
	/**
	 * 回放时间类型: 取常值
	 */
	public static final byte CONST_VALUE = 4;
	/**
	 * All request ids are this base plus an offset, for example the salt request is 1000 + 1 =
	 * 1001 and logout is 1004. Each sum is a constant that fits a short, which is what lets Java
	 * assign the int expression to a short without a cast. An offset large enough to pass 32767
	 * would stop the code from compiling.
	 */
	public final static short EV_EBASE_REQUEST_BEGIN = 1000;
	public final static short EV_EBASE_SALT_REQ = EV_EBASE_REQUEST_BEGIN + 1;
	public final static short EV_EBASE_SALT_LOGIN_REQ = EV_EBASE_REQUEST_BEGIN + 2;
	public final static short EV_EBASE_SALT_LOGIN_EX_REQ = EV_EBASE_REQUEST_BEGIN + 3;
	public final static short EV_EBASE_LOGOUT_REQ = EV_EBASE_REQUEST_BEGIN + 4;
	// 集群管理模块 1050 ~ 1099
	public final static short EV_EBASE_CLUSTER_MANAGER_ADD_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 50;
	/**
	 * Cluster requests occupy 1050 to 1060, leaving the rest of the 1050 to 1099 block free.
	 */
	public final static short EV_EBASE_CLUSTER_MANAGER_QUERY_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 51;
	public final static short EV_EBASE_CLUSTER_MANAGER_DELETE_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 52;
	public final static short EV_EBASE_CLUSTER_MANAGER_MODIFY_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 53;
	public final static short EV_EBASE_CLUSTER_MANAGER_QUERY_ALL_PROCESSDB_INSTANCES_REQ = EV_EBASE_REQUEST_BEGIN + 54;
	public final static short EV_EBASE_CLUSTER_MANAGER_ENABLE_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 55;
	public final static short EV_EBASE_CLUSTER_MANAGER_DISABLE_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 56;
	public final static short EV_EBASE_CLUSTER_MANAGER_LOAD_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 57;
	public final static short EV_EBASE_CLUSTER_MANAGER_UNLOAD_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 58;
	public final static short EV_EBASE_CLUSTER_MANAGER_RELOAD_PROCESSDB_INSTANCE_REQ = EV_EBASE_REQUEST_BEGIN + 59;
	public final static short EV_EBASE_CLUSTER_MANAGER_GET_HOT_STANDBY_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 60;
	// 对象管理模块
	public final static short EV_EBASE_EROOT_QUERY_REQ = EV_EBASE_REQUEST_BEGIN + 100;
	/**
	 * Object requests are grouped in tens by object kind. Tree browsing uses 1100 to 1104,
	 * databases 1110 to 1112, tables 1120 to 1122, points 1130 to 1134, and property access by
	 * name or id 1136 to 1139.
	 */
	public final static short EV_EBASE_EROOT_CHILD_REQ = EV_EBASE_REQUEST_BEGIN + 101;
	public final static short EV_EBASE_EDATABASE_CHILD_REQ = EV_EBASE_REQUEST_BEGIN + 102;;
	public final static short EV_EBASE_ETABLE_CHILD_REQ = EV_EBASE_REQUEST_BEGIN + 103;;
	public final static short EV_EBASE_QUERY_POINTS_REQ = EV_EBASE_REQUEST_BEGIN + 104;;
	public final static short EV_EBASE_EDATABASE_MODIFY_REQ = EV_EBASE_REQUEST_BEGIN + 110;
	public final static short EV_EBASE_EDATABASE_QUERY_BYID_REQ = EV_EBASE_REQUEST_BEGIN + 111;
	public final static short EV_EBASE_EDATABASE_QUERY_BYNAME_REQ = EV_EBASE_REQUEST_BEGIN + 112;
	public final static short EV_EBASE_ETABLE_MODIFY_REQ = EV_EBASE_REQUEST_BEGIN + 120;
	public final static short EV_EBASE_ETABLE_QUERY_BYID_REQ = EV_EBASE_REQUEST_BEGIN + 121;
	public final static short EV_EBASE_ETABLE_QUERY_BYNAME_REQ = EV_EBASE_REQUEST_BEGIN + 122;
	public final static short EV_EBASE_POINT_MODIFY_REQ = EV_EBASE_REQUEST_BEGIN + 130;
	public final static short EV_EBASE_POINTS_MODIFY_REQ = EV_EBASE_REQUEST_BEGIN + 131;
	public final static short EV_EBASE_POINT_QUERY_BYID_REQ = EV_EBASE_REQUEST_BEGIN + 132;
	public final static short EV_EBASE_POINT_QUERY_BYNAME_REQ = EV_EBASE_REQUEST_BEGIN + 133;
	public final static short EV_EBASE_POINT_GET_EXPRESS_BYID_REQ = EV_EBASE_REQUEST_BEGIN + 134;
	public final static short EV_EBASE_QUERY_OBJECT_PROPERTY_BYNAME_REQ = EV_EBASE_REQUEST_BEGIN + 136;
	public final static short EV_EBASE_UPDATE_OBJECT_PROPERTY_BYNAME_REQ = EV_EBASE_REQUEST_BEGIN + 137;
	public final static short EV_EBASE_QUERY_OBJECT_PROPERTY_BYID_REQ = EV_EBASE_REQUEST_BEGIN + 138;
	public final static short EV_EBASE_UPDATE_OBJECT_PROPERTY_BYID_REQ = EV_EBASE_REQUEST_BEGIN + 139;
	// 实时数据
	public final static short EV_EBASE_REALDATA_INSERT_REQ = EV_EBASE_REQUEST_BEGIN + 200;
	/**
	 * The real-time block runs from 1200 to 1208. The two EX variants sit apart at 1218 and 1219,
	 * so ids in this range are not all consecutive.
	 */
	public final static short EV_EBASE_REALDATA_QUERY_BYID_REQ = EV_EBASE_REQUEST_BEGIN + 201;
	public final static short EV_EBASE_REALDATA_QUERY_BYNAME_REQ = EV_EBASE_REQUEST_BEGIN + 202;
	public final static short EV_EBASE_CALC_EXPRESS_REQ = EV_EBASE_REQUEST_BEGIN + 203;
	public final static short EV_EBASE_MESSAGE_INSERT_BYNAME_REQ = EV_EBASE_REQUEST_BEGIN + 204;
	public final static short EV_EBASE_MESSAGE_QUERY_REALTIME_BYNAME_REQ = EV_EBASE_REQUEST_BEGIN + 205;
	public final static short EV_EBASE_REALDATA_INSERT_BYID_EX2_REQ = EV_EBASE_REQUEST_BEGIN + 206;
	public final static short EV_EBASE_REALDATA_QUERY_BYID_EX2_REQ = EV_EBASE_REQUEST_BEGIN + 207;
	public final static short EV_EBASE_REALDATA_QUERY_BYID_EX3_REQ = EV_EBASE_REQUEST_BEGIN + 208;
	public final static short EV_EBASE_REALDATA_INSERT_BYID_EX_REQ = EV_EBASE_REQUEST_BEGIN + 218;
	public final static short EV_EBASE_REALDATA_QUERY_BYID_EX_REQ = EV_EBASE_REQUEST_BEGIN + 219;

	// 历史数据
	public final static short EV_EBASE_HISDATA_INSERT_REQ = EV_EBASE_REQUEST_BEGIN + 220;
	/**
	 * History data requests are 1220 to 1224.
	 */
	public final static short EV_EBASE_HISDATA_QUERY_BY_NAME_REQ = EV_EBASE_REQUEST_BEGIN + 221;
	public final static short EV_EBASE_HISDATA_BEGINTIME_REQ = EV_EBASE_REQUEST_BEGIN + 222;
	public final static short EV_EBASE_HISDATA_REPLAY_QUERY_BYID_REQ = EV_EBASE_REQUEST_BEGIN + 223;
	public final static short EV_EBASE_HISDATA_QUERY_BY_ID_REQ = EV_EBASE_REQUEST_BEGIN + 224;;
	// 统计分析
	public final static short EV_EBASE_STATISTICS_D_VALUE_REQ = EV_EBASE_REQUEST_BEGIN + 250;;
	/**
	 * Statistics has one request, the difference-value request at 1250, and this marker at 1251.
	 */
	public final static short EV_EBASE_STATISTICS_END = EV_EBASE_REQUEST_BEGIN + 251;
	// 历史表对象管理
	public final static short EV_EBASE_HISDATA_GET_VOLUME_REQ = EV_EBASE_REQUEST_BEGIN + 280;;
	/**
	 * History volume management runs from 1280 to 1283, and history table operations from 1290 to
	 * 1298. The offset 294 is left unassigned.
	 */
	public final static short EV_EBASE_HISDATA_ADD_VOLUME_REQ = EV_EBASE_REQUEST_BEGIN + 281;
	public final static short EV_EBASE_HISDATA_DELETE_VOLUME_REQ = EV_EBASE_REQUEST_BEGIN + 282;;
	public final static short EV_EBASE_HISDATA_MODIFY_VOLUME_STATUS_REQ = EV_EBASE_REQUEST_BEGIN + 283;;
	public final static short EV_EBASE_HISDATA_HIS_TABLE_INFO_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 290;
	public final static short EV_EBASE_HISDATA_DEL_FILE_REQ = EV_EBASE_REQUEST_BEGIN + 291;
	public final static short EV_EBASE_HISDATA_SPLIT_HISTORY_REQ = EV_EBASE_REQUEST_BEGIN + 292;

	public final static short EV_EBASE_HISDATA_HIS_TABLE_CACHE_LOAD_REQ = EV_EBASE_REQUEST_BEGIN + 293;;
	public final static short EV_EBASE_HISDATA_HIS_TABLE_INDEX_KEY_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 295;
	public final static short EV_EBASE_HISDATA_HIS_TABLE_INDEX_KEY_PAGE_REQ = EV_EBASE_REQUEST_BEGIN + 296;
	public final static short EV_EBASE_HISDATA_CREATE_HIS_TABLE_REQ = EV_EBASE_REQUEST_BEGIN + 297;
	public final static short EV_EBASE_HISDATA_DROP_HIS_TABLE_REQ = EV_EBASE_REQUEST_BEGIN + 298;
	/**
	 * Restore-point requests use 1310 to 1317. The RP4RT and RP4HT forms alternate within the
	 * block rather than each having its own sub-range.
	 */
	public final static short EV_EBASE_CREATE_RP4RT_REQ = EV_EBASE_REQUEST_BEGIN + 310;
	public final static short EV_EBASE_RESTOR_RP4RT_REQ = EV_EBASE_REQUEST_BEGIN + 311;
	public final static short EV_EBASE_GET_RP4RT_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 312;
	public final static short EV_EBASE_CREATE_RP4HT_REQ = EV_EBASE_REQUEST_BEGIN + 313;
	public final static short EV_EBASE_RESTOR_RP4HT_REQ = EV_EBASE_REQUEST_BEGIN + 314;
	public final static short EV_EBASE_GET_RP4HT_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 315;;
	public final static short EV_EBASE_DELETE_RP4RT_REQ = EV_EBASE_REQUEST_BEGIN + 316;
	public final static short EV_EBASE_DELETE_RP4HT_REQ = EV_EBASE_REQUEST_BEGIN + 317;
	/**
	 * Schedule task requests are 1330 to 1333, and the two extended task lists follow at 1342 and
	 * 1343.
	 */
	public final static short EV_EBASE_GET_SCHEDULE_TASK_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 330;
	public final static short EV_EBASE_ADD_SCHEDULE_TASK_REQ = EV_EBASE_REQUEST_BEGIN + 331;
	public final static short EV_EBASE_DELETE_SCHEDULE_TASK_REQ = EV_EBASE_REQUEST_BEGIN + 332;
	public final static short EV_EBASE_MODIFY_SCHEDULE_TASK_REQ = EV_EBASE_REQUEST_BEGIN + 333;

	public final static short EV_EBASE_GET_SYSTEM_TASK_LIST_EX_REQ = EV_EBASE_REQUEST_BEGIN + 342;
	public final static short EV_EBASE_GET_TO_PROCESS_TASK_LIST_EX_REQ = EV_EBASE_REQUEST_BEGIN + 343;
	/**
	 * User and role maintenance runs without gaps from 1350 to 1372, including each add and delete
	 * of a role, action or object link.
	 */
	public final static short EV_EBASE_ALL_ACTIONS_REQ = EV_EBASE_REQUEST_BEGIN + 350;;
	public final static short EV_EBASE_ALL_ROLES_REQ = EV_EBASE_REQUEST_BEGIN + 351;
	public final static short EV_EBASE_ALL_USERS_REQ = EV_EBASE_REQUEST_BEGIN + 352;
	public final static short EV_EBASE_USER_QUERY_REQ = EV_EBASE_REQUEST_BEGIN + 353;
	public final static short EV_EBASE_ROLE_QUERY_REQ = EV_EBASE_REQUEST_BEGIN + 354;
	public final static short EV_EBASE_USER_ADD_REQ = EV_EBASE_REQUEST_BEGIN + 355;
	public final static short EV_EBASE_USER_DELETE_REQ = EV_EBASE_REQUEST_BEGIN + 356;
	public final static short EV_EBASE_USER_MODIFY_REQ = EV_EBASE_REQUEST_BEGIN + 357;
	public final static short EV_EBASE_ROLE_ADD_REQ = EV_EBASE_REQUEST_BEGIN + 358;
	public final static short EV_EBASE_ROLE_DELETE_REQ = EV_EBASE_REQUEST_BEGIN + 359;
	public final static short EV_EBASE_ROLE_MODIFY_REQ = EV_EBASE_REQUEST_BEGIN + 360;
	public final static short EV_EBASE_USER_ADD_ROLE_TO_USER_REQ = EV_EBASE_REQUEST_BEGIN + 361;
	public final static short EV_EBASE_USER_ADD_ACTION_TO_USER_REQ = EV_EBASE_REQUEST_BEGIN + 362;
	public final static short EV_EBASE_USER_ADD_OBJECT_TO_USER_REQ = EV_EBASE_REQUEST_BEGIN + 363;
	public final static short EV_EBASE_ROLE_ADD_ROLE_TO_ROLE_REQ = EV_EBASE_REQUEST_BEGIN + 364;
	public final static short EV_EBASE_ROLE_ADD_ACTION_TO_ROLE_REQ = EV_EBASE_REQUEST_BEGIN + 365;
	public final static short EV_EBASE_ROLE_ADD_OBJECT_TO_ROLE_REQ = EV_EBASE_REQUEST_BEGIN + 366;
	public final static short EV_EBASE_USER_DELETE_ROLE_FROM_USER_REQ = EV_EBASE_REQUEST_BEGIN + 367;
	public final static short EV_EBASE_ROLE_DELETE_ROLE_FROM_ROLE_REQ = EV_EBASE_REQUEST_BEGIN + 368;
	public final static short EV_EBASE_USER_DELETE_ACTION_FROM_USER_REQ = EV_EBASE_REQUEST_BEGIN + 369;
	public final static short EV_EBASE_USER_DELETE_OBJECT_FROM_USER_REQ = EV_EBASE_REQUEST_BEGIN + 370;
	public final static short EV_EBASE_ROLE_DELETE_ACTION_FROM_ROLE_REQ = EV_EBASE_REQUEST_BEGIN + 371;
	public final static short EV_EBASE_ROLE_DELETE_OBJECT_FROM_ROLE_REQ = EV_EBASE_REQUEST_BEGIN + 372;
	// 权限管理
	public final static short EV_EBASE_USER_ROLE_LIST = EV_EBASE_REQUEST_BEGIN + 373;
	/**
	 * These list queries carry no _REQ suffix but take the same base-plus-offset form, filling
	 * 1373 to 1383.
	 */
	public final static short EV_EBASE_USER_ACTION_LIST = EV_EBASE_REQUEST_BEGIN + 374;
	public final static short EV_EBASE_USER_OBJECT_LIST = EV_EBASE_REQUEST_BEGIN + 375;
	public final static short EV_EBASE_USER_MERGED_ACTION_LIST = EV_EBASE_REQUEST_BEGIN + 376;
	public final static short EV_EBASE_USER_MERGED_OBJECT_LIST = EV_EBASE_REQUEST_BEGIN + 377;
	public final static short EV_EBASE_ROLE_ROLE_LIST = EV_EBASE_REQUEST_BEGIN + 378;
	public final static short EV_EBASE_ROLE_ACTION_LIST = EV_EBASE_REQUEST_BEGIN + 379;
	public final static short EV_EBASE_ROLE_OBJECT_LIST = EV_EBASE_REQUEST_BEGIN + 380;
	public final static short EV_EBASE_GET_ALL_USER_LIST = EV_EBASE_REQUEST_BEGIN + 381;
	public final static short EV_EBASE_GET_ALL_ROLE_LIST = EV_EBASE_REQUEST_BEGIN + 382;
	public final static short EV_EBASE_GET_ALL_ACTION_LIST = EV_EBASE_REQUEST_BEGIN + 383;
	/**
	 * IP access rules use 1390 to 1393, and command access uses 1395 and 1396.
	 */
	public final static short EV_EBASE_GET_IP_ACCESS_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 390;
	public final static short EV_EBASE_ADD_IP_ACCESS_REQ = EV_EBASE_REQUEST_BEGIN + 391;
	public final static short EV_EBASE_MODIFY_IP_ACCESS_REQ = EV_EBASE_REQUEST_BEGIN + 392;
	public final static short EV_EBASE_DELETE_IP_ACCESS_REQ = EV_EBASE_REQUEST_BEGIN + 393;
	public final static short EV_EBASE_GET_COMMAND_ACCESS_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 395;
	public final static short EV_EBASE_ENABLE_COMMAND_ACCESS_REQ = EV_EBASE_REQUEST_BEGIN + 396;
	// 会话管理
	public final static short EV_EBASE_GET_SESSION_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 401;
	/**
	 * Session requests are 1401 and 1402, and worker statistics follow at 1410 and 1411.
	 */
	public final static short EV_EBASE_DELETE_SESSION_REQ = EV_EBASE_REQUEST_BEGIN + 402;
	
	public final static short EV_EBASE_GET_WORKER_STAT_LIST_REQ = EV_EBASE_REQUEST_BEGIN + 410;
	public final static short EV_EBASE_CLOSE_WORKER_SOCKET_REQ = EV_EBASE_REQUEST_BEGIN + 411;
	// 心跳检测与热备
	public final static short EV_EBASE_HEART_BEAT_REQ = EV_EBASE_REQUEST_BEGIN + 420;
	/**
	 * Heartbeat and hot-standby status are 1420 to 1422.
	 */
	public final static short EV_EBASE_HA_SET_STATUS_REQ = EV_EBASE_REQUEST_BEGIN + 421;
	public final static short EV_EBASE_HA_GET_STATUS_REQ = EV_EBASE_REQUEST_BEGIN + 422;;
	
	/**
	 * Register requests come in three pairs (plain, EX, EX2) at 1490 to 1495. Each info query
	 * comes right before its register request.
	 */
	public final static short EV_EBASE_REGISTER_INFO_REQ = EV_EBASE_REQUEST_BEGIN + 490;
	public final static short EV_EBASE_REGISTER_REQ = EV_EBASE_REQUEST_BEGIN + 491;
	public final static short EV_EBASE_REGISTER_INFO_EX_REQ = EV_EBASE_REQUEST_BEGIN + 492;
	public final static short EV_EBASE_REGISTER_EX_REQ = EV_EBASE_REQUEST_BEGIN + 493;
	public final static short EV_EBASE_REGISTER_INFO_EX2_REQ = EV_EBASE_REQUEST_BEGIN + 494;;
	public final static short EV_EBASE_REGISTER_EX2_REQ = EV_EBASE_REQUEST_BEGIN + 495;
	// 驱动、桌面、编辑器、服务器交互模块 1500 ~ 1599
	public final static short EV_EBASE_VERSION_MANAGER_ADD_PACKAGE_REQ = EV_EBASE_REQUEST_BEGIN + 500;
	/**
	 * Version manager requests fill 1500 to 1509. Console and server information queries are 1540
	 * to 1547.
	 */
	public final static short EV_EBASE_VERSION_MANAGER_QUERY_PACKAGE_VERSION_ID_REQ = EV_EBASE_REQUEST_BEGIN + 501;
	public final static short EV_EBASE_VERSION_MANAGER_DELETE_PACKAGE_REQ = EV_EBASE_REQUEST_BEGIN + 502;
	public final static short EV_EBASE_VERSION_MANAGER_QUERY_ALL_PACKAGES_REQ = EV_EBASE_REQUEST_BEGIN + 503;
	public final static short EV_EBASE_VERSION_MANAGER_ADD_FILE_REQ = EV_EBASE_REQUEST_BEGIN + 504;
	public final static short EV_EBASE_VERSION_MANAGER_UPDATE_FILE_REQ = EV_EBASE_REQUEST_BEGIN + 505;
	public final static short EV_EBASE_VERSION_MANAGER_QUERY_FILE_VERSION_ID_REQ = EV_EBASE_REQUEST_BEGIN + 506;
	public final static short EV_EBASE_VERSION_MANAGER_DELETE_FILE_REQ = EV_EBASE_REQUEST_BEGIN + 507;
	public final static short EV_EBASE_VERSION_MANAGER_DOWNLOAD_FILE_REQ = EV_EBASE_REQUEST_BEGIN + 508;
	public final static short EV_EBASE_VERSION_MANAGER_QUERY_ALL_FILES_REQ = EV_EBASE_REQUEST_BEGIN + 509;
	public final static short EV_EBASE_CONSOLE_REG_REQ = EV_EBASE_REQUEST_BEGIN + 540;
	public final static short EV_EBASE_SERVERPATH_REQ = EV_EBASE_REQUEST_BEGIN + 541;
	public final static short EV_EBASE_SERVERTIME_REQ = EV_EBASE_REQUEST_BEGIN + 542;
	public final static short EV_EBASE_VERSION_INFO_REQ = EV_EBASE_REQUEST_BEGIN + 543;
	public final static short EV_EBASE_RELEASED_DATETIME_REQ = EV_EBASE_REQUEST_BEGIN + 544;
	public final static short EV_EBASE_INSTALLED_DATETIME_REQ = EV_EBASE_REQUEST_BEGIN + 545;
	public final static short EV_EBASE_STARTED_DATETIME_REQ = EV_EBASE_REQUEST_BEGIN + 546;
	public final static short EV_EBASE_CONFIGURATION_INFO_REQ = EV_EBASE_REQUEST_BEGIN + 547;
	// 其他
	public final static short EV_EBASE_GETLASTERROR_REQ = EV_EBASE_REQUEST_BEGIN + 600;
	/**
	 * The last assigned ids are 1600, 1601 and 1700. Every id above lies strictly between the base
	 * 1000 and this end value of 1999, so a range check between them accepts all known ids.
	 */
	public final static short EV_EBASE_GET_MANIPULATE_SEQ_REQ = EV_EBASE_REQUEST_BEGIN + 601;
	public final static short EV_EBASE_MAX_CACHE_INTERVAL_REQ = EV_EBASE_REQUEST_BEGIN + 700;
	public final static short EV_EBASE_REQUEST_END = EV_EBASE_REQUEST_BEGIN + 999;
	/**
	 * These are fixed byte sizes of session and worker statistics entries, used to step through
	 * returned lists.
	 */
	public final static int SESSION_INFO_BASE_LEN = 244;
	public final static int SESSION_INFO_LEN = 4240;
	public final static int WORKER_STAT_INFO_LEN = 72;
	/**
	 * The record operation is a single byte code: modify is 0, insert is 1 and delete is 2.
	 */
	public final static byte REQUEST_MODIFY = 0;
	public final static byte REQUEST_INSERT = 1;
	public final static byte REQUEST_DELETE = 2;
	/**
	 * Integer division gives 3600 / 15 = 240.
	 */
	public final static int EBASE_REALDATA_TIMEOUT_INTERVAL = 3600 / 15;
	public final static short EBASE_REALDATA_TIMEOUT = -100;
	/**
	 * Permissions are single bits from 1 up to 16384 (bits 0 to 14), so any set of them fits in
	 * one int. For example, reading points and tables is 2 | 8 = 10, and access is granted when
	 * (mask & EBASE_READ_TABLE) != 0.
	 */
	public final static int EBASE_MODIFY_POINT = 1;
	public final static int EBASE_READ_POINT = 2;
	public final static int EBASE_MODIFY_TABLE = 4;
	public final static int EBASE_READ_TABLE = 8;
	public final static int EBASE_MODIFY_DATABASE = 16;
	public final static int EBASE_READ_DATABASE = 32;
	public final static int EBASE_MODIFY_REALTIME_DATA = 64;
	public final static int EBASE_READ_REALTIME_DATA = 128;
	public final static int EBASE_MODIFY_HISTORY_DATA = 256;
	public final static int EBASE_READ_HISTORY_DATA = 512;
	public final static int EBASE_MODIFY_USER = 1024;
	public final static int EBASE_READ_USER = 2048;
	public final static int EBASE_MODIFY_ROLE = 4096;
	public final static int EBASE_READ_ROLE = 8192;
	public final static int EBASE_MANAGE_SYSTEM = 16384;
	/**
	 * Time units are plain codes 0, 1 and 2, not bits, so only one unit applies at a time.
	 */
	public final static int TIME_UNIT_SECOND = 0;
	public final static int TIME_UNIT_MILLISECOND = 1;
	public final static int TIME_UNIT_SEQUENCE = 2;

	/**
	 * Maps a command id to a display label through a switch. Only eight ids have a case: the Ex3
	 * real-time query, database, table and point modify, real-time insert and query by id, and
	 * history insert and query by id. Every other id, valid or not, falls through to "Unknown", so
	 * the result is never null. For example, 1208 yields the Ex3 label and 1004 (logout) yields
	 * "Unknown".
	 */
	public static String getCommandName(short id) {
		// The label is preset to the fallback, so the default branch only has to break.
		String ret = "Unknown";
		switch (id) {
		case EV_EBASE_REALDATA_QUERY_BYID_EX3_REQ:
			ret = "根据ID查实时数据Ex3";
			break;
		case EV_EBASE_EDATABASE_MODIFY_REQ:
			ret = "增删改数据库";
			break;
		case EV_EBASE_ETABLE_MODIFY_REQ:
			ret = "增删改表";
			break;
		case EV_EBASE_POINT_MODIFY_REQ:
			ret = "增删改点";
			break;
		case EV_EBASE_REALDATA_INSERT_REQ:
			ret = "根据ID插入实时数据";
			break;
		case EV_EBASE_REALDATA_QUERY_BYID_REQ:
			ret = "根据ID查实时数据";
			break;
		case EV_EBASE_HISDATA_INSERT_REQ:
			ret = "根据ID插入历史数据";
			break;
		case EV_EBASE_HISDATA_QUERY_BY_ID_REQ:
			ret = "根据ID查历史数据";
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * These are the fields a filter can test. Declaration order fixes their ordinal values, from
	 * FILTER_DB_NAME at 0 to FILTER_POINT_ALARM_GROUP_ID at 29. If ordinals are stored or sent
	 * anywhere, new fields belong at the end so that existing numbers do not shift.
	 */
	public static enum FilterType {
		FILTER_DB_NAME, FILTER_TABLE_NAME, FILTER_POINT_NAME, FILTER_DB_ALIAS, FILTER_TABLE_ALIAS, FILTER_POINT_ALIAS, FILTER_DB_DESC, FILTER_TABLE_DESC, FILTER_POINT_DESC, FILTER_DB_CREATE_TIME, FILTER_DB_MODIFY_TIME,

		FILTER_TABLE_CREATE_TIME, FILTER_TABLE_MODIFY_TIME, FILTER_POINT_CREATE_TIME, FILTER_POINT_MODIFY_TIME, FILTER_POINT_TYPE, FILTER_POINT_DATA_TYPE, FILTER_POINT_IO_TYPE, FILTER_POINT_ARCHIVED, FILTER_POINT_UNIT,

		FILTER_POINT_COMPRESS_TYPE, FILTER_POINT_COMPRESS_DEV_TYPE,

		FILTER_POINT_VALUE, FILTER_POINT_QULITY, FILTER_POINT_ALARM_STATUS, FILTER_POINT_ALARM_SWITCH, FILTER_POINT_ALARM_ACK_TYPE, FILTER_POINT_ALARM_TYPE, FILTER_POINT_ALARM_LEVEL, FILTER_POINT_ALARM_GROUP_ID,
	}

	/**
	 * These are the seven comparison operators, with ordinals from RELATION_EQUAL at 0 to
	 * RELATION_LIKE at 6 in the order listed.
	 */
	public static enum RelationType {
		RELATION_EQUAL, RELATION_NOT_EQUAL, RELATION_GREAT, RELATION_LESS, RELATION_GREAT_EQUAL, RELATION_LESS_EQUAL, RELATION_LIKE
	}

	/**
	 * These are the message severities in rising order, with UNKNOWN last, at ordinal 4.
	 */
	public static enum MessageType {
		INFO, WARN, ERROR, FATAL, UNKNOWN
	}
}
