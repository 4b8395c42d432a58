// Stand-in for ShareTrace's AppData (cn.net.shoot.sharetracesdk): the referral parameters an install came with.
package cn.net.shoot.sharetracesdk;

public class AppData {
    private final String paramsData;

    AppData(String paramsData) {
        this.paramsData = paramsData;
    }

    public String getParamsData() {
        return paramsData;
    }
}
