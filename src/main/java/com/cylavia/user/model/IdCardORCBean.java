package com.cylavia.user.model;

import java.io.Serializable;

/**
 * direction and image_status are open strings; compare them against the listed values and treat
 * anything else as unknown.
 */
public class IdCardORCBean implements Serializable {
    public String address;
    public String birth;
    public String direction;        //身份证反面方向： head - 头像面为正，  reverse - 逆时针旋转180 度后为正，  left - 逆时针旋转90 度后为正， right - 顺时针旋转90 度后为正， unknown - 未知
    public String idcardno;
    public String image_status;     //图像状态,可以用于判断是否符合识别条件， normal-识别正常 reversed_side-身份证正反面颠倒 non_idcard-上传的图片中不包含身份证 blurred-身份证模糊 other_type_card-其他类型证照 over_exposure-身份证关键字段反光或过曝 over_dark-身份证欠曝（亮度过低） unknown-未知状态
    public String name;
    public String nationality;
    public String sex;
}
