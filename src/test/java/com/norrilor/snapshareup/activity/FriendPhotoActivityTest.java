/*
 * Checks FriendPhotoActivity, which shows a friend's full picture taken from the local server.
 * Each test registers a user with a generated PNG, opens the screen with that user's id and waits
 * for the image view to reach the picture's width. One test then deletes the picture on the server
 * and reopens the screen, expecting FileStorageController's cache to supply it. Another saves and
 * recreates the screen to check that a large picture stays out of the saved state, and the last
 * runs RemoteAvatarRequester directly.
 */
package com.norrilor.snapshareup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norrilor.snapshareup.PeopleTestCase;
import com.norrilor.snapshareup.R;
import com.norrilor.snapshareup.avatar.model.Avatar;
import com.norrilor.snapshareup.avatar.request.OnAvatarDownloadListener;
import com.norrilor.snapshareup.avatar.request.requester.RemoteAvatarRequester;
import com.norrilor.snapshareup.controller.FileStorageController;
import com.norrilor.snapshareup.model.User;
import com.norrilor.snapshareup.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FriendPhotoActivityTest extends PeopleTestCase {

	/** The photo screen as the friend's profile opens it. */
	private static FriendPhotoActivity open(User friend) {
		// Passes the user id and name extras, and the name becomes the screen title.
		return Robolectric.buildActivity(FriendPhotoActivity.class, new Intent(app(), FriendPhotoActivity.class)
				.putExtra("intent_user_id", friend.getUserId()).putExtra("intent_friend_name", friend.getName())).setup().get();
	}

	@Test
	public void fullPictureComesFromTheServerAndStaysInTheFileCache() throws Exception {
		signIn(person("Photo Me", "M", 30, "EE"));
		User olga = person("Olga Photo", "F", 30, "EE");
		olga.setAvatar(png(60, 40));
		registerOnServer(olga);
		FriendPhotoActivity photo = open(olga);
		assertEquals("Olga Photo", photo.getTitle().toString());
		// the name, and the Up arrow tinted by colorControlNormal, dark on the white bar
		Toolbar bar = (Toolbar) photo.findViewById(android.support.v7.appcompat.R.id.action_bar);
		ArrayList<View> title = new ArrayList<View>();
		bar.findViewsWithText(title, "Olga Photo", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(0xDE000000, ((TextView) title.get(0)).getCurrentTextColor());
		assertEquals(0xDE000000, bar.getContext().obtainStyledAttributes(new int[] { android.R.attr.colorControlNormal }).getColor(0, 0));
		// The picture is not yet shown when setup returns, so the test waits for the 60-pixel
		// width before checking the progress bar and the file cache.
		waitUntil(() -> pictureWidth(photo.findViewById(R.id.imageView)) == 60);
		assertEquals(View.GONE, photo.findViewById(R.id.progressBar).getVisibility());
		assertEquals(60, FileStorageController.getInstance().getAvatarIfExist(olga.getUserId()).getWidth());

		// With the server copy deleted, the reopened screen can show width 60 only from the file
		// cache.
		WebServiceUtils.deleteAvatar("{\"userHash\":\"" + olga.getUserHash() + "\"}");
		assertEquals(60, pictureWidth(open(olga).findViewById(R.id.imageView)));
	}

	@Test
	public void aFullSizePictureStaysOutOfTheSavedStateAndShowsAgainWhenTurned() throws Exception {
		signIn(person("Photo Me3", "M", 30, "EE"));
		User big = person("Big Photo", "F", 30, "EE");
		big.setAvatar(png(1000, 800));
		registerOnServer(big);
		// Only the user id extra is given here, with no name.
		ActivityController<FriendPhotoActivity> photo = Robolectric.buildActivity(FriendPhotoActivity.class,
				new Intent(app(), FriendPhotoActivity.class).putExtra("intent_user_id", big.getUserId())).setup();
		waitUntil(() -> pictureWidth(photo.get().findViewById(R.id.imageView)) == 1000);
		Bundle saved = new Bundle();
		// The screen is paused and stopped before its state is saved, as on a real rotation.
		photo.pause().stop().saveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		assertTrue(parcel.dataSize() < 100000); // a binder transaction holds at most 1 MB
		// The activity is rebuilt from a bundle that the size check shows cannot hold a 1000 by
		// 800 bitmap, so width 1000 means the picture was loaded again.
		photo.recreate();
		assertEquals(1000, pictureWidth(photo.get().findViewById(R.id.imageView)));
	}

	@Test
	public void noPictureOnTheServerEndsTheWaiting() throws Exception {
		signIn(person("Photo Me2", "M", 30, "EE"));
		FriendPhotoActivity photo = open(person("No Photo", "F", 30, "EE"));
		waitUntil(() -> photo.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// A user registered without a picture leaves the image view empty, which the width check
		// reports as -1.
		assertEquals(-1, pictureWidth(photo.findViewById(R.id.imageView)));
	}

	@Test
	public void aDownloadWhoseListenerThrowsEndsAsFailed() throws Exception {
		signIn(person("Photo Me3", "M", 30, "EE"));
		User olga = person("Olga Photo3", "F", 30, "EE");
		olga.setAvatar(png(60, 40));
		registerOnServer(olga);
		List<String> failed = new ArrayList<String>();
		RemoteAvatarRequester requester = new RemoteAvatarRequester(olga.getUserId());
		// The completion callback throws, and the test expects the requester to report the same
		// avatar through onAvatarDownloadFailed instead, exactly once.
		requester.setOnAvatarDownloadListener(new OnAvatarDownloadListener() {
			public void onAvatarDownloadComplete(Avatar avatar) {
				throw new IllegalStateException("view gone");
			}

			public void onAvatarDownloadFailed(Avatar avatar) {
				failed.add(avatar.id);
			}
		});
		requester.start();
		// Waits at most 10 seconds for the requester thread, after which the failed list must hold
		// Olga's id alone.
		requester.join(10000);
		assertEquals(Arrays.asList(olga.getUserId()), failed);
	}
}
