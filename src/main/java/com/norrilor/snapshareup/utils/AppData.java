/*
 * Process-wide holder, created on first access, that keeps request flags, screen counters and
 * cached contact lists shared between screens. Values are stored and returned as given, with no
 * checks.
 */
package com.norrilor.snapshareup.utils;

import com.norrilor.snapshareup.model.Contact;

import java.util.ArrayList;

public class AppData {

	private static AppData appData;
	private boolean favoriteRequested;
	/**
	 * Set true by the suggestion tab once a remote result or non-empty data arrives.
	 */
	private boolean suggestionRequested;

	private ArrayList<Contact> favoritesData;
	private ArrayList<Contact> contactData;

	/**
	 * Both counters start at 0 and hold whatever the setters last received.
	 */
	private int profileResultOpen = 0;

	private int findSrceenOpen = 0;

	public static AppData getAppData() {
		// Built on the first call; every later call returns the same instance.
		if (appData == null) {
			appData = new AppData();
		}

		return appData;
	}

	public int getProfileResultOpen() {
		return profileResultOpen;
	}

	public void setProfileResultOpen(int findProfileOpen) {
		this.profileResultOpen = findProfileOpen;
	}

	public int getFindSrceenOpen() {
		return findSrceenOpen;
	}

	public void setFindSrceenOpen(int findScreenOpen) {
		this.findSrceenOpen = findScreenOpen;
	}

	public boolean isFavoriteRequested() {
		return favoriteRequested;
	}

	public boolean isSuggestionRequested() {
		return suggestionRequested;
	}

	public void setFavoriteRequested(boolean favoriteRequested) {
		this.favoriteRequested = favoriteRequested;
	}

	public void setSuggestionRequested(boolean suggestionRequested) {
		this.suggestionRequested = suggestionRequested;
	}

	public void setFavoritesData(ArrayList<Contact> favoritesData) {
		this.favoritesData = favoritesData;
	}

	public ArrayList<Contact> getFavoritesData() {
		return favoritesData;
	}

	public void clearFavoritesdata() {
		// Clears only the favorites list; contact data and the flags stay.
		favoritesData = null;
	}

	public void setContactData(ArrayList<Contact> contactData) {
		this.contactData = contactData;
	}

	public ArrayList<Contact> getContactData() {
		return contactData;
	}

}
