/*
 * Describes an app release through public fields: version numbers, release note, package, status,
 * name, url, fileMd5 and appSign.
 */
package com.calsalio.campus.bean;

import java.io.Serializable;

public class Version implements Serializable {
    public String externalVersion;//外部版本号
    public int mainVersion;//内部版本号
    public String releaseNote;//更新日志
    public String appPackage;//包名
    public int status;//状态(0.可用1不可用2有最新版本)
    public String appName;
    public String url;
    public String fileMd5;
    public String appSign;
}
