package com.talvetra.gamesdk.bean;

/**
 * Replacement for the platform SDK's user profile. The platform fills it through setProfile; the
 * distance is in metres from the location it was asked about, or -1 when unknown.
 */
public class MDKUser {
	private String userId;
	private String name;
	private String[] photos = new String[0];
	private int age;
	private String gender;
	private String constellation;
	private float distance = -1;
	private boolean authorized;

	public MDKUser() {
	}

	public MDKUser(String userId) {
		this.userId = userId;
	}

	public void setProfile(String userId, String name, String[] photos, int age, String gender,
			String constellation, boolean authorized, float distance) {
		this.userId = userId;
		this.name = name;
		this.photos = photos;
		this.age = age;
		this.gender = gender;
		this.constellation = constellation;
		this.authorized = authorized;
		this.distance = distance;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String[] getPhotos() {
		return photos;
	}

	/** The first photo, or null when the user has none. */
	public String getAvator() {
		return photos.length > 0 ? photos[0] : null;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public int getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getConstellation() {
		return constellation;
	}

	public float getDistance() {
		return distance;
	}

	@Override
	public String toString() {
		return "ID: " + userId + "\n昵称: " + name + "\n年龄: " + age + "\n性别: " + gender
				+ "\n星座: " + constellation + (distance >= 0 ? "\n距离: " + (int) distance + "米" : "");
	}
}
