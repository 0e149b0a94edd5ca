/*
 * Numeric error codes from the SDK and server, each constant pairing a public int value with a
 * Chinese message. fromValue turns a raw code back into a constant by checking every constant and
 * falling back to a default chosen by the caller. value() and message() read the two fields, and
 * toString prints both. Codes group by range: 0 and -1 are general, the 4000s cover connection and
 * room state, the 10000s API authentication, the 11000s the server, the 12000s accounts and
 * tokens, and the 13000s conferences, recording and booking.
 */
package com.alvovik.rtcengine.constants;

public enum SudiErrorCode {

    // 通用
    SUCCESS(0,"成功"),                // 正确
    /**
     * SUCCESS is the only constant with value 0, and FAILED is the only one with a negative value.
     */
    FAILED(-1, "失败"),               // 错误


    /**
     * The 4000 range covers connection, room membership, participant lookup and guest permission
     * conditions.
     */
    NOT_CONNECTED(4000, "未与云平台建立连接"),              // 未与云平台建立连接
    NOT_IN_ROOM(4001, "未创建或未加入会议"),          // 您未创建或未加入会议
    CONNECT_FAILED(4002, "无法连接到云平台"),               // 无法连接到云平台
    SSL_INIT_FAILED(4003, "SSL初始化失败"),          // SSL初始化失败
    NOT_FOUND_PARTICIPANT(4004, "未找到与会者"),          // 未找到与会者
    TOURIST_PERMISSION_DENIED(4005, "游客身份权限有限"),          // 游客身份权限有限

    // 10000+ API接口调用错误码（会控、鉴权等模块）
    API_AUTH_UNKNOWN_ERROR(10000, "API鉴权未知错误"),         // API鉴权 未知错误
    API_INVALID_SIGNATURE(10001, "API鉴权签名错误"),          // API鉴权 签名错误
    API_REQUEST_EXPIRED(10002, "API鉴权请求过期"),            // API鉴权 请求过期
    API_NONCE_DUPLICATED(10003, "API鉴权Nonce重复"),          // API鉴权 Nonce重复
    API_UNSUPPORTED(10004, "API请求不支持"),                // API请求 不支持
    API_MD5_ERROR(10005, "API鉴权MD5错误"),                    // API鉴权 MD5错误
    API_PARAM_ERROR(10006, "API参数错误"),  // API接口参数错误

    // 11000+ 服务器错误码
    SERVER_UNKNOWN_ERROR(11000, "服务未知错误"),  // 服务未知错误
    SERVER_INTERNAL_ERROR(11001, "服务内部错误"),  // 服务内部错误
    PERFORMANCE_EXCEED(11002, "负载超限"),      // 性能超限，负载超出上限
    INVALID_METHOD_CALL(11003, "方法调用错误"),      // 不合法的方法调用
    UNRECOGNIZED_API(11005, "非法API调用"),            // 未识别的API调用
    SESSION_EXPIRED(11100, "会话已失效"),             // 会话已失效

    // 12000+ 用户错误码（用户账号、权限等模块）
    USERNAME_OR_PASSWORD_ERROR(12001, "用户名或密码错误"),                         // 用户名或密码错误
    TOKEN_INVALID(12003, "无效令牌"),                              // 无效token
    TOKEN_ERROR(12004, "令牌错误"),               // 错误的token
    PHONE_NUMBER_REGISTERED(12005, "手机号已注册"),             // 手机号已经被注册
    PREVIOUS_PASSWORD_ERROR(12006, "修改密码时，原密码错误"),                    // 验证原始密码错误

    // 13000+ 会议相关错误码
    CONFERENCE_ALREADY_EXIST(13000, "创建会议时，会议已存在"),                  // 会议已存在
    CONFERENCE_NOT_EXIST(13001, "加入会议时，会议不存在"),                  // 会议不存在
    CONFERENCE_IS_LOCKED(13002, "会议已锁定"),                       // 会议已锁定
    PERMISSION_LIMITED(13004, "发起会控操作时，权限不足"),                        // 权限不足
    SCREEN_SHARING_ALREADY_EXIST(13005, "屏幕分享已存在"),               // 屏幕分享已存在
    CONFERENCE_PASSWORD_ERROR(13006, "入会密码错误"),                  // 入会密码错误
    CONFERENCE_ALREADY_CLOSED(13007, "会议已关闭"),                 // 会议已关闭
    USER_NO_STREAMING(13008, "用户未发布流"),                        // 用户未发布流
    ROOM_CAPACITY_LIMITED(13009, "已达会议室容纳与会者上线"),    // 已达到会议容纳上限
    USER_ALREADY_ONLINE(13010, "用户已在线"),                  // 用户已在线
    SCREEN_SHARING_NOT_EXIST(13012, "共享流不存在"),                      // 共享流不存在
    SPEAKER_ALREADY_EXIST(13013, "发言者已存在"),              // 发言者已存在
    USER_NOT_LOGIN(13014, "用户未登录"),                      // 用户未登录
    TERMINAL_IS_NOT_MODERATOR(13015, "同账号登录的硬终端非主持人"),      // 同账号登录的硬终端非主持人
    WEB_MODERATOR_EXIST(13016, "会议中已存在web会控"),           // 会议中已存在web会控
    PARTICIPANT_NOT_EXIST(13017, "与会者不存在"),  // 与会者不存在
    ALREADY_IN_ANOTHER_ROOM(13018, "已参加其他会议"),  // 已参加其他会议
    RESERVE_CONFERENCE_CONFLICT(13019, "预约会议时间冲突"),  // 时间冲突
    START_TIME_INVALID(13020, "会议开始时间不能早于现在"),  // 开始时间不能早于现在
    PUBLISH_SAME_TYPE_STREAM(13021, "与会者重复发布相同类型码流"),  // 与会者重复发布相同类型码流
    CONFERENCE_DURATION_INVALID(13022, "会议时长必须大于0"),  // 会议时长必须大于0
    RECEIVE_SAME_STREAM(13023, "重复接收与会者码流"),  // 与会者重复接收相同类型码流
    RECEIVE_AIN_STREAM(13024, "与会者接收自己的码流"),  // 与会者接收自己的码流
    CONFERENCE_RECORD_NOT_EXIST(13025, "会议记录不存在"),  // 会议记录不存在
    PARTICIPANT_NO_PUBLISH_VIDEO(13026, "与会者尚未发布视频流"),  // 与会者尚未发布视频流
    CONFERENCE_NO_RECORD(13027, "会议尚未开始录制"),  // 未对该会议进行录制
    CONFERENCE_IS_RECORDING(13028, "会议正在录制中"),  // 会议录制中
    SHARING_IS_EXIST(13029, "共享已存在"),  // 共享已存在
    ONLY_CONTROL_AIN_CONFERENCE_ROOM(13030, "主持人仅能使用自己的云会议室"),  // 仅能对自己私人会议室进行相关操作
    CONFERENCE_IS_LIVING(13031, "会议正在直播中"),  // 会议正在直播中
    CONFERENCE_LIVE_NOT_START(13032, "会议尚未开始直播"),  // 会议直播状态为未开始
    CONFERENCE_COUNT_UP_TO_LIMIT(13033, "会议数已达上限"),
    CONFERENCE_RECORD_FREQUENTLY(13034, "会议录制操作频繁，请稍后再试"),  // 操作会议录制功能太过于频繁
    USER_NOT_FOUND(13100, "用户不存在"),  // 用户不存在（呼叫）
    USER_BUSY(13101, "用户忙碌中"), // 用户忙碌中（呼叫）
    CONFERENCE_ROOM_NOT_EXIST(13102, "云会议室不存在"),// 用户私人会议室不存在
    /**
     * The message for CONFERENCE_ROOM_PASSWORD_ERROR states the six-digit rule for private room
     * passwords rather than reporting a mismatch.
     */
    CONFERENCE_ROOM_PASSWORD_ERROR(13103, "云会议室密码只能设置为6位数字"),// 私人会议室密码错误

    /**
     * These recording and booking codes, and the ones below them, are declared out of numeric
     * order (13052 comes before 13051 and 13050), so ordinal order does not follow value order.
     * fromValue is unaffected because it checks every constant.
     */
    RECORD_STORAGE_LESS_THAN_100MB(13052, "录制存储剩余容量少于100MB"),   // 录制存储剩余容量少于100MB
    THE_APPOINTMENT_TIME_MUST_BEFORE_THE_EXPIRED_DATE(13051, "预约会议时间不可超出服务到期时间"),  // 预约会议时间不可超出服务到期时间
    RECORD_STORAGE_EXHAUSTED(13050, "存储容量不足，暂不可录制会议"),  // 存储容量不足，暂不可录制会议
    APPOINTMENT_CONFERENCE_NOT_EXIST(13054, "预约会议不存在"),  // 预约会议不存在
    APPOINTMENT_CONFERENCE_HAS_FINISHED(13055, "预约会议已结束"),  // 预约会议已结束
    APPOINTMENT_CONFERENCE_DIDNT_START(13056, "（预约）会议未开始\n"),
    CONFERENCE_HAS_STARTED(13048, "预约会议已经开始"), // 预约会议已经开始

    /**
     * JOIN_ROOM_RETRY carries 11011, a value in the server 11000 range, though it is declared
     * among the conference codes. Its message reports that joining the room is queued.
     */
    JOIN_ROOM_RETRY(11011, "房间入会排队中"),

    NOT_OPEN_RECORD_SERVICE(13070, "未开通录制服务，请联系管理员"),

    RECORD_SERVICE_EXPIRED(13062, "录制服务已到期，请联系管理员"),

    MEETING_ID_OCCUPIED(13077, "当前会议号被占用"),
    CALL_DURATION_RUN_OUT(13058, "通话时长已用完"),// 通话时长已用完
    MEETING_ID_SERVICE_EXPIRED(13076, "该会议号服务已到期"),
    NOT_SUPPORT_RECORD_SERVICE(13061, "当前不支持录制服务")
    ;


    /**
     * value is the field fromValue compares against. The values are distinct across all constants,
     * so at most one constant matches a given code.
     */
    public int value;
    public String message;

    SudiErrorCode(int value, String msg) {
        this.value = value;
        this.message = msg;
    }

    /**
     * Searches linearly over values(), which allocates a fresh array on each call. It returns the
     * matching constant, or else returns defaultCode unchanged, which may be null if null was
     * passed. Example: fromValue(13001, FAILED) gives CONFERENCE_NOT_EXIST, while fromValue(99999,
     * FAILED) gives FAILED.
     */
    public static  SudiErrorCode fromValue(int value, SudiErrorCode defaultCode) {
        for (SudiErrorCode type : SudiErrorCode.values()) {
            if (value == type.value()) return type;
        }
        // 若未找到枚举，返回默认枚举
        return defaultCode;
    }

    /** 获取枚举值 */
    public int value() {
        return this.value;
    }

    /** 获取错误信息 */
    public String message() {
        return this.message;
    }

    @Override
    public String toString() {
        // The output omits the constant name, e.g. CONFERENCE_IS_LOCKED prints as
        // SudiErrorCode{value=13002, message='会议已锁定'}; use name() when the identifier is needed.
        return "SudiErrorCode{" +
                "value=" + value +
                ", message='" + message + '\'' +
                '}';
    }
}
