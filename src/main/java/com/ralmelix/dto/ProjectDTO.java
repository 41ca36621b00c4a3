/*
 * Mutable holder for one project's summary, used only through its getters and setters; every field
 * is a String that starts as null and is stored exactly as given, with no checks.
 */
package com.ralmelix.dto;

/**
 * This class encapsulate project information.
 */
public class ProjectDTO {
	private String developerName;
	/**
	 * Kept as text; nothing here parses or checks its format, so any comparing or sorting by date
	 * needs conversion by the caller.
	 */
	private String lastUpdate;
	private String developerID;
	private String projectID;
	private String projectName;
	private String projectLogoUrl;

	public String getDeveloperName() {
		return developerName;
	}

	public void setDeveloperName(String developerName) {
		this.developerName = developerName;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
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

	public String getProjectLogoUrl() {
		return projectLogoUrl;
	}

	public void setProjectLogoUrl(String projectLogoUrl) {
		this.projectLogoUrl = projectLogoUrl;
	}

}
