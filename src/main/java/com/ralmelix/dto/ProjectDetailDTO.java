/*
 * Mutable holder for the details of one test of a project: sixteen String fields with one getter
 * and one setter each. Nothing validates, trims or converts the values, and every field stays null
 * until its setter is called. The getters and setters are in a different order from the fields, so
 * find a member by its name rather than by its position.
 */
package com.ralmelix.dto;

/**
 * This class encapsulate project detail information.
 */
public class ProjectDetailDTO {
	/**
	 * Both identifiers are held as text, so String.equals compares them character by character;
	 * for example "07" and "7" count as different.
	 */
	private String testID;
	private String projectID;
	private String projectName;
	private String developerName;
	private String testDescription;
	private String requiredOs;
	private String dateDeployed;
	/**
	 * appLogoUrl and appLogo are separate fields; setting one leaves the other unchanged, so a
	 * caller that needs both has to set each one.
	 */
	private String appLogoUrl;
	private String apkName;
	private String appPackage;
	private String appPackageUrl;
	/**
	 * Size and version are stored as text with no unit or format enforced, so any arithmetic or
	 * version ordering needs parsing first.
	 */
	private String appPackageSize;
	private String appVersion;
	private String appLogo;
	private String appDetail;
	private String folderName;

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getTestID() {
		return testID;
	}

	public void setTestID(String testID) {
		this.testID = testID;
	}

	public String getAppLogoUrl() {
		return appLogoUrl;
	}

	public void setAppLogoUrl(String appLogoUrl) {
		this.appLogoUrl = appLogoUrl;
	}

	public String getAppPackageUrl() {
		return appPackageUrl;
	}

	public void setAppPackageUrl(String appPackageUrl) {
		this.appPackageUrl = appPackageUrl;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getTestDescription() {
		return testDescription;
	}

	public void setTestDescription(String testDescription) {
		this.testDescription = testDescription;
	}

	public String getRequiredOs() {
		return requiredOs;
	}

	public void setRequiredOs(String requiredOs) {
		this.requiredOs = requiredOs;
	}

	public String getDateDeployed() {
		return dateDeployed;
	}

	public void setDateDeployed(String dateDeployed) {
		this.dateDeployed = dateDeployed;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getAppPackageSize() {
		return appPackageSize;
	}

	public void setAppPackageSize(String appPackageSize) {
		this.appPackageSize = appPackageSize;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppLogo() {
		return appLogo;
	}

	public void setAppLogo(String appLogo) {
		this.appLogo = appLogo;
	}

	public String getDeveloperName() {
		return developerName;
	}

	public void setDeveloperName(String developerName) {
		this.developerName = developerName;
	}

	public String getAppDetail() {
		return appDetail;
	}

	public void setAppDetail(String appDetail) {
		this.appDetail = appDetail;
	}

}
