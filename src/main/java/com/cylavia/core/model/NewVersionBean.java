/*
 * Holds data about a new app version, such as the installer download address, audit status,
 * description and version number.
 */
package com.cylavia.core.model;

import java.io.Serializable;

/**
 * 新版本信息
 *
 */
public class NewVersionBean implements Serializable {
    public String downloadUrl;//安装包下载地址
    public int auditStatus;//审核状态
    public String depict;//版本描述
    public String versionNo;//版本号
    public int id;//id
    public int thirdPartyPayment;
    public String kType;
}
