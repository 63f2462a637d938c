/*
 * Holds one station entry tied to a mock shell by int key. The person count is a string, not a
 * number, and isDelete is an int.
 */
package com.cylavia.model;

import java.io.Serializable;

public class MockStationInfoBean implements Serializable {
    public int id;
    public String stationInfoAreaName;
    public String stationInfoUnitName;
    public String stationInfoPersonNum;
    public String stationInfoStationName;
    public String createtime;
    public int isDelete;
    public int fkExamV2MockShell;

}
