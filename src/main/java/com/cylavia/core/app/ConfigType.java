package com.cylavia.core.app;

/**
 * Configurator keys its map by each constant's name().
 */
public enum ConfigType
{
    //context
    APPLICATION_CONTEXT,
    //初始化完成标志
    READY,
    //保存记录下载数据
    DOWNLOAD_MANAGER,
    //下载信息dao
    DOWNLOAD_DB_CONTROLLER
}
