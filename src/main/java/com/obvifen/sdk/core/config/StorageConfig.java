package com.obvifen.sdk.core.config;

/**
 * @desc 存储相关的配置 包含文件路径和xml名称，数据库
 */

public class StorageConfig {

    //账号密码保持文件(新文件)
    public static final String CONSTANT_ACCOUNTS_PASSWORDS_FILE = "/Android/data/code/obvifen/CAS.DAT";
    //imsi文件(新文件)
    public static final String CONSTANT_IMSI_FILE_NEW = "/Android/data/code/NDQ.DAT";
    //android androidid空值 描述存储路径
    public static final String CONSTANT_ANDROIDID_SIGN_TXT = "/Android/data/code/qdmobile/androidid_sign.txt";
    //xml名称
    public static final String CONSTANT_XML_NAME_NEW = "ndq";
}
