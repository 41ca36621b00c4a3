package com.ralmelix.dto;

/**
 * This class encapsulate project information.
 */
public class ProjectDTO {
	private String developerName;
	private String lastUpadte;
	private String developerID;
	private String projectID;
	private String projectName;
	private String prjectLogoUrl;

	public String getDeveloperName() {
		return developerName;
	}

	public void setDeveloperName(String developerName) {
		this.developerName = developerName;
	}

	public String getLastUpadte() {
		return lastUpadte;
	}

	public void setLastUpadte(String lastUpadte) {
		this.lastUpadte = lastUpadte;
	}

	public String getDeveloperID() {
		return developerID;
	}

	public void setDeveloperID(String developerID) {
		this.developerID = developerID;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPrjectLogoUrl() {
		return prjectLogoUrl;
	}

	public void setPrjectLogoUrl(String prjectLogoUrl) {
		this.prjectLogoUrl = prjectLogoUrl;
	}

}
