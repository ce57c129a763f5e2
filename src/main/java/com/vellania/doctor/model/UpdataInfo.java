package com.vellania.doctor.model;

/**
 * 升级信息类
 *
 */
public class UpdataInfo {

    /**
     * An int that stays 0 under the no-arg constructor.
     */
    private int versioncode;//版本号
    private String VersionPath;

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionPath() {
        return VersionPath;
    }

    public void setVersionPath(String VersionPath) {
        this.VersionPath = VersionPath;
    }

    public UpdataInfo(int versioncode, String VersionPath) {
        this.versioncode = versioncode;
        this.VersionPath = VersionPath;
    }

    public UpdataInfo() {
    }

    /**
     * Labels versioncode as "version" in the output.
     */
    @Override
    public String toString() {
        return "UpdataInfo [version=" + versioncode + ", VersionPath=" + VersionPath + "]";
    }

}
