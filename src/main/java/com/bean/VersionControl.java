package com.bean;

/**
 * 首页栏目开关：当前版本且 status 为 1 时显示精简栏目
 */
public class VersionControl {

    private String organization;
    private String version;
    private String status;

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "VersionControl{organization='" + organization + '\'' +
                ", version='" + version + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
